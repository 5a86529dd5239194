package com.dorrivex.baihui.dao;

import java.io.Serializable;

/**
 * Serializable order detail; shop_id is a double here although other models hold it as int.
 */
public class BookOrderDetailsInfo implements Serializable {

    public int id;

    /**
     * 订单唯一标识
     */
    public String order_sn;

    /**
     * 商家ID
     */
    public double shop_id;

    /**
     * 商家名称
     */
    public String shopname;

    /**
     * 商家logo
     */
    public String logo;

    /**
     * 商家地址
     */
    public String shop_address;

    /**
     * 商家手机号码
     */
    public String linkphone;

    /**
     * 订单类型:0：订座/包厢   1：堂吃点菜  2:包厢点菜  3:外卖
     */
    public int type;

    /**
     * 到店日期
     */
    public int usetime;

    /**
     * 包厢名称
     */
    public String name;

    /**
     * Seat code string, kept as text so leading zeros survive.
     */
    public String sea_num;

    public int time;

    /**
     * 外卖地址
     */
    public String address;


    public String linkman;

    public String useman;

    public String usephone;


    /**
     * 是否需要发票 0:不需要 1：需要
     */
    public String voucher;

    /**
     * 外卖备注
     */
    public String remark;

    /**
     * 商品集合（外卖）
     */
    public String goods;
    /**
     * Coordinates are doubles here, while store models keep them as strings.
     */
    public double latitude;
    public double longitude;
    public String place;


    /**
     * Send and finish flags are raw ints alongside order_status, which carries the full state
     * list.
     */
    public int send_status;
    public int finish_status;
    /**
     * 支付金额（已减去优惠价格）
     */
    public double payment;
    /**
     * 是否已经支付 1：以支付
     */
    public int pay_status;
    /**
     * 检验选择的时候是否真实的成功了
     */
    public int relpay_status;
    /**
     * 支付方式 0:支付宝  1：微信  2:维付 3:银联
     */
    public String pay;


    /**
     * 点餐金额
     */
    public double  errand;

    /**
     * 盒子金额
     */
    public double box_fee;

    /**
     * 订单状态： 0：等待下单/默认为0      1：超时取消订单
     * 2：商家接单     3：摆渡人取单/配送中
     * 4：本次订单结束/已完成     5：客户申请退单
     * 6：商家拒绝退款     7：商家同意退单
     */
    public int order_status;

    /**
     * 是否接单  1：接单  2：接单超时  0:未接单
     */
    public int accept_status;

    /**
     * 是否评价 0：未评价  1：已评价 9:后台平台 回复
     */
    public int eva_status;

    /**
     * 是否已经申请报销 /0:未申请  1:完成
     */
    public int cancle_status;

    /**
     * 平台优惠券使用比例
     */
    public double level;
}
