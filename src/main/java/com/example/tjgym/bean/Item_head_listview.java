/*
 * Plain mutable holder for one list row: five string fields, each read and written only through
 * its own getter and setter, with no checks, so a field stays null until its setter is called and
 * any value, including null, is stored as given.
 */
package com.example.tjgym.bean;

public class Item_head_listview {

    private String T_Img; /**<图片地址*/
    private String T_Name; /**< 区县名称*/
    private String T_State; /**< 状态*/
    private String T_long;/**< 时长*/
    private String T_yearcard;


    public String getT_Img() {
        return T_Img;
    }

    public String getT_long() {
        return T_long;
    }

    public String getT_Name() {
        return T_Name;
    }

    public String getT_State() {
        return T_State;
    }

    public String getT_yearcard() {
        return T_yearcard;
    }

    public void setT_Img(String t_Img) {
        T_Img = t_Img;
    }

    public void setT_long(String t_long) {
        T_long = t_long;
    }

    public void setT_Name(String t_Name) {
        T_Name = t_Name;
    }

    public void setT_State(String t_State) {
        T_State = t_State;
    }

    public void setT_yearcard(String t_yearcard) {
        T_yearcard = t_yearcard;
    }
}
