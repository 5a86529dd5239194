/*
 * Full store profile with text fields, price and fee amounts, and several string lists for images,
 * phone numbers and privileges.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

import java.util.List;

public class StoreDetailsInfo extends BaseDao {


    /**
     * phone_number : ["4000000000"]
     * style : 行政酒廊,生态屋,韩式
     * parkpark : 双轨停车
     * privilege : ["新店开张，全场停车免费","大冲","新店开张、全场营销让利"]
     */

    public int id;

    public String name;

    public String text;

    public String area;

    public String place;

    public String work_time;

    public String style;

    public String parkpark;

    public double preson_price;


    public int type;

    public int outside;
    public double payment;


    public double errand;

    /**
     * Starts false, while the list fields below have no initializer and start null.
     */
    public boolean goods = false;

    public List<String> shopimg;

    /**
     * The sample above gives phone_number as a JSON array of strings, so it is a list rather than
     * one string.
     */
    public List<String> phone_number;

    public List<String> privilege;

    public List<String> licenseimg;

    public List<String> logoimg;
}
