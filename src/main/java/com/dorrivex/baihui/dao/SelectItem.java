/*
 * Pairs a text label with a selected flag. Both are set by the constructor and stay public, so
 * callers can change isSelected later.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class SelectItem extends BaseDao {

    public String content;
    public boolean isSelected;

    public SelectItem(String content, boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }
}
