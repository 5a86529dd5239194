package backend;

import org.json.JSONException;

/**
 * Backend stand-in (README), the endpoints of takeout: stores, products, reviews, collections, complaints, ordering and payment.
 */
class TakeoutApi {

	static void register(final BackendServer s) throws JSONException {
	}
}
