/*
 * Orders SortModel items with "#" last, then by sort letter, then by the pinyin of the name from
 * CharacterParser. For example, letters B, #, A sort to A, B, #.
 */
package com.example.tjgym.util;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序好友，首字母为 # 的排在最后；首字母相同时按名字的拼音排。
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
