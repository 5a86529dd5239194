package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Backend stand-in (README), the endpoints every area shares: public pages, sign-in.
 */
class CoreApi {

	private static final Random RANDOM = new Random();

	static void register(final BackendServer s) throws JSONException {
		// the page of 关于我们 (AboutProtocol reads url at the top level)
		s.on("/public/aboutUs/", data -> new JSONObject().put("status", 1).put("url", s.host + "/files/about.html"));

		// sign-in: a code per phone (table verifies), kept until it is used: it goes by SMS, the reply's data is empty;
		// users of the table users
		s.on("/common/getVerify2/", data -> {
			// the code for registering: not for a phone that has an account
			if (s.find("users", "phone", data.optString("phone")) != null) {
				return BackendServer.fail("40004");
			}
			code(s, data.optString("phone"));
			return BackendServer.ok("");
		});
		s.on("/common/getVerify/", data -> {
			code(s, data.optString("phone"));
			return BackendServer.ok("");
		});
		s.on("/appuser/register/", data -> {
			String phone = data.optString("phone");
			if (s.find("users", "phone", phone) != null) {
				return BackendServer.fail("40004");
			}
			if (!use(s, phone, data.optString("verify"))) {
				return BackendServer.fail("40008");
			}
			s.insert("users", new JSONObject().put("phone", phone).put("password", data.optString("password"))
					.put("name", phone).put("nickname", phone).put("sex", 1).put("header_img", s.host + "/files/head.png")
					.put("first_login", 0).put("paypassword", 0).put("balance", 0.0));
			return BackendServer.ok(null);
		});
		s.on("/appuser/login/", data -> {
			JSONObject user = s.find("users", "phone", data.optString("phone"));
			if (user == null) {
				return BackendServer.fail("40011");
			}
			if (!user.optString("password").equals(data.optString("password"))) {
				return BackendServer.fail("40010");
			}
			// what JsonUtils.getUserInfo reads (never the passwords)
			JSONObject reply = new JSONObject();
			for (String key : new String[] {"id", "first_login", "header_img", "phone", "name", "nickname", "sex", "paypassword"}) {
				reply.put(key, user.get(key));
			}
			return BackendServer.ok(reply);
		});
		s.on("/appuser/findBackPassword/", data -> {
			String phone = data.optString("phone");
			JSONObject user = s.find("users", "phone", phone);
			if (user == null) {
				return BackendServer.fail("40011");
			}
			if (!use(s, phone, data.optString("verify"))) {
				return BackendServer.fail("40008");
			}
			user.put("password", data.optString("newPassword"));
			return BackendServer.ok(null);
		});
	}

	/** Makes a new code of random digits for the phone, keeps it and returns it. */
	static String code(BackendServer s, String phone) throws JSONException {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		JSONObject row = s.find("verifies", "phone", phone);
		if (row == null) {
			row = s.insert("verifies", new JSONObject().put("phone", phone));
		}
		row.put("code", code);
		return code;
	}

	/** Whether the code is the one kept for the phone; a matching code is used up. */
	static boolean use(BackendServer s, String phone, String code) throws JSONException {
		JSONObject row = s.find("verifies", "phone", phone);
		if (row == null || !row.optString("code").equals(code)) {
			return false;
		}
		s.delete("verifies", row);
		return true;
	}
}
