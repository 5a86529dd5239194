package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in (README), the endpoints of takeout: stores, products, reviews, collections, complaints, ordering and payment.
 */
class TakeoutApi {

	/** Stores per page of the store list. */
	private static final int PAGE = 10;

	static void register(final BackendServer s) throws JSONException {
		// the store list of both tabs: type 1 takeout, 2 booking (stores of type 3 are in both)
		s.on("/store/storeList/", data -> {
			int type = data.optInt("type", 1);
			String key = data.optString("shopkey");
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray stores = s.table("stores");
			for (int i = 0; i < stores.length(); i++) {
				JSONObject store = new JSONObject(stores.getJSONObject(i).toString());
				if ((store.optInt("type") == type || store.optInt("type") == 3) && store.optString("name").contains(key)
						&& (data.optInt("class") == 0 || store.optInt("class_id") == data.optInt("class"))
						&& (data.optInt("style") == 0 || store.optInt("style_id") == data.optInt("style"))
						&& (data.optInt("filter") == 0 || hasAct(store, data.optInt("filter")))
						&& store.optString("place").contains(data.optString("area"))) {
					store.put("distance", distance(data, store));
					list.add(store);
				}
			}
			list.sort(order(data));
			JSONArray page = new JSONArray();
			for (int i = data.optInt("offset"); i < Math.min(list.size(), data.optInt("offset") + PAGE); i++) {
				page.put(list.get(i));
			}
			return BackendServer.ok(page);
		});
		s.on("/store/getStoreClass/", data -> BackendServer.ok(s.table("classes")));
		s.on("/store/getStoreSort/", data -> BackendServer.ok(s.table("sorts")));
		s.on("/store/getStoreFilter/", data -> BackendServer.ok(s.table("filters")));
		s.on("/store/getBanner/", data -> BackendServer.ok(s.table("banners")));

		s.on("/store/getStoreInfo/", data -> {
			JSONObject store = s.find("stores", "id", data.optInt("id"));
			if (store == null) {
				return BackendServer.fail("40040");
			}
			JSONObject info = new JSONObject(store.toString());
			return BackendServer.ok(info.put("work_time", store.optString("work_btime") + "-" + store.optString("work_etime")));
		});
		s.on("/store/getProduct/", data -> BackendServer.ok(s.select("products", "shop_id", data.optInt("id"))));

		// reviews: 1 of a takeout store, 2 of a booking store, 3 of one dish (goods_id)
		s.on("/store/getUserComment/", data -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray comments = s.select("comments", "shop_id", data.optInt("id"));
			for (int i = 0; i < comments.length(); i++) {
				JSONObject comment = comments.getJSONObject(i);
				if (comment.optInt("type") == data.optInt("type")
						&& (data.optInt("type") != 3 || comment.optInt("goods_id") == data.optInt("goods_id"))) {
					list.add(comment);
				}
			}
			list.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("time")).reversed());
			return BackendServer.ok(new JSONArray(list));
		});

		// favourite stores of a user
		s.on("/userinfo/collectShop/", data -> {
			JSONObject row = null;
			JSONArray mine = s.select("collections", "userid", data.optInt("id"));
			for (int i = 0; i < mine.length(); i++) {
				if (mine.getJSONObject(i).optInt("shopid") == data.optInt("shopid")) {
					row = mine.getJSONObject(i);
				}
			}
			if (data.optInt("status") == 1 && row == null) {
				s.insert("collections", new JSONObject().put("userid", data.optInt("id")).put("shopid", data.optInt("shopid")));
			} else if (data.optInt("status") == 2 && row != null) {
				s.delete("collections", row);
			}
			return BackendServer.ok(null);
		});
		s.on("/userinfo/collectList/", data -> {
			JSONArray list = new JSONArray();
			JSONArray mine = s.select("collections", "userid", data.optInt("id"));
			for (int i = 0; i < mine.length(); i++) {
				JSONObject store = s.find("stores", "id", mine.getJSONObject(i).optInt("shopid"));
				if (store != null) {
					list.put(new JSONObject(store.toString()).put("id", mine.getJSONObject(i).optInt("id")).put("shopid", store.optInt("id")));
				}
			}
			return BackendServer.ok(list);
		});

		s.on("/userinfo/userComplaint/", data -> {
			s.insert("complaints", new JSONObject().put("userid", data.optInt("id")).put("shop_id", data.optInt("shop_id"))
					.put("content", data.optString("content")).put("phone", data.optString("phone")).put("time", BackendServer.now()));
			return BackendServer.ok(null);
		});
		// ordering and paying (PayModeActivity2)
		PayApi.register(s);
	}

	private static boolean hasAct(JSONObject store, int type) {
		JSONArray act = store.optJSONArray("act");
		for (int i = 0; act != null && i < act.length(); i++) {
			if (act.optJSONObject(i).optInt("type") == type) {
				return true;
			}
		}
		return false;
	}

	/** Metres from the asked position to the store, or -1 without a position. */
	private static double metres(JSONObject data, JSONObject store) {
		if (!data.has("latitude") || !data.has("longitude")) {
			return -1;
		}
		double lat1 = Math.toRadians(data.optDouble("latitude")), lat2 = Math.toRadians(store.optDouble("latitude"));
		double dLat = lat2 - lat1, dLng = Math.toRadians(store.optDouble("longitude") - data.optDouble("longitude"));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String distance(JSONObject data, JSONObject store) {
		double m = metres(data, store);
		return m < 0 ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
	}

	/** The takeout sort code, or a booking sort key set to 1; default: by id. */
	private static Comparator<JSONObject> order(final JSONObject data) {
		Comparator<JSONObject> byId = Comparator.comparingInt(o -> o.optInt("id"));
		String sort = data.optString("sort");
		for (String key : new String[] {"total", "serve", "envir", "tatest", "whole"}) {
			if (sort.equals(key) || data.optInt(key) == 1) {
				return Comparator.comparingDouble((JSONObject o) -> -o.optDouble(key)).thenComparing(byId);
			}
		}
		if (sort.equals("price") || data.optInt("preson_price") == 1) {
			String key = sort.equals("price") ? "price" : "preson_price";
			return Comparator.comparingDouble((JSONObject o) -> o.optDouble(key)).thenComparing(byId);
		}
		if (sort.equals("distance")) {
			return Comparator.comparingDouble((JSONObject o) -> metres(data, o)).thenComparing(byId);
		}
		return byId;
	}
}
