// Stand-in for the school's backend server: the teacher's calls: to-do, sign-in events, attendees, sync (issue 12).
package server;

class ApiSignin {

	static void register(final SchoolServer s) throws Exception {
	}
}
