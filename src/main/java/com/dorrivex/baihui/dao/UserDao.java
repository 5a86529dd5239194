/*
 * Adds a single uid string to BaseDao; StoreClassInfo, StoreFilterInfo and StoreSortInfo extend
 * it.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class UserDao extends BaseDao {

    public String uid;
}
