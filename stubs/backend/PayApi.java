package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in (README), the endpoints of ordering takeout (PayModeActivity2), registered by TakeoutApi: the
 * order's total, saving and updating a takeout order (a type 1 row of orders), the vouchers a user can
 * use. The payment itself is OrderApi's frontConsumer.
 */
class PayApi {

	/** A store's reduction act (type 3), e.g. "满30减5元": paid online, goods of 30 or more cost 5 less. */
	private static final Pattern CUT = Pattern.compile("满(\\d+(?:\\.\\d+)?)减(\\d+(?:\\.\\d+)?)");

	static void register(final BackendServer s) throws JSONException {
		// {id: user, shopid, total: the cart's goods, payfunction}: read at the top level
		s.on("/store/getOrderTotal/", data -> {
			JSONObject store = s.find("stores", "id", data.optInt("shopid"));
			if (store == null) {
				return BackendServer.fail("40040");
			}
			JSONObject total = total(store, data.optDouble("total", 0), data.optInt("payfunction"));
			return total.put("status", 1);
		});
		s.on("/store/saveOrder/", data -> {
			JSONObject store = s.find("stores", "id", data.optInt("shop_id"));
			if (store == null) {
				return BackendServer.fail("40040");
			}
			JSONObject order = new JSONObject().put("order_sn", "").put("type", 1).put("userid", data.optInt("userid"))
					.put("shop_id", store.getInt("id")).put("time", BackendServer.now()).put("pay", "");
			for (String status : new String[] {"pay_status", "relpay_status", "cancle_status", "finish_status",
					"send_status", "accept_status", "eva_status", "order_status"}) {
				order.put(status, 0);
			}
			JSONArray goods = new JSONArray();
			double sum = 0;
			for (int i = 0; i < data.getJSONArray("goods").length(); i++) {
				JSONObject item = data.getJSONArray("goods").getJSONObject(i);
				double price = item.optDouble("price", 0), line = price * item.optInt("num");
				for (String relish : item.optString("relish").split("\\|")) {
					String[] part = relish.split(",");
					if (part.length == 4) {
						line += Integer.parseInt(part[2]) * Double.parseDouble(part[3]);
					}
				}
				goods.put(new JSONObject().put("id", item.optInt("id")).put("name", item.optString("name")).put("price", price)
						.put("num", item.optInt("num")).put("total", line).put("type", item.optInt("type"))
						.put("relish", item.optString("relish")));
				sum += line;
			}
			JSONObject fees = total(store, sum, data.optInt("payfunction"));
			order.put("goods", goods).put("errand", fees.get("errand")).put("box_fee", fees.get("box_fee"))
					.put("cutvalue", fees.get("cutvalue"));
			String error = update(s, order, data);
			if (error != null) {
				return BackendServer.fail(error);
			}
			s.insert("orders", order);
			order.put("order_sn", "" + BackendServer.now() + order.getInt("id"));
			OrderApi.log(s, order, "订单已提交");
			return BackendServer.ok(new JSONObject().put("id", order.getInt("id")).put("order_sn", order.getString("order_sn")));
		});
		// {id, order_sn, location?, total, payfunction, time?, remark?, is_invoice, voucher?}: an unpaid order changed
		s.on("/store/updateOrder/", data -> {
			JSONObject order = OrderApi.order(s, data);
			if (order == null) {
				return BackendServer.fail("40002");
			}
			if (order.optInt("pay_status") == 1) {
				return BackendServer.fail("43002");
			}
			String error = update(s, order, data);
			return error == null ? BackendServer.ok(null) : BackendServer.fail(error);
		});
		// the vouchers a user can still use: unused and not expired
		s.on("/userinfo/getVoucherList/", data -> {
			JSONArray rows = s.select("vouchers", "userid", data.optInt("id")), list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject voucher = rows.getJSONObject(i);
				if (voucher.optInt("status") == 0 && voucher.optLong("etime") >= BackendServer.now()) {
					list.put(voucher);
				}
			}
			return BackendServer.ok(list);
		});
	}

	/** The total of goods worth `goods` at the store: box fee, delivery fee and the cut of paying online. */
	static JSONObject total(JSONObject store, double goods, int payfunction) throws JSONException {
		double box = store.optDouble("box_fee", 0), errand = store.optDouble("errand", 0), cut = 0;
		JSONArray act = store.optJSONArray("act");
		for (int i = 0; payfunction > 1 && act != null && i < act.length(); i++) {
			Matcher m = CUT.matcher(act.getJSONObject(i).optString("remark"));
			if (act.getJSONObject(i).optInt("type") == 3 && m.find() && goods >= Double.parseDouble(m.group(1))) {
				cut = Math.max(cut, Double.parseDouble(m.group(2)));
			}
		}
		return new JSONObject().put("total", Math.round((goods + box + errand - cut) * 100) / 100.0).put("errand", errand)
				.put("box_fee", box).put("cutvalue", cut);
	}

	/** Writes what the pay screen chose into the order; an error code, or null. */
	private static String update(BackendServer s, JSONObject order, JSONObject data) throws JSONException {
		if (data.optInt("location") > 0 || !order.has("location")) {
			JSONObject address = s.find("addresses", "id", data.optInt("location"));
			if (address == null) {
				return "40016";
			}
			order.put("location", address.getInt("id")).put("linkman", address.optString("name"))
					.put("linkphone", address.optString("phone"))
					.put("address", address.optString("address") + " " + address.optString("house_number"));
		}
		int voucherId = data.optInt("voucher");
		if (voucherId != order.optInt("voucher")) {
			JSONObject voucher = s.find("vouchers", "id", voucherId);
			if (voucherId != 0 && (voucher == null || voucher.optInt("status") != 0)) {
				return "40001";
			}
			JSONObject old = s.find("vouchers", "id", order.optInt("voucher"));
			if (old != null) {
				old.put("status", 0);
			}
			if (voucher != null) {
				voucher.put("status", 1);
			}
		}
		order.put("total", data.optDouble("total", 0)).put("payfunction", data.optInt("payfunction"))
				.put("send_time", data.optString("time")).put("remark", data.optString("remark"))
				.put("is_invoice", data.optInt("is_invoice")).put("voucher", voucherId);
		return null;
	}
}
