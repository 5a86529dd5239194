/*
 * Builds the order string handed to PayTask.pay by joining quoted key=value pairs with "&". Call
 * setResultUrl before paying, or notify_url is sent empty.
 */
package com.dorrivex.baihui.pay;

/**
 * 支付宝订单信息：由订单号、标题、描述、金额和服务器给的通知地址拼成PayTask.pay的参数
 */
public class PayUtil {
	private String resultUrl = "";

	/** 服务器通知地址 */
	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	/**
	 * Values are inserted exactly as given. For example, orderSn 123 and amount 0.01 give
	 * out_trade_no="123"…&total_fee="0.01".
	 */
	public String paying(String subject, String body, String amount, String orderSn) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderSn).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(amount).append("\"");
		sb.append("&notify_url=\"").append(resultUrl).append("\"");
		return sb.toString();
	}
}
