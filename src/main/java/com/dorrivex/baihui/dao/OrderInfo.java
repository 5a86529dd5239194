/*
 * Serializable summary of one order for list display: identifiers, shop name and logo, amounts, a
 * long time, and a set of int status flags. Every field is a primitive or a String, so the whole
 * object can be serialized as it is.
 */
package com.dorrivex.baihui.dao;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    public int id;
    public String order_sn;

    public double total;

    /**
     * 0:支付宝  1：微信  2:微信公众号  3 账目金额
     */
    public int payfunction;

    public String shopname;

    public String shoplogo;

    public double whole;

    public long time;

    /**
     * 是否已经核销 1：未对效
     */
    public int suceess_status;
    /**
     * 座位码
     */
    public String sea_num;
    /**
     * 是否已经支付 1：以支付
     */
    public int pay_status;


    /**
     * 检验选择的时候是否真实的成功了
     */
    public int relpay_status;


    public int send_status;
    public int finish_status;


    /**
     * 是否接单  1：接单  2：接单超时
     */
    public int accept_status;

    public int cancle_status;

    public int eva_status;
}
