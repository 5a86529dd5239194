/*
 * Order with its goods lines and logo strings, plus level and scale values.
 */
package com.dorrivex.baihui.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfo2 implements Serializable {

    public int id;

    public String order_sn;

    public String shopname;


    /**
     * Starts as an empty ArrayList, so it can be looped over before any goods are added.
     */
    public List<GoodsBean> goods = new ArrayList<GoodsBean>();


    /**
     * 0:未支付 1：支付完成
     */
    public int pay_status;


    /**
     * Also starts empty rather than null.
     */
    public List<String> logo = new ArrayList<String>();

    public double level;//优惠平台占的比例

    public double scale;
}
