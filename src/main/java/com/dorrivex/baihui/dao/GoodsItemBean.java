package com.dorrivex.baihui.dao;

/**
 * Cart row that holds either a goods line or a relish line, told apart by isGoods.
 */
public class GoodsItemBean {

    public String commodityName;

    public String flavourName;

    public double price;

    public int size;

    public int count;

    public String storeName;

    public boolean isGoods;

    public int id;
}
