package com.example.tjgym.bean;

public class XunlianMessageRoot {

    /**
     * id : 1
     * img : Public/images////6d1ddfd40499f9fa7cac436e3f0f3a40.png
     * name : 训练1号秘籍
     * target : <p>训练一号秘籍目标</p>
     * read : 888
     */

    public String id;
    public String img;/**<图片*/
    public String name;/**<姓名*/
    /**
     * target may hold HTML markup such as <p>...</p>, so show it through an HTML renderer rather
     * than as plain text.
     */
    public String target;/**<目标*/
    public String read;/**<阅读量*/

}
