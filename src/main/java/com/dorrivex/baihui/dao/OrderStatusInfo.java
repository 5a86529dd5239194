/*
 * Pairs an order number with a project string and an int time.
 */
package com.dorrivex.baihui.dao;

public class OrderStatusInfo {

    public String order_sn;
    public String project;
    public int time;
}
