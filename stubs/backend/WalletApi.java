package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backend stand-in (README), the endpoints of the wallet: balance, withdrawal, bank cards, records, pay password.
 * Tables: cards (a user's bound cards), deals (a user's money records: type 1 withdrawal, 3 payment, 4 recharge),
 * bins (card number prefix → bank and card type); the balance and pay password are fields of the user's row.
 */
class WalletApi {

	static void register(final BackendServer s) throws JSONException {
		s.on("/userinfo/getBalance/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			return user == null ? BackendServer.fail("40012") : BackendServer.ok(String.format(java.util.Locale.US, "%.2f", user.getDouble("balance")));
		});
		s.on("/userinfo/getBankCard/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			if (user == null) {
				return BackendServer.fail("40012");
			}
			JSONArray cards = new JSONArray(), rows = s.select("cards", "user_id", user.get("id"));
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).optString("type").equals(data.optString("type"))) {
					cards.put(rows.getJSONObject(i));
				}
			}
			// BankCardListProtocol reads the pay password flag beside the list
			return BackendServer.ok(cards).put("paypassword", user.getInt("paypassword"));
		});
		s.on("/userinfo/getBankCardType/", data -> {
			JSONObject bin = bin(s, data.optString("card"));
			return bin == null ? BackendServer.fail("44001") : BackendServer.ok(bin);
		});
		// the SMS code to the card's phone: kept here, the reply's data is empty
		s.on("/common/getBankVerify/", data -> {
			CoreApi.code(s, data.optString("phone"));
			return BackendServer.ok("");
		});
		s.on("/userinfo/saveBankCard/", data -> {
			String card = data.optString("card");
			if (card.isEmpty()) {
				return BackendServer.fail("40032");
			}
			if (data.optString("idCard").isEmpty()) {
				return BackendServer.fail("40033");
			}
			if (data.optString("verify").isEmpty()) {
				return BackendServer.fail("40034");
			}
			JSONObject bin = bin(s, card);
			if (bin == null) {
				return BackendServer.fail("44001");
			}
			if (s.find("cards", "card", card) != null) {
				return BackendServer.fail("40037");
			}
			if (!CoreApi.use(s, data.optString("bankphone"), data.optString("verify"))) {
				return BackendServer.fail("40008");
			}
			s.insert("cards", new JSONObject().put("user_id", data.optInt("id")).put("card", card)
					.put("bankname", bin.get("bankName")).put("cardtype", bin.get("cardType"))
					.put("phone", data.optString("bankphone")).put("id_card", data.optString("idCard"))
					.put("real_name", data.optString("name")).put("type", 1));
			return BackendServer.ok(null);
		});
		s.on("/userinfo/checkPayPassword/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			String refused = user == null ? "40012" : checkPay(user, data.optString("paypassword"));
			return refused != null ? BackendServer.fail(refused) : BackendServer.ok(null);
		});
		s.on("/userinfo/getMoney/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			String refused = user == null ? "40012" : checkPay(user, data.optString("paypassword"));
			if (refused != null) {
				return BackendServer.fail(refused);
			}
			double value = Double.parseDouble(data.optString("value"));
			double balance = user.getDouble("balance");
			if (balance <= 0) {
				return BackendServer.fail("43001");
			}
			if (value <= 0 || value > balance) {
				return BackendServer.fail("40030");
			}
			user.put("balance", balance - value);
			s.insert("deals", new JSONObject().put("user_id", user.get("id")).put("type", data.optInt("type"))
					.put("value", value).put("order", String.valueOf(System.currentTimeMillis())).put("pay", "")
					.put("account", "2").put("card", data.optString("card")).put("commission", 0.0)
					.put("time", BackendServer.now()));
			return BackendServer.ok(null);
		});
		s.on("/userinfo/getDealRecord/", data -> {
			JSONArray deals = new JSONArray(), rows = s.select("deals", "user_id", data.optInt("id"));
			// newest first
			for (int i = rows.length() - 1; i >= 0; i--) {
				if (rows.getJSONObject(i).optString("type").equals(data.optString("type"))) {
					deals.put(rows.getJSONObject(i));
				}
			}
			return BackendServer.ok(deals);
		});
		s.on("/userinfo/payPassword/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			if (user == null) {
				return BackendServer.fail("40012");
			}
			if (user.getInt("paypassword") == 1) {
				return BackendServer.fail("40136");
			}
			return setPay(user, data.optString("paypassword"));
		});
		// AlterPayPassword reads only status: 0 is shown as a wrong old password
		s.on("/userinfo/updatePaypassword/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("id"));
			if (user == null || !user.optString("pay_password").equals(data.optString("oldPassword"))) {
				return BackendServer.fail("40035");
			}
			return setPay(user, data.optString("newPassword"));
		});
		s.on("/userinfo/findPaypassword/", data -> {
			String phone = data.optString("phone");
			JSONObject user = s.find("users", "phone", phone);
			if (user == null) {
				return BackendServer.fail("40011");
			}
			if (!CoreApi.use(s, phone, data.optString("verify"))) {
				return BackendServer.fail("40008");
			}
			return setPay(user, data.optString("newPassword"));
		});
	}

	/** The bank and card type of the card number's prefix, or null for an unknown card. */
	private static JSONObject bin(BackendServer s, String card) throws JSONException {
		JSONArray bins = s.table("bins");
		for (int i = 0; i < bins.length(); i++) {
			JSONObject bin = bins.getJSONObject(i);
			if (card.length() >= 16 && card.startsWith(bin.getString("prefix"))) {
				return new JSONObject().put("bankName", bin.get("bankName")).put("cardClass", bin.get("cardClass"))
						.put("cardType", bin.get("cardType"));
			}
		}
		return null;
	}

	/** Why the pay password is refused (40137 none set, 40036 empty, 40035 wrong), or null. */
	private static String checkPay(JSONObject user, String password) throws JSONException {
		if (user.getInt("paypassword") == 0) {
			return "40137";
		}
		if (password.isEmpty()) {
			return "40036";
		}
		return password.equals(user.optString("pay_password")) ? null : "40035";
	}

	private static JSONObject setPay(JSONObject user, String password) throws JSONException {
		if (!password.matches("\\d{6}")) {
			return BackendServer.fail("40031");
		}
		user.put("pay_password", password).put("paypassword", 1);
		return BackendServer.ok(null);
	}
}
