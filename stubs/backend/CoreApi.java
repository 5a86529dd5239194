package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backend stand-in (README), the endpoints every area shares: public pages, sign-in.
 */
class CoreApi {

	static void register(final BackendServer s) throws JSONException {
		// the page of 关于我们 (AboutProtocol reads url at the top level)
		s.on("/public/aboutUs/", data -> new JSONObject().put("status", 1).put("url", s.host + "/files/about.html"));
	}
}
