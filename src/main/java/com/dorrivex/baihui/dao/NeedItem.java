/*
 * Groups a type string, an int area, an int budgut and a time string. The single constructor
 * requires all four, so there is no no-argument form.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class NeedItem extends BaseDao {

    public String type;
    public int area;
    public int budgut;
    public String time;

    public NeedItem(String type, int area, int budgut, String time) {
        this.type = type;
        this.area = area;
        this.budgut = budgut;
        this.time = time;
    }
}
