// Stand-in for the school's backend server: the resume calls and the PC login by QR code (issue 14).
package server;

class ApiResume {

	static void register(final SchoolServer s) throws Exception {
	}
}
