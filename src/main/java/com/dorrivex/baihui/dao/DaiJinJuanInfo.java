package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

/**
 * Coupon model; value is a float, while VoucherInfo holds the same kind of amount as a double.
 */
public class DaiJinJuanInfo extends BaseDao {

    /**
     * 优惠卷ID
     */
    public int id;

    /**
     * 优惠卷名称
     */
    public String name;

    /**
     * 优惠卷价值
     */
    public float value;

    /**
     * 商家
     */
    public int shopid;

    public String shopname;

    /**
     * desc 代金卷描述 图片
     */
    public String desc;
    public String pic;
    /**
     * Begin and end times are ints, in the same seconds form as other time fields here.
     */
    public int btime;
    public int etime;

    /**
     * 优惠卷状态 0:未使用 1：已使用 2：已过期
     */
    public int status;
}
