/*
 * Reply to a verification request: data plus errorCode, errorMsg and status, as in the sample
 * above. data is a String although the sample holds digits, so leading zeros are kept.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class VerifyInfo extends BaseDao {

    /**
     * data : 1043968
     * errorCode : 0
     * status : 1
     * errorMsg : Success
     */

    public String data;

    public String errorCode;

    public String errorMsg;

    public int status;
}
