/*
 * Holds one article-style item as public string fields filled directly by the caller, with no
 * accessors or conversion, so even the numeric-looking height, width and read count stay strings.
 */
package com.example.tjgym.bean;

public class JianShenZheRoot {

    /**
     * P_id : 11
     * P_name : 测试通知
     * P_img : Public/images/home/ttext.jpg
     * P_height : 495
     * P_width : 620
     */

    public String P_height;/**<高度*/
    public String P_id;
    public String P_name;/**<名称*/
    public String P_img;/**<图片*/
    public String P_width;/**<宽度*/
    public String P_read;/**<阅读量*/
    public String P_url;/**<分享链接*/


    @Override
    public String toString() {
        // Only five fields go into the text; P_read and P_url never appear in it.
        return "JianShenZheRoot{" +
                "P_height='" + P_height + '\'' +
                ", P_id='" + P_id + '\'' +
                ", P_name='" + P_name + '\'' +
                ", P_img='" + P_img + '\'' +
                ", P_width='" + P_width + '\'' +
                '}';
    }
}
