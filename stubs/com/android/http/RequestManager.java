// Stand-in for the com.android.http request wrapper over Volley (RequestManager), written for this
// project from its callers: post() sends the RequestMap as a form POST through one Volley
// RequestQueue (set up by init(Context) at application start), decodes the reply as UTF-8 and
// reports it to the RequestListener on the main thread (Volley delivers there).
package com.android.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RequestManager {

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, Map<String, String> headers, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);
	}

	private static RequestManager instance;

	private RequestQueue queue;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/** Sets up the request queue for the application that starts (a queue of an earlier start is stopped). */
	public void init(Context context) {
		if (queue != null) {
			queue.stop();
		}
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public void post(final String url, RequestMap params, final RequestListener listener, final int actionId) {
		listener.onRequest();
		queue.add(new FormPost(url, params == null ? null : params.params, listener, actionId));
	}

	/** A form POST whose reply body is read as UTF-8 and handed on with the reply headers. */
	private static class FormPost extends Request<String> {
		private final Map<String, String> params;
		private final RequestListener listener;
		private final int actionId;
		private Map<String, String> headers;

		FormPost(final String url, Map<String, String> params, final RequestListener listener, final int actionId) {
			super(Method.POST, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onError(message(error), url, actionId);
				}
			});
			this.params = params;
			this.listener = listener;
			this.actionId = actionId;
			setShouldCache(false);
		}

		@Override
		protected Map<String, String> getParams() {
			return params;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			headers = response.headers;
			try {
				return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new VolleyError(e));
			}
		}

		@Override
		protected void deliverResponse(String response) {
			listener.onSuccess(response, headers, getOriginUrl(), actionId);
		}

		private static String message(VolleyError error) {
			if (error.getMessage() != null) {
				return error.getMessage();
			}
			if (error.networkResponse != null) {
				return error.getClass().getSimpleName() + " " + error.networkResponse.statusCode;
			}
			return error.getClass().getSimpleName();
		}
	}
}
