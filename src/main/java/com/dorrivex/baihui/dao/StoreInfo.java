/*
 * Store summary with location, opening hours, ratings, fees and a list of Act notices. latitude,
 * longitude and distance are strings, so they need parsing before numeric use.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

import java.io.Serializable;
import java.util.List;

public class StoreInfo extends BaseDao {

    public int id;

    public String name;

    public String shopimage;

    public int type;

    public String place;

    public String distance;

    public int area;

    public int total;

    public int reduction;

    /**
     * 商铺纬度
     */
    public String latitude;

    /**
     * 商铺经度
     */
    public String longitude;

    /**
     * whole, envir, serve, quality and tatest share their names with the int scores in
     * UserCommentInfo, but here they are doubles, so fractional values fit.
     */
    public double whole;

    public double envir;

    public double serve;

    public double quality;

    public double tatest;


    public String work_btime;

    public String work_etime;

    public double room_serve;

    /**
     * 包厢
     */
    public double outside;

    public double price;

    public double errand;

    public double payment;

    public double preson_price;

    public double box_fee;

    /**
     * 商店公告
     */
    public List<Act> act;

    /**
     * Static nested class, so an Act can be created without an enclosing StoreInfo.
     */
    public static class Act implements Serializable {
        /**
         * 优惠卷type 1：优惠 0：减
         */
        public int type;
        public String remark;
    }
}
