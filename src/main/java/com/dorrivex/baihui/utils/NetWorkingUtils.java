/*
 * Downloads an image with HttpURLConnection and crops it into a circular bitmap. The call blocks,
 * so it must run off the main thread. A network error or undecodable data returns null, and
 * network errors are also logged with the URL.
 */
package com.dorrivex.baihui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片（阻塞，在子线程调用）
 */
public class NetWorkingUtils {

	/**
	 * 下载图片并裁成圆形（头像），失败返回null
	 */
	public static Bitmap netWorkingRoundCornerBitmap(String url) {
		Bitmap bitmap;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Five-second connect and read timeouts bound how long the calling thread waits.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			LogUtils.e("下载图片失败: " + url + " " + e);
			return null;
		}
		// decodeStream returns null for data it cannot decode, and that case is passed straight
		// back.
		if (bitmap == null) {
			return null;
		}
		return toRoundCorner(bitmap);
	}

	/** 居中取正方形，四角半径为边长一半，即圆形 **/
	private static Bitmap toRoundCorner(Bitmap bitmap) {
		// Takes the centred square of the image. For 200×100, size is 100, left is 50 and top is
		// 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		// ARGB_8888 keeps an alpha channel, so the corners outside the circle can stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, size, size);
		// Draws a filled circle first. SRC_IN then keeps bitmap pixels only where the circle was
		// drawn.
		canvas.drawRoundRect(rectF, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), rectF, paint);
		return output;
	}
}
