package com.dorrivex.baihui.dao;

import java.io.Serializable;

/**
 * Store notice; type 1 means a discount and 0 means a reduction.
 */
public class StoreInfo_Act implements Serializable {
    /**
     * 优惠卷type 1：优惠 0：减
     */
    public int type;
    public String remark;
}
