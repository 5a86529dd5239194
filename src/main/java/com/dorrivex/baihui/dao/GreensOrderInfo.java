package com.dorrivex.baihui.dao;

/**
 * Dine-in order; usetime is a long seconds value such as 1483479567.
 */
public class GreensOrderInfo  {
    /**
     * id : 7
     * order_sn : 14834795670
     * shop_id : 5
     * type : 1
     * usetime : 1483479567
     * seat_num : 001
     * seat : 桌位
     */

    public int id;
    public String order_sn;
    public double shop_id;
    public int type;
    public long usetime;
    public String seat_num;
    public String seat;
}
