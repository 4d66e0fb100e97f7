package com.example.tjgym.bean;

/**
 * 描述：训练详情
 *
 */
public class Xunlian7Root {

    /**
     * seven_img : Public/images////6dcc3646c4ae7cb68f8d8b7c14f0a0c4.png
     * rest : 0
     * img : Public/images////5925c2a3879d84adb8c42e231b4ebd69.png
     */
    public String seven_img;/**<图片*/
    /**
     * rest is a string such as "0" and needs parsing before it can drive a timer.
     */
    public String rest;/**<休息时间*/
    public String img;/**<图片*/
}
