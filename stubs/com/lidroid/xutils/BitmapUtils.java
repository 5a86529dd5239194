// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils), written for this project from its
// callers: display(ImageView, url) loads the image with Volley (one shared RequestQueue, an
// ImageRequest) and sets the bitmap on the view. A view reused for another url before the first
// one arrives only gets the image of the url it was last given.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private static RequestQueue queue;
	private static Context queueContext;

	/** The url each view was last asked to show (touched on the main thread only). */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
		// One queue per application (a queue made for an earlier application is stopped).
		synchronized (BitmapUtils.class) {
			Context app = context.getApplicationContext();
			if (queue == null || queueContext != app) {
				if (queue != null) {
					queue.stop();
				}
				queue = Volley.newRequestQueue(app);
				queueContext = app;
			}
		}
	}

	/**
	 * Unlike xUtils, no decoded bitmap is kept in memory, so each call requests and decodes the
	 * image again.
	 */
	public void display(final ImageView view, final String url) {
		wanted.put(view, url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (url.equals(wanted.get(view))) {
					view.setImageBitmap(bitmap);
				}
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The view keeps what it shows.
			}
		}));
	}
}
