package com.dorrivex.baihui.dao;

/**
 * Cuisine style, given as id and name.
 */
public class StoreStyleInfo {
    /**
     * id : 1
     * name : 海鲜
     */

    public int id;
    public String name;
}
