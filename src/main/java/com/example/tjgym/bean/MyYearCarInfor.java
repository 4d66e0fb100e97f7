package com.example.tjgym.bean;

public class MyYearCarInfor {

    /**
     * N_gymname and N_name share the same description, as do N_yearcard and N_yearname.
     */
    public String N_id;/**<id*/
    public String N_gymname;/**<区县名称*/
    public String N_name;/**<区县名称*/
    public String N_state;/**<状态*/
    public String N_yearcard;/**<年卡名称*/
    public String N_yearname;/**<年卡名称*/
    /**
     * N_add_time is the only numeric field here and holds a long.
     */
    public long  N_add_time;/**<添加时间*/
}
