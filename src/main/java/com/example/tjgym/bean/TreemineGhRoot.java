package com.example.tjgym.bean;

/**
 * 描述：四个tab中的干货部分的实体bean
 *
 */
public class TreemineGhRoot {


    /**
     * T_id : 1
     * T_title : 安倍你可以安静的告诉我你什么时候有空么?
     * T_img : Public/images////3a7120a9f089c2f6abddc2c91068d5ce.jpg
     * T_read : 11048
     * T_praise : 0
     * T_add_time : 2017-03-01 17:00:11
     * T_introduce :
     */

    public int T_id;
    public String T_title;
    public String T_img;
    public String T_read;
    public String T_praise;
    public String T_add_time;
    public String T_introduce;


}
