/*
 * One goods line of an order, as held in OrderInfo2.goods.
 */
package com.dorrivex.baihui.dao;

public class GoodsBean {

    public String name;
    public int num;
    public double price;
    public double total;
}
