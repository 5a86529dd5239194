/*
 * Store entry with location, opening time, fee and rating fields. latitude and longitude are
 * strings, so they must be parsed before use as numbers. whole is a float, while the other amounts
 * are doubles.
 */
package com.dorrivex.baihui.dao;

public class StoreCollectInfo {

    public int id;

    public int shopid;

    public String name;

    public String shopimage;

    public int type;

    public String area;

    public int reduction;

    public int outside;

    /**
     * 商铺纬度
     */
    public String latitude;

    /**
     * 商铺经度
     */
    public String longitude;

    public String work_btime;

    public double errand;

    public double price;

    /**
     * box_fee : 1.00
     * total : 10.00
     */
    public double box_fee;
    public double total;

    public float whole;

}
