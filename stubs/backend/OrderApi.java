package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

/**
 * Backend stand-in (README), the endpoints of the orders tab: order lists, status, urging, cancel, delete, rating,
 * printing, and the payment of an order of any kind (frontConsumer). Tables orders and order_status.
 */
class OrderApi {

	/** The text of each pay code in an order's `pay`. */
	private static final String[] PAY = {"", "现金支付", "银联支付", "支付宝支付", "微信支付", "余额支付"};

	static void register(final BackendServer s) throws JSONException {
		s.on("/store/getOrderList/", data -> {
			JSONArray rows = s.select("orders", "userid", data.optInt("id")), list = new JSONArray();
			for (int i = rows.length() - 1; i >= 0; i--) {
				JSONObject order = rows.getJSONObject(i);
				if (order.optInt("type") == data.optInt("type")) {
					JSONObject store = store(s, order);
					list.put(new JSONObject(order.toString()).put("shopname", store.optString("name"))
							.put("shoplogo", store.optString("shopimage")).put("whole", store.optDouble("whole", 0)));
				}
			}
			return BackendServer.ok(list);
		});
		// every kind of order, with the fields each screen reads (a booking's `type` is its seat's type)
		s.on("/store/getOrderInfo/", data -> {
			JSONObject order = order(s, data);
			if (order == null) {
				return BackendServer.fail("40002");
			}
			JSONObject store = store(s, order), info = new JSONObject(order.toString());
			info.put("shopname", store.optString("name")).put("logo", new JSONArray().put(store.optString("shopimage")))
					.put("level", store.optDouble("whole", 0)).put("shop_address", store.optString("place"))
					.put("latitude", store.optDouble("latitude", 0)).put("longitude", store.optDouble("longitude", 0));
			if (order.optInt("type") == 2) {
				info.put("type", order.optInt("seat_type"));
			}
			JSONObject contect = new JSONObject();
			JSONArray phones = store.optJSONArray("phone_number");
			for (int i = 0; phones != null && i < phones.length(); i++) {
				contect.put("contect" + (i + 1), phones.getString(i));
			}
			return BackendServer.ok(info).put("contect", contect);
		});
		s.on("/store/getOrderStatus/", data -> {
			JSONObject order = order(s, data);
			return order == null ? BackendServer.fail("40002") : BackendServer.ok(s.select("order_status", "order_sn", order.getString("order_sn")));
		});
		s.on("/store/urgeOrderSend/", data -> {
			JSONObject order = order(s, data);
			if (order == null) {
				return BackendServer.fail("40002");
			}
			log(s, order, "用户催单");
			return BackendServer.ok(null);
		});
		// only an order that is over (finished or cancelled) may be deleted
		s.on("/store/delOrder/", data -> {
			JSONObject order = order(s, data);
			if (order == null || order.optInt("finish_status") != 1 && order.optInt("cancle_status") != 1) {
				return BackendServer.fail("40050");
			}
			s.delete("orders", order);
			return BackendServer.ok(null);
		});
		s.on("/store/cancleOrder/", data -> {
			JSONObject order = order(s, data);
			if (order == null) {
				return BackendServer.fail("40002");
			}
			if (order.optInt("pay_status") == 1 && order.optInt("payfunction") == 5) {
				// paid from the balance: the money goes back
				JSONObject user = s.find("users", "id", order.optInt("userid"));
				user.put("balance", user.optDouble("balance") + due(order));
			}
			order.put("cancle_status", 1);
			log(s, order, "订单已取消");
			return BackendServer.ok(null);
		});
		// a rating of a takeout order (type 1), a booking comment with pictures (type 2), a dish comment (type 3):
		// one row of comments each, by the user, with the scores as ints and the pictures kept in s.files
		s.on("/store/saveUserComment/", data -> {
			JSONObject user = s.find("users", "id", data.optInt("userid"));
			JSONObject order = s.find("orders", "order_sn", data.optString("order_sn"));
			JSONObject product = s.find("products", "id", data.optInt("goods_id"));
			if (user == null) {
				return BackendServer.fail("40012");
			}
			int shop = data.optInt("shop_id") > 0 ? data.optInt("shop_id") : order != null ? order.optInt("shop_id")
					: product != null ? product.optInt("shop_id") : 0;
			JSONObject comment = new JSONObject().put("type", data.optInt("type")).put("shop_id", shop)
					.put("goods_id", data.optInt("goods_id")).put("userid", user.get("id")).put("user", user.optString("phone"))
					.put("header_pic", user.optString("header_img")).put("name", user.optString("nickname"))
					.put("content", data.optString("content")).put("time", BackendServer.now()).put("status", 1)
					// a takeout rating sends quality (菜品) and room_serve (送餐) for taste and service
					.put("whole", score(data, "whole")).put("tatest", score(data, data.has("quality") ? "quality" : "tatest"))
					.put("serve", score(data, data.has("room_serve") ? "room_serve" : "serve")).put("envir", score(data, "envir"))
					.put("level", score(data, "level"));
			if (order != null) {
				order.put("eva_status", 1);
			}
			JSONArray pictures = data.optJSONArray("pic"), pic = new JSONArray();
			for (int i = 0; pictures != null && i < pictures.length(); i++) {
				JSONObject picture = pictures.getJSONObject(i);
				String name = "comment" + s.table("comments").length() + "_" + i + "." + picture.optString("suffix", "jpg");
				s.files.put(name, Base64.getMimeDecoder().decode(picture.getString("picture")));
				pic.put(s.host + "/files/" + name);
			}
			s.insert("comments", comment.put("pic", pic));
			return BackendServer.ok(null);
		});
		// status 1 = 等叫, 2 = 叫起 (GreensHolder's toasts); nothing is printed after 叫起
		s.on("/store/printOrder/", data -> {
			JSONObject order = order(s, data);
			if (order == null) {
				return BackendServer.fail("40002");
			}
			boolean wait = order.optInt("print_wait") == 1, call = order.optInt("print_call") == 1;
			if (wait && call) {
				return BackendServer.fail("42004");
			}
			if (call) {
				return BackendServer.fail("42007");
			}
			if (data.optInt("status") == 1) {
				if (wait) {
					return BackendServer.fail("42005");
				}
				order.put("print_wait", 1);
				log(s, order, "等叫已打印");
			} else {
				order.put("print_call", 1);
				log(s, order, "叫起已打印");
			}
			return BackendServer.ok(null);
		});
		// payment of any order by its order_sn (sent as id). Pay2Protocol cuts 6 characters (UnionPay) or 2 (WeChat,
		// balance) off the raw reply: they are blanks, so that callers that parse the whole reply read it too.
		s.on("/AppPay/frontConsumer/", data -> {
			JSONObject order = s.find("orders", "order_sn", data.optString("id"));
			int code = data.optInt("code");
			if (order == null) {
				return BackendServer.fail("40002");
			}
			if (order.optInt("pay_status") == 1) {
				return prefix(code == 2 ? 6 : code == 4 || code == 5 ? 2 : 0, BackendServer.fail("43002"));
			}
			if (code == 1) {
				order.put("payfunction", 1).put("pay", PAY[1]);
				log(s, order, "订单已提交（餐到付款）");
				return BackendServer.ok(null);
			}
			if (code == 2) {
				return prefix(6, BackendServer.ok("TN" + order.getString("order_sn")));
			}
			if (code == 3) {
				return BackendServer.ok(new JSONObject().put("return_url", s.host + BackendServer.ROOT + "/AppPay/alipayNotify/")
						.put("desc", store(s, order).optString("name")).put("amount", String.format("%.2f", due(order))));
			}
			if (code == 4) {
				return prefix(2, BackendServer.ok(new JSONObject().put("prepay_id", "WX" + order.getString("order_sn"))));
			}
			JSONObject user = s.find("users", "id", order.optInt("userid"));
			String password = data.optString("paypassword");
			if (user.optInt("paypassword") == 0) {
				return prefix(2, BackendServer.fail("40137"));
			}
			if (password.isEmpty()) {
				return prefix(2, BackendServer.fail("40036"));
			}
			if (!password.equals(user.optString("pay_password"))) {
				return prefix(2, BackendServer.fail("40035"));
			}
			if (user.optDouble("balance") < due(order)) {
				return prefix(2, BackendServer.fail("43001"));
			}
			user.put("balance", user.optDouble("balance") - due(order));
			order.put("pay_status", 1).put("relpay_status", 1).put("payfunction", 5).put("pay", PAY[5]);
			if (order.optInt("type") == 2) {
				// a booking's list row reads finish_status as 'deposit paid' (BookOrderHolder)
				order.put("finish_status", 1);
			}
			log(s, order, "订单已支付");
			s.insert("deals", new JSONObject().put("user_id", user.get("id")).put("type", 3).put("value", due(order))
					.put("order", order.getString("order_sn")).put("pay", PAY[5]).put("account", 3).put("card", "")
					.put("commission", 0).put("time", BackendServer.now()));
			return prefix(2, BackendServer.ok(null));
		});
	}

	/** A score the app sends as a number or as label text such as "4.0", as an int (0 when not sent). */
	static int score(JSONObject data, String name) {
		return (int) Math.round(data.optDouble(name, 0));
	}

	/** The order named by the request's order_sn. */
	static JSONObject order(BackendServer s, JSONObject data) throws JSONException {
		return s.find("orders", "order_sn", data.optString("order_sn"));
	}

	/** The order's store, or an empty row while none is seeded. */
	static JSONObject store(BackendServer s, JSONObject order) throws JSONException {
		JSONObject store = s.find("stores", "id", order.optInt("shop_id"));
		return store == null ? new JSONObject() : store;
	}

	/** What is paid for the order: a takeout's total, a booking's deposit, the share of a dish order. */
	static double due(JSONObject order) {
		switch (order.optInt("type")) {
		case 2:
			return order.optDouble("payment", 0);
		case 3:
			return Math.round(order.optDouble("scale", 1) * order.optDouble("total", 0) * 100) / 100.0;
		default:
			return order.optDouble("total", 0);
		}
	}

	/** Adds a line to the order's status timeline. */
	static void log(BackendServer s, JSONObject order, String project) throws JSONException {
		s.insert("order_status", new JSONObject().put("order_sn", order.getString("order_sn")).put("project", project)
				.put("time", BackendServer.now()));
	}

	/** The reply with the given number of blanks before it. */
	private static JSONObject prefix(final int blanks, JSONObject reply) throws JSONException {
		return new JSONObject(reply.toString()) {
			@Override
			public String toString() {
				return "      ".substring(6 - blanks) + super.toString();
			}
		};
	}
}
