/*
 * Holds one delivery address as public fields that callers read and write directly; the class
 * declares no methods or checks of its own.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class AddressInfo extends BaseDao {

    public int id;

    /**
     * 收货人姓名
     */
    public String name;

    /**
     * 收货人性别 0：男  1:女
     */
    public int sex;

    /**
     * 收货人手机号码
     */
    public String phone;

    /**
     * 收货人房间号
     */
    public String house_number;

    /**
     * 收货人所在地址详情
     */
    public String address;

    public int status;

}
