/*
 * User profile as the server returns it, with errorCode and errorMsg sitting beside the profile
 * fields, so a call's result and the profile arrive on one object. first_login and paypassword are
 * ints, not booleans. BankCardInfo has a static int also named paypassword, which is separate from
 * this instance field.
 */
package com.dorrivex.baihui.dao;

import com.dorrivex.baihui.base.BaseDao;

public class UserInfo extends BaseDao {

    /**
     * {"id":12,"name":"13800000000","nickname":"\u6635\u79f0","header_pic":"http:\/\/203.0.113.10\/seedmall\/mould\/default\/public\/images\/my.png","phone":"13800000000","sex":0,"status":1}
     */

    public int id;

    /**
     * 用户名称
     */
    public String name;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 头像存储路径
     */
    public String header_pic;
    /**
     * 手机号码
     */
    public String phone;
    /**
     * 用户性别 0：男  1：女
     */
    public int sex;
    /**
     * 用户状态  0：未启用  1：启用
     */
    public int status;

    /**
     * 记录当前账户是否第一次登录过
     */
    public int first_login;
    /**
     * 错误代码
     */
    public String errorCode;
    /**
     * 错误消息
     */
    public String errorMsg;

    /**
     * 是否有支付密码
     */
    public int paypassword;
}
