/*
 * Checks buying course 102, which costs 30 coins, through the buyclass screen for two users. User
 * 1 buys it, the screen closes, and MyLessList gains one entry; user 2 is refused and the screen
 * stays open. openBuy builds CourseCenter from a "show" map of the course's fields, clicks its buy
 * button, and builds buyclass from the intent that click started, checking the price label along
 * the way. myLessonCount builds a fresh MyLessList on each call and counts its adapter once it is
 * set. Each test logs in before opening or counting anything.
 */
package com.example.tjgym.view.find.mypackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.liaotian.CourseCenter;
import com.example.tjgym.view.min.MyLessList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BuyclassTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void courseBoughtWithEnoughCoinsJoinsMyLessons() {
		Screens.logIn("1", "张三", "13800000001");
		// The count is taken before buying so the later check is relative: 2 lessons before must
		// become 3.
		int before = myLessonCount();
		buyclass buy = openBuy();
		buy.findViewById(R.id.btn_buy).performClick();
		// Success is detected through the latest toast's text, so the wait ends only once the buy
		// request has answered.
		Screens.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(buy.isFinishing());
		assertEquals(before + 1, myLessonCount());
	}

	@Test
	public void shortBalanceIsRefused() {
		Screens.logIn("2", "李四", "13800000002");
		buyclass buy = openBuy();
		buy.findViewById(R.id.btn_buy).performClick();
		Screens.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused purchase leaves buyclass open, unlike the successful one.
		assertFalse(buy.isFinishing());
	}

	/** The course 腰腹核心强化 (30 coins), and its buy button. */
	private static buyclass openBuy() {
		// The map holds the course fields as strings and CourseCenter receives it as the "show"
		// extra; its Subject_Money of 30 is what the price label is later checked against.
		HashMap<String, String> show = new HashMap<String, String>();
		show.put("Subject_Id", "102");
		show.put("Subject_Cate", "1");
		show.put("Subject_Name", "腰腹核心强化");
		show.put("Subject_Money", "30");
		show.put("IsBuy", "0");
		CourseCenter course = Robolectric.buildActivity(CourseCenter.class, new Intent().putExtra("show", show))
				.setup().get();
		course.findViewById(R.id.btn_buy).performClick();
		buyclass buy = Robolectric.buildActivity(buyclass.class, shadowOf(course).getNextStartedActivity()).setup()
				.get();
		// Checking the label here makes both tests start from the same 30-coin course.
		assertEquals("30金币", ((TextView) buy.findViewById(R.id.class_money)).getText().toString());
		return buy;
	}

	private static int myLessonCount() {
		// A new MyLessList is built on each call so its list loads fresh, which lets the second
		// call see the lesson just bought.
		ListView list = (ListView) Robolectric.buildActivity(MyLessList.class).setup().get().findViewById(R.id.list);
		Screens.waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getCount();
	}
}
