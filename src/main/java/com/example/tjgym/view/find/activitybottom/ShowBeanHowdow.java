/*
 * A simple data item with public img and name fields and a setter for each.
 */
package com.example.tjgym.view.find.activitybottom;

/**
 * 首页底部列表的一项：图片地址和名字。
 */
public class ShowBeanHowdow {
	public String img;
	public String name;

	public void setImg(String img) {
		this.img = img;
	}

	public void setName(String name) {
		this.name = name;
	}
}
