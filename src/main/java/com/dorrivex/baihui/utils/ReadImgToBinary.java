/*
 * Encodes a bitmap as JPEG at quality 80 and returns it as single-line Base64 for upload.
 */
package com.dorrivex.baihui.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转Base64，上传用
 */
public class ReadImgToBinary {

	/** JPEG压缩后转Base64（不换行） **/
	public static String imgToBase642(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole compressed image is held in memory before encoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
