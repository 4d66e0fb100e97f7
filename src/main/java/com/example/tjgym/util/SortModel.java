/*
 * A plain holder for a friend's name and the sort letter that PinyinComparator orders by. Both
 * stay null until set.
 */
package com.example.tjgym.util;

/**
 * 好友列表的一项：名字和排序用的首字母（A-Z，其他为 #）。
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
