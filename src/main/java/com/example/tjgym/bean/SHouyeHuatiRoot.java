package com.example.tjgym.bean;

public class SHouyeHuatiRoot {

    /**
     * Same field set as HotHuatiAdapterRoot, with sort described here as ordering.
     */
    public String id;/**<话题id*/
    public String name;/**<话题名字*/
    public String info;/**<信息*/
    public String img;/**<图片地址*/
    public String sort;/**<排序*/
    public String type;/**<类型*/



}
