// Stand-in for the school's backend server: the job calls: lists, search, detail, status, collect, apply, intention (issue 9).
package server;

class ApiJobs {

	static void register(final SchoolServer s) throws Exception {
	}
}
