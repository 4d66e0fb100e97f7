/*
 * Checks, for user 1, the trial-card page and the discount-code page, each holding two tab
 * fragments inside mainfragment. The default tab lists unused items and the tab behind the
 * consumption button lists used ones. firstRow finds the list in whichever child of mainfragment
 * is visible and renders its first row. From the trial-card page, but_buy leads to BuyTiyan with
 * two cards for sale, and its first card leads to BuyInfo with a rule text and a price.
 */
package com.example.tjgym.view.find.mypackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiyanAndPreCodeTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("1", "张三", "13800000001");
	}

	@Test
	public void myTrialCardsAndCodesUnusedAndUsed() {
		MyTiYan tiyan = Robolectric.buildActivity(MyTiYan.class).setup().get();
		View unused = firstRow(tiyan, R.id.tiyan_list);
		assertEquals("单次体验卡", text(unused, R.id.tiyan_name));
		assertEquals("购买时间：2024-03-01 10:00", text(unused, R.id.tiyan_time));
		tiyan.findViewById(R.id.consumption).performClick();
		// After the tab switch, firstRow searches again and reads the used list, whose time line
		// shows a use time instead of a purchase time.
		assertEquals("使用时间：2024-02-05 18:30", text(firstRow(tiyan, R.id.tiyan_list), R.id.tiyan_time));
		tiyan.findViewById(R.id.but_buy).performClick();
		BuyTiyan buy = Robolectric.buildActivity(BuyTiyan.class, shadowOf(tiyan).getNextStartedActivity()).setup().get();
		ListView forSale = (ListView) buy.findViewById(R.id.tiyan_list);
		Screens.waitFor(() -> forSale.getAdapter() != null);
		assertEquals(2, forSale.getAdapter().getCount());
		shadowOf(forSale).performItemClick(0);
		BuyInfo info = Robolectric.buildActivity(BuyInfo.class, shadowOf(buy).getNextStartedActivity()).setup().get();
		// BuyInfo's views are looked up from its window's decor view; the rule text holds one line
		// per rule, each ending in a newline.
		assertEquals("购买后30天内有效\n任选一家合作场馆使用一次\n", text(info.getWindow().getDecorView(), R.id.package_rule));
		assertEquals("￥19", text(info.getWindow().getDecorView(), R.id.package_money));

		PreCode codes = Robolectric.buildActivity(PreCode.class).setup().get();
		View have = firstRow(codes, R.id.code_list);
		assertEquals("168168  优惠¥20", text(have, R.id.codemun));
		assertEquals("未使用", text(have, R.id.cstate));
		codes.findViewById(R.id.consumption).performClick();
		View used = firstRow(codes, R.id.code_list);
		assertEquals("666888  优惠¥30", text(used, R.id.codemun));
		assertEquals("已使用", text(used, R.id.cstate));
	}

	/** The first row of the list in the tab shown (the other tab's fragment is hidden). */
	private static View firstRow(Activity page, int listId) {
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.mainfragment);
		// A one-element array lets the lambda store the list it finds, because a captured local
		// has to be effectively final.
		ListView[] list = new ListView[1];
		Screens.waitFor(() -> {
			// The visible tab is searched on every check, so a tab switch or a fragment added late
			// is picked up; the wait continues until that list has at least one row.
			for (int i = 0; i < tabs.getChildCount(); i++)
				if (tabs.getChildAt(i).getVisibility() == View.VISIBLE)
					list[0] = (ListView) tabs.getChildAt(i).findViewById(listId);
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
		});
		// Row 0 is inflated directly from the adapter with no convertView, so it does not depend
		// on how the list is laid out.
		return list[0].getAdapter().getView(0, null, list[0]);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
