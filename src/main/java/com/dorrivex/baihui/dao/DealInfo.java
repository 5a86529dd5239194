package com.dorrivex.baihui.dao;

import java.io.Serializable;

/**
 * Transaction record; amounts are doubles, so sums can pick up rounding error.
 */
public class DealInfo implements Serializable {

	/**
	 * id : 1 user : 11#} name : 提现 value : 10.00 time : 1478593181 type : 0 status : 0
	 * card : 邮政储蓄银行（储蓄卡） pay : 0
	 */

	public String user;// 用户的id

	public String order;// 订单号【流水号】

	/**
	 * Long seconds value, as in the sample 1478593181.
	 */
	public long time;

	/**
	 * 交易金额
	 */
	public double value;//安全单位

	public int type;//交易分类 0:用户分享 1：购买商品分享 2：充值 3：提现

	public int status;//交易状态【只针对提现】0：申请 1：已定 2：完成 3：拒绝 4：系统自定拒绝）

	public String account;//【0：支付宝 1：微信 2：银行卡 3：积分】

	public String card;//提现账号

	public String pay;

	/**
	 * 佣金金额
	 */
	public double commission;//安全单位
}
