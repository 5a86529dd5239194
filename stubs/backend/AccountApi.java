package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

/**
 * Backend stand-in (README), the endpoints of the account tab: profile, password, addresses, favourites, recommendations, vouchers, messages.
 */
class AccountApi {

	static void register(final BackendServer s) throws JSONException {
		// 头像: the picture is kept under a new name and becomes the user's header_img
		s.on("/appuser/saveHeadPicture/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			if (user == null) {
				return BackendServer.fail("40012");
			}
			String url = picture(s, "head" + user.getInt("id"), data);
			user.put("header_img", url);
			return BackendServer.ok(url);
		});
		s.on("/appuser/updatePassword/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			if (user == null) {
				return BackendServer.fail("40012");
			}
			if (!user.getString("password").equals(data.optString("oldPassword"))) {
				return BackendServer.fail("40014");
			}
			user.put("password", data.getString("newPassword"));
			return BackendServer.ok(null);
		});

		// 送餐地址 (rows: id, userId, name, sex 1 先生 2 女士, phone, address, house_number, status 1 default, longitude, latitude)
		s.on("/userinfo/getAddress/", data -> BackendServer.ok(s.select("addresses", "userId", data.optInt("id"))));
		s.on("/userinfo/saveAddress/", data -> {
			JSONObject row = new JSONObject();
			for (String key : new String[] { "userId", "name", "sex", "phone", "address", "house_number", "status" }) {
				row.put(key, data.get(key));
			}
			row.put("longitude", data.optString("longitude")).put("latitude", data.optString("latitude"));
			s.insert("addresses", row);
			keepOneDefault(s, row);
			return BackendServer.ok(null);
		});
		s.on("/userinfo/updateAddress/", data -> {
			JSONObject row = s.find("addresses", "id", data.optInt("id"));
			if (row == null) {
				return BackendServer.fail("40021");
			}
			for (String key : new String[] { "name", "sex", "phone", "address", "house_number", "status" }) {
				row.put(key, data.get(key));
			}
			keepOneDefault(s, row);
			return BackendServer.ok(null);
		});
		s.on("/userinfo/deleteAddress/", data -> {
			JSONObject row = s.find("addresses", "id", data.optInt("id"));
			if (row == null) {
				return BackendServer.fail("40021");
			}
			s.delete("addresses", row);
			return BackendServer.ok(null);
		});

		// 代金卷 (rows: id, userid, name, value, shopid, shopname, pic, desc, btime, etime, status 0 unused 1 used);
		// an unused one whose etime has passed is answered as 2 (过期)
		s.on("/userinfo/getVoucher/", data -> {
			JSONArray vouchers = new JSONArray();
			JSONArray rows = s.select("vouchers", "userid", data.optInt("id"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject voucher = new JSONObject(rows.getJSONObject(i).toString());
				if (voucher.getInt("status") == 0 && voucher.getLong("etime") < BackendServer.now()) {
					voucher.put("status", 2);
				}
				vouchers.put(voucher);
			}
			return BackendServer.ok(vouchers);
		});

		// 我的消息 (rows: id, userid, type, img, content, time, read_status, and voucher: the privilege it offers, if any)
		s.on("/userinfo/getUserNews/", data -> BackendServer.ok(s.select("news", "userid", data.optInt("id"))));
		s.on("/userinfo/getPrivilege/", data -> {
			JSONObject news = news(s, data);
			if (news == null) {
				return BackendServer.fail("40012");
			}
			JSONObject voucher = news.optJSONObject("voucher");
			if (voucher != null) {
				s.insert("vouchers", new JSONObject(voucher.toString()).put("userid", news.getInt("userid")).put("status", 0));
			}
			s.delete("news", news);
			return BackendServer.ok(null);
		});
		s.on("/userinfo/delUserNews/", data -> {
			JSONObject news = news(s, data);
			if (news == null) {
				return BackendServer.fail("40012");
			}
			s.delete("news", news);
			return BackendServer.ok(null);
		});

		// 我的推荐 (rows: id, userid, content, address, time, pic [urls]); the list shows the user's nickname and head
		s.on("/userinfo/getUserRecommend/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			JSONArray list = new JSONArray();
			JSONArray rows = s.select("recommendations", "userid", data.optInt("id"));
			for (int i = rows.length() - 1; i >= 0 && user != null; i--) {
				list.put(new JSONObject(rows.getJSONObject(i).toString()).put("name", user.getString("nickname"))
						.put("header_img", user.getString("header_img")));
			}
			return BackendServer.ok(list);
		});
		s.on("/userinfo/recommendShop/", data -> {
			if (s.find("users", "id", data.optInt("id")) == null) {
				return BackendServer.fail("40012");
			}
			JSONObject row = s.insert("recommendations", new JSONObject().put("userid", data.getInt("id"))
					.put("content", data.optString("content")).put("address", data.optString("address"))
					.put("time", BackendServer.now()));
			JSONArray pic = new JSONArray(), img = data.optJSONArray("img");
			for (int i = 0; img != null && i < img.length(); i++) {
				pic.put(picture(s, "recommend" + row.getInt("id") + "_" + i, img.getJSONObject(i)));
			}
			row.put("pic", pic);
			return BackendServer.ok(null);
		});
	}

	/** Keeps the Base64 picture of {picture, suffix} in s.files and returns its URL. */
	private static String picture(BackendServer s, String name, JSONObject data) throws JSONException {
		String file = name + "_" + s.files.size() + "." + data.optString("suffix", "jpg");
		s.files.put(file, Base64.getMimeDecoder().decode(data.getString("picture")));
		return s.host + "/files/" + file;
	}

	/** A user has one default address: a new default clears the others. */
	private static void keepOneDefault(BackendServer s, JSONObject row) throws JSONException {
		if (row.getInt("status") == 1) {
			JSONArray rows = s.select("addresses", "userId", row.get("userId"));
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i) != row) {
					rows.getJSONObject(i).put("status", 0);
				}
			}
		}
	}

	/** The user's message newsId, or null. */
	private static JSONObject news(BackendServer s, JSONObject data) throws JSONException {
		JSONObject news = s.find("news", "id", data.optInt("newsId"));
		return news != null && news.getInt("userid") == data.optInt("id") ? news : null;
	}
}
