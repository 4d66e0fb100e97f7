/*
 * Holds four public string fields, each set either directly or through its setter; there are no
 * getters, so readers access the fields themselves.
 */
package com.example.tjgym.view.find.activitybottom;

/**
 * 正在做什么的实体类
 */

public class HowDowBean {

    public String P_id;
    public String P_img;
    public String P_name;
    public String P_read;


    public void setP_id(String p_id) {
        P_id = p_id;
    }

    public void setP_img(String p_img) {
        P_img = p_img;
    }

    public void setP_read(String p_read) {
        P_read = p_read;
    }

    public void setP_name(String p_name) {
        P_name = p_name;
    }

}
