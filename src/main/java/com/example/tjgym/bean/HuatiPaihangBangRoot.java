package com.example.tjgym.bean;

/**
 * 描述：话题排行榜
 */
public class HuatiPaihangBangRoot {


    /**
     * id : 1
     * name : 怎么健身
     * info : 运动
     * img : Public/images/home/test-announver.png
     * sort : 1
     * type : 1
     */

    public String id;/**<话题id*/
    /**
     * All fields stay strings even when the sample values are numeric, so sort and type need
     * parsing before any numeric comparison.
     */
    public String name;/**<名称*/
    public String info;/**<信息*/
    public String img;/**<图片*/
    public String sort;/**<分类*/
    public String type;/**<类型*/

}
