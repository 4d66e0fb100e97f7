package com.example.tjgym.bean;

/**
 * 描述：训练项目bean
 *
 */

public class XunlianXiangmuRoot {

    /**
     * id : 3
     * img : Public/images////8e3047cfd94ce8f5e08037bef0420bf6.png
     * name : 训练项目1
     * min : 380
     * calorie : 50
     * read : 500
     */

    public String id;/**<id*/
    public String img;/**<图片*/
    public String name;/**<姓名*/
    /**
     * min, calorie and read arrive as numeric strings such as "380"; train has no sample value.
     */
    public String min;/**<分钟*/
    public String calorie;/**<卡路里*/
    public String read;/**<阅读量*/
    public String train;/**<训练*/
}
