/*
 * Pairs a string code with a name, and inherits uid from UserDao.
 */
package com.dorrivex.baihui.dao;

public class StoreSortInfo extends UserDao {

    public String code;

    public String name;
}
