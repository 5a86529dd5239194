package backend;

import org.json.JSONException;

/**
 * Backend stand-in (README), the endpoints of the orders tab: order lists, status, urging, cancel, delete, rating, printing.
 */
class OrderApi {

	static void register(final BackendServer s) throws JSONException {
	}
}
