// Stand-in for the school's backend server: messages, shake (issue 11).
package server;

class ApiMessages {

	static void register(final SchoolServer s) throws Exception {
	}
}
