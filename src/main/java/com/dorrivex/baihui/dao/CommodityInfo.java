/*
 * Describes one dish as the back end sends it, together with choice state kept on the client. Each
 * RelishInfo in relish has its own select flag and number count, so the user's picks are stored on
 * the data objects themselves.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Only relish is initialized, to an empty ArrayList, so it can be looped over before any data
 * arrives; goodsimage starts null.
 */
public class CommodityInfo extends BaseDao {


    /**
     * goods : [{"id":1,"shop_id":5,"goods_name":"菜品名称","desc":"菜品描述","price":10,"type":"菜品类型",
     * "classify":"菜品分类","sell_number":20,"month_total":999,"goodsimage":["http://aa","http://bb"],
     * "relish":[{"id":1,"name":"少糖","price":1},{"id":2,"name":"多糖","price":2}],"share":"50%","count": 1,
     * "much_price": 5, "middle_price": 10, "tiny_price": 15}]
     */

    /**
     * 商品ID
     */
    public int id;

    /**
     * 商品商家id
     */
    public int shop_id;

    /**
     * 商品名
     */
    public String goods_name;

    /**
     * 商品描述
     */
    public String desc;

    /**
     * 商品单价
     */
    public double price;


    /**
     * 商品库存
     */
    public int goods_number;

    /**
     * 商品类型
     */
    public String classify;

    /**
     * 商品分类
     */
    public int classify_id;


    /**
     * 商品销售份数
     */
    public int sell_number;

    /**
     * 一个月总销售
     */
    public int month_total;

    /**
     * 商品图片组
     */
    public List<String> goodsimage;

    /**
     * 佐料信息
     */
    public List<RelishInfo> relish = new ArrayList<RelishInfo>();

    public int recommend;
    /**
     * 分成百分比
     */
    public int share;

    /**
     * Has no initializer, so it stays 0 until set; the sample JSON above gives 1.
     */
    public int count;

    /**
     * 单份价格
     */
    public double much_price;

    /**
     * 中等份数的价格
     */
    public double middle_price;

    /**
     * 单份价格
     */
    public double tiny_price;

    /**
     * Defaults to true, while the other fields keep Java's defaults of zero, false or null until
     * filled in.
     */
    public boolean isOptional = true;

    /**
     * 菜品的配料信息
     */
    public static class RelishInfo extends BaseDao {

        /**
         * id, name and price match each entry of the relish array in the sample JSON, for example
         * id 2 with price 2.
         */
        public int id;
        public String name;
        public double price;
        /**
         * 增加当前菜品的配料 是否被选中
         */
        public boolean select = false;

        /**
         * 增加一个配料数量的功能
         */
        public int number = 0;

    }
}
