package backend;

import org.json.JSONException;

/**
 * Backend stand-in (README), the endpoints of the wallet: balance, withdrawal, bank cards, records, pay password.
 */
class WalletApi {

	static void register(final BackendServer s) throws JSONException {
	}
}
