/*
 * Checks the shared request path through AboutActivity against a BackendServer started without a
 * login. The first test lets the screen fetch its page address and load it into the WebView. The
 * second posts a hand-built request with a bad sign and expects an error toast, with onSuccess
 * never run.
 */
package com.dorrivex.baihui.base;

import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import backend.BackendServer;

import com.android.http.RequestMap;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.AboutActivity;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The request path every screen shares: BaseProtocol, HttpHelper, RequestManager, BaseCallBack and LoadDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	@Test
	public void aboutLoadsThePageTheBackendNames() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.wv_content);
		// The expected URL is built from server.host, so it matches only if the request reached
		// this server and its reply was read.
		until(() -> (server.host + "/files/about.html").equals(shadowOf(page).getLastLoadedUrl()));
		// the loading dialog is closed once the reply is in
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("load"));
	}

	@Test
	public void aWrongSignIsRefused() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// An array lets the anonymous callback set a flag the test reads, because a captured local
		// must be effectively final.
		final boolean[] reached = { false };
		RequestMap params = new RequestMap();
		params.put("data", "{\"status\":1}");
		params.put("sign", "0");
		HttpHelper.post(Constant.SERVICE_URL + "/public/aboutUs/", params, new BaseCallBack(activity, false) {
			@Override
			public void onSuccess(JSONObject json) {
				reached[0] = true;
			}
		});
		// Waiting for the toast first gives the reply time to arrive, so the check below is not
		// made before the callback could have run.
		untilToast("数字签名错误");
		assertFalse(reached[0]);
	}
}
