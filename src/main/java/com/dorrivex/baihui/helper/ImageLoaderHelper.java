/*
 * Lazily builds one shared Volley ImageLoader backed by an in-memory LRU cache, and synchronized
 * keeps two threads from creating it twice.
 */
package com.dorrivex.baihui.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * 网络图片加载器（Volley），带内存缓存
 */
public class ImageLoaderHelper {

	private static ImageLoader imageLoader;

	public static synchronized ImageLoader getInstance() {
		if (imageLoader == null) {
			// LruCache's default sizeOf counts entries, so the cache holds up to 20 bitmaps by
			// number, not by bytes.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			imageLoader = new ImageLoader(Volley.newRequestQueue(UIUtils.getContext()), new ImageLoader.ImageCache() {

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
