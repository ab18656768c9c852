// Stand-in for the school's backend server: courses and periods (issue 13).
package server;

class ApiStudy {

	static void register(final SchoolServer s) throws Exception {
	}
}
