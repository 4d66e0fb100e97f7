/*
 * Builds friend entries the way the sort expects them, with each entry's index letter taken from
 * its name's pinyin or set to #, then checks the full order that PinyinComparator produces.
 */
package com.example.tjgym.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 好友按名字拼音 A-Z 排序，不以字母开头的（#）排最后。 */
public class PinyinOrderTest {

	@Test
	public void friendsSortByPinyinWithOthersLast() {
		CharacterParser parser = CharacterParser.getInstance();
		List<SortModel> friends = new ArrayList<SortModel>();
		for (String name : new String[] { "王五", "123", "刘洋", "张三", "李四", "Bob", "阿明" }) {
			SortModel model = new SortModel();
			model.setName(name);
			// The first character of getSelling's result, upper-cased, is the index letter when it
			// is A to Z; anything else is filed under #.
			String letter = parser.getSelling(name).substring(0, 1).toUpperCase();
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			friends.add(model);
		}

		Collections.sort(friends, new PinyinComparator());

		List<String> names = new ArrayList<String>();
		for (SortModel model : friends) {
			names.add(model.getName());
		}
		// The input lists the two L names in the opposite order. Collections.sort is stable, so
		// the comparator itself must put them in this order, not only group them by first letter.
		assertEquals(Arrays.asList("阿明", "Bob", "李四", "刘洋", "王五", "张三", "123"), names);
	}
}
