// Stand-in for the school's backend server: applications, tickets, calendar, favourites, feedback, version (issue 15).
package server;

class ApiMine {

	static void register(final SchoolServer s) throws Exception {
	}
}
