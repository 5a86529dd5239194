package com.dorrivex.baihui.dao;

/**
 * Coupon with a double value, held separately from DaiJinJuanInfo.
 */
public class VoucherInfo {

    /**
     * 优惠券ID
     */
    public int id;
    public String name;

    /**
     * 优惠券价值
     */
    public double value;

    /**
     * 商家
     */
    public int shopid;
    public String shopname;

    /**
     * desc 优惠券描述 图片
     */
    public String desc;

    public String pic;

    public int btime;

    public int etime;

    /**
     * 优惠券状态 0:未使用 1：已使用 2：已过期
     */
    public int status;
}
