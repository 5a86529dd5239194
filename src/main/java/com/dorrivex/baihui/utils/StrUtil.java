/*
 * Validates phone and ID-card strings with precompiled patterns and masks phone numbers. A null or
 * whitespace-only string fails every check.
 */
package com.dorrivex.baihui.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StrUtil {

	/** 大陆手机号：1开头，第二位3-9，共11位 **/
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 身份证：18位（17位数字+数字或X），或15位数字 **/
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

	/** 手机号码 **/
	public static boolean checkPhone(String phone) {
		// checkPhone and checkMobile apply the same pattern and behave identically.
		return !isNull(phone) && MOBILE.matcher(phone).matches();
	}

	/** 手机号码 **/
	public static boolean checkMobile(String mobile) {
		return !isNull(mobile) && MOBILE.matcher(mobile).matches();
	}

	/** 身份证号码 **/
	public static boolean checkIdCard(String idCard) {
		// Only the shape is checked: seventeen digits and then a digit or X, or fifteen digits. No
		// checksum is computed.
		return !isNull(idCard) && ID_CARD.matcher(idCard).matches();
	}

	/** 空或空白 **/
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 隐藏手机号中间4位：138****1234 **/
	public static String parPhone(String phone) {
		// Anything not exactly 11 characters, including null, comes back unchanged. 13812341234
		// becomes 138****1234.
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
