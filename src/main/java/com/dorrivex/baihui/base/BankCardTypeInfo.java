package com.dorrivex.baihui.base;

/**
 * 银行卡类型信息
 */
public class BankCardTypeInfo {
	/** 
	 * @Field: public String bankName 
	 * @category 银行名称
	 */
	public String bankName ;
	/** 
	 * @Field: public String cardClass 
	 * @category 银行卡类型
	 */
	public String cardClass ;
	/** 
	 * @Field: public String cardType
	 * @category 卡类型
	 */
	public String cardType;

}
