package com.dorrivex.baihui.dao;

import java.util.List;

/**
 * Review; the sub-scores are ints, while level and whole are doubles.
 */
public class UserCommentInfo {
    /**
     * id : 22
     * shop_id : 5
     * goods_id : 0
     * serve : 5
     * room_serve : 0
     * envir : 0
     * tatest : 0
     * quality : 0
     * order : 14832866750
     * content : gwgwqg
     * pic : [""]
     * status : 1
     * time : 1483286675
     * type : 0
     * user : 15#
     * header_pic : http://203.0.113.10/seedmall/mould/default/public/images/my.png
     * name : 13800000000
     * level : 999
     */

    public int id;
    public int shop_id;
    public int goods_id;
    public int serve;
    public int room_serve;
    public int envir;
    public int tatest;
    public int quality;
    public String order;
    public String content;
    public int status;
    public long time;
    public int type;
    /**
     * User id is a string such as "15#", not a number.
     */
    public String user;
    public String header_pic;
    public String name;
    public double level;
    public List<String> pic;
    public double whole;
}
