package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backend stand-in (README), the endpoints of table booking: restaurants, seats, bookings, dish orders, dish comments.
 * Tables styles {id, name} and seats {id, shop_id, type (1 大厅, 2 包房), seat_sn, num, status (0 free)}; bookings
 * (type 2) and dish orders (type 3) are rows of orders.
 */
class BookApi {

	static void register(final BackendServer s) throws JSONException {
		s.on("/store/getStoreStyle/", data -> BackendServer.ok(s.table("styles")));

		// the free seats of a store
		s.on("/store/getSeat/", data -> {
			JSONArray seats = s.select("seats", "shop_id", data.optInt("id")), free = new JSONArray();
			for (int i = 0; i < seats.length(); i++) {
				if (seats.getJSONObject(i).optInt("status") == 0) {
					free.put(seats.getJSONObject(i));
				}
			}
			return BackendServer.ok(free);
		});

		// a booking of a seat at a time (epoch s as text); its deposit is the store's payment
		s.on("/store/saveBookOrder/", data -> {
			JSONObject store = s.find("stores", "id", data.optInt("shop_id"));
			JSONObject seat = s.find("seats", "id", data.optInt("place"));
			if (store == null) {
				return BackendServer.fail("40040");
			}
			if (seat == null || seat.optInt("shop_id") != store.optInt("id")) {
				return BackendServer.fail("40002");
			}
			long time = data.optLong("time");
			JSONObject order = newOrder(s, 2, data.optInt("userid"), store.optInt("id"), time)
					.put("total", store.optDouble("payment", 0)).put("payment", store.optDouble("payment", 0))
					.put("seat_id", seat.optInt("id")).put("place", seat.optString("num")).put("sea_num", seat.optString("seat_sn"))
					.put("seat_type", seat.optInt("type")).put("usetime", time)
					.put("linkman", data.optString("linkman")).put("linkphone", data.optString("linkphone"))
					.put("useman", data.optString("usename", data.optString("linkman")))
					.put("usephone", data.optString("usephone", data.optString("linkphone")))
					.put("remark", data.optString("remark"));
			OrderApi.log(s, order, "订单已提交");
			return BackendServer.ok(new JSONObject().put("id", order.getInt("id")).put("order_sn", order.getString("order_sn")));
		});

		// a user's bookings that dishes can be ordered for (not cancelled)
		s.on("/store/seatOrder/", data -> {
			JSONArray orders = s.select("orders", "userid", data.optInt("id")), list = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.optInt("type") == 2 && order.optInt("cancle_status") != 1) {
					list.put(new JSONObject().put("id", order.getInt("id")).put("order_sn", order.getString("order_sn"))
							.put("shop_id", order.getInt("shop_id")).put("type", order.optInt("seat_type"))
							.put("usetime", order.optLong("usetime")).put("seat", order.optString("place"))
							.put("seat_num", order.optString("sea_num")));
				}
			}
			return BackendServer.ok(list);
		});

		// the dishes pre-ordered for a booking (id); each line's total is price * num plus its extras, sent as takeout's
		// "id,name,count,price|..."
		s.on("/store/saveDishesOrder/", data -> {
			JSONObject booking = s.find("orders", "id", data.optInt("id"));
			if (booking == null || booking.optInt("type") != 2) {
				return BackendServer.fail("40002");
			}
			JSONObject store = s.find("stores", "id", booking.optInt("shop_id"));
			JSONArray goods = data.optJSONArray("goods") == null ? new JSONArray() : data.getJSONArray("goods");
			double total = 0;
			for (int i = 0; i < goods.length(); i++) {
				JSONObject line = goods.getJSONObject(i);
				double sum = line.optDouble("price") * line.optInt("num");
				for (String relish : line.optString("relish").split("\\|")) {
					String[] part = relish.split(",");
					if (part.length == 4) {
						sum += Integer.parseInt(part[2]) * Double.parseDouble(part[3]);
					}
				}
				line.put("total", sum);
				total += sum;
			}
			JSONObject order = newOrder(s, 3, data.optInt("userid"), booking.optInt("shop_id"), BackendServer.now())
					.put("total", total).put("goods", goods).put("book_id", booking.getInt("id"))
					.put("scale", store == null ? 1 : store.optDouble("scale", 1)).put("print_wait", 0).put("print_call", 0);
			OrderApi.log(s, order, "订单已提交");
			return BackendServer.ok(new JSONObject().put("id", order.getInt("id")).put("order_sn", order.getString("order_sn")));
		});
	}

	/** Inserts an order of the kind with the fields every kind has, unpaid. */
	private static JSONObject newOrder(BackendServer s, int type, int userid, int shopId, long time) throws JSONException {
		JSONObject order = s.insert("orders", new JSONObject().put("type", type).put("userid", userid).put("shop_id", shopId)
				.put("time", time).put("payfunction", 0).put("pay_status", 0).put("relpay_status", 0).put("cancle_status", 0)
				.put("finish_status", 0).put("send_status", 0).put("accept_status", 0).put("eva_status", 0)
				.put("order_status", 0).put("pay", ""));
		return order.put("order_sn", "" + BackendServer.now() + order.getInt("id"));
	}
}
