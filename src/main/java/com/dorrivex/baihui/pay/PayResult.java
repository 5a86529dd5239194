/*
 * Splits the string returned by the Alipay PayTask.pay call into its resultStatus and result
 * values by plain text search. A null input leaves both fields null, and so does a missing key.
 */
package com.dorrivex.baihui.pay;

/**
 * 支付宝支付结果：PayTask.pay返回的 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	// key={value}，value到"};"或最后一个"}"为止
	private String getValue(String content, String key) {
		int start = content.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		// Skips the key and the two characters "={". For "resultStatus={9000};memo={}", start is
		// 14 (the 9) and end is 18 (the "};"), giving "9000".
		start += key.length() + 2;
		int end = content.indexOf("};", start);
		if (end < 0) {
			// The last value in the string has no ";" after it, so the final "}" closes it
			// instead.
			end = content.lastIndexOf("}");
		}
		return end < start ? null : content.substring(start, end);
	}

	/** 9000 支付成功，8000 等待确认，其他为失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
