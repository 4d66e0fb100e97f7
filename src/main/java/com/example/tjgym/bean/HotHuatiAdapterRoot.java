package com.example.tjgym.bean;

/**
 * 描述：主页热门话题适配器的实体bean
 */
public class HotHuatiAdapterRoot {


    /**
     * id : 5
     * name : 12345678
     * info :
     * img : Public/images/home/apanner1-1.png
     * sort : 1
     * type : 1
     */

    public String id;/**<话题id*/
    /**
     * The img value is a relative path such as "Public/images/home/apanner1-1.png", so it must be
     * joined to a host before loading.
     */
    public String name;/**<名称*/
    public String info;/**<信息*/
    public String img;/**<图片*/
    public String sort;/**<分类*/
    public String type;/**<类型*/

}
