package com.example.tjgym.bean;

/**
 * 描述：热门话题最下面的recycleview的item的数据类型
 *
 */
public class ShowRecyleRoot {

    /**
     * P_id : 22
     * P_img : Public/images/home/ttext.jpg
     * P_name : 测试文章
     * P_read : 30
     */

    public String P_id;
    /**
     * P_read holds the read count as a string, such as "30".
     */
    public String P_img;/**<图片*/
    public String P_name;/**<名称*/
    public String P_read;/**<阅读量*/
}
