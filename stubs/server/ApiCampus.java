// Stand-in for the school's backend server: campus notices, teach-ins, job fairs, bookmarks, career guidance, web uploads (issue 10).
package server;

class ApiCampus {

	static void register(final SchoolServer s) throws Exception {
	}
}
