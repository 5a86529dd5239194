/*
 * Carries a single int, titleResId, which the only constructor sets.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class MenuDao extends BaseDao {

    public int titleResId;

    public MenuDao(int titleResId) {
        this.titleResId = titleResId;
    }

}
