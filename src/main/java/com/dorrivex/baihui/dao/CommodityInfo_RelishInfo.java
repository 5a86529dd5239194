package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

/**
 * 菜品的配料信息
 */
public class CommodityInfo_RelishInfo extends BaseDao {

    /**
     * Relish entry; select starts false and number starts at 0, so an unchosen relish adds
     * nothing.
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
