/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.dorrivex.baihui.utils;

import java.security.MessageDigest;

/**
 * MD5签名：请求的sign = MD5(data)，小写十六进制
 */
public class MD5Util {

	public static String ToMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes unsigned, so -1 prints as "ff". %02x pads
				// 10 to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
