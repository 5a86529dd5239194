package backend;

import org.json.JSONException;

/**
 * Backend stand-in (README), the endpoints of table booking: restaurants, seats, bookings, dish orders, dish comments.
 */
class BookApi {

	static void register(final BackendServer s) throws JSONException {
	}
}
