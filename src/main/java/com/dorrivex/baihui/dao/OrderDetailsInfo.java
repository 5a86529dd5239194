package com.dorrivex.baihui.dao;

/**
 * Order details; order_status is a float because the sample sends it as "0.00".
 */
public class OrderDetailsInfo {
    /**
     * id : 12
     * order_sn : 14819640509
     * shop_id : 5
     * shopname : 测试
     * useman : 张三
     * usephone : 13800000000
     * time : 1483699200
     * goods : 鸭哥,鸭哥,鸭哥
     * remark : 不要放香菜
     * voucher : 0
     * address : 示例市示例区示例小区1号楼101
     * order_status : 0.00
     * box_fee : 5.00
     * errand : 5.00
     * payment : 10.00
     * pay : 0
     * linkman : 13800000000
     * linkphone : 13800000000
     * voucher : voucher
     */

    public int id;
    public String order_sn;
    public int shop_id;
    public String shopname;
    public String useman;
    public String usephone;
    public int time;
    public String goods;
    public String remark;
    public String address;
    /**
     * Money fields are floats here, while other order models use doubles.
     */
    public float order_status;
    public float box_fee;
    public float errand;
    public String pay;
    public String linkman;
    public String linkphone;
    public String voucher;

}
