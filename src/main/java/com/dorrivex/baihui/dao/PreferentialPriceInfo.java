/*
 * Four double amounts for one priced order; nothing is computed here, so total is not derived from
 * the other three.
 */
package com.dorrivex.baihui.dao;

public class PreferentialPriceInfo {
    /**
     *优惠金额
     */
    public double cutvalue;
    /**
     * 打包费
     */
    public   double  box_fee;

    /**
     * 配送费
     */
    public  double errand;

    /**
     * 顾客实际要付的金额
     */
    public  double total;
}
