/*
 * Id and name pair that also inherits uid from UserDao.
 */
package com.dorrivex.baihui.dao;

public class StoreFilterInfo extends UserDao {

    public int id;

    public String name;
}
