/*
 * Serializable payout account record for a bank card or an Alipay account, with the holder's name
 * and identity details and the bank's details.
 */
package com.dorrivex.baihui.dao;

import java.io.Serializable;

public class BankCardInfo implements Serializable {

    /**
     * Static, so every instance shares one value, and it is not written out when an instance is
     * serialized.
     */
    public static int paypassword;

    public int type;

    /**
     * 真实姓名
     */
    public String real_name;

    /**
     * 银行卡号或者支付宝账号
     */
    public String card;

    /**
     * 身份证
     */
    public String id_card;

    /**
     * 预留电话号码（银行卡类型）
     */
    public String phone;

    /**
     * 银行名称（银行卡类型）
     */
    public String bankname;

    /**
     * 卡类型（银行卡类型）
     */
    public String cardtype;
}
