package backend;

import org.json.JSONException;

/**
 * Backend stand-in (README), the endpoints of the account tab: profile, password, addresses, favourites, recommendations, vouchers, messages.
 */
class AccountApi {

	static void register(final BackendServer s) throws JSONException {
	}
}
