package server;

import org.json.JSONObject;

/** For the tests: what the stand-in server holds (its data and users are package-private). */
public class Held {

	public static JSONObject db(SchoolServer s) {
		return s.db;
	}

	public static JSONObject user(SchoolServer s, String username) throws Exception {
		return s.findUser(username);
	}

	/** From now on the server answers the route with this body (a String, a JSON value or a Reply). */
	public static void answer(SchoolServer s, String route, Object body) {
		// The route ignores each request and always returns this same body object.
		s.on(route, r -> body);
	}
}
