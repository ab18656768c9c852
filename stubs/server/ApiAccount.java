// Stand-in for the school's backend server: the account calls: registration, password, avatar (issue 8).
package server;

class ApiAccount {

	static void register(final SchoolServer s) throws Exception {
	}
}
