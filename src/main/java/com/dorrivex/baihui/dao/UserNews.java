package com.dorrivex.baihui.dao;

import java.io.Serializable;

/**
 * Message; type selects one of the listed kinds, and read_status is a raw flag.
 */
public class UserNews implements Serializable {

    public int id;

    public int read_status;

    /**
     * type : 1
     * img : abc
     * content : chi
     * time : 1471515368
     */

    /**
     * 消息类型【0：电梯广告 1：个人信息 2：订座 3：配菜单 4：外卖 5：以预定 6：未预定 7：待评论 8：系统 9：h5】
     */
    public int type;

    public String title;

    public String img;

    public String content;

    public int time;
}
