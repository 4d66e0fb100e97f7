/*
 * Adds two people who liked a post as friends, then checks that they appear in MyFriends sorted by
 * name, under Robolectric. The helpers read only rows the ListView has laid out as children after
 * populateItems, so a name off screen counts as missing. Both lists fill asynchronously, hence the
 * polling on names.
 */
package com.example.tjgym.view.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("4", "赵六", "13800000004");
	}

	@Test
	public void likersAddedAsFriendsShowInMyFriendsFromAToZ() {
		// 张三的“游泳一千米”有王五、李四赞过
		ZanAddfriend likers = Robolectric.buildActivity(ZanAddfriend.class, new Intent().putExtra("Xiu_id", "3"))
				.setup().get();
		ListView people = (ListView) likers.findViewById(R.id.xlv_parise_list);
		// Both likers must be laid out before either is added, because add finds rows by their
		// name text.
		Screens.waitFor(() -> names(people, R.id.name).contains("王五") && names(people, R.id.name).contains("李四"));
		add(people, "王五");
		add(people, "李四");

		MyFriends friends = Robolectric.buildActivity(MyFriends.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.country_lvcountry);
		Screens.waitFor(() -> names(list, R.id.name).contains("王五"));
		List<String> names = names(list, R.id.name);
		// The liker filed under L must come before the one under W. The list itself is the failure
		// message.
		assertTrue(names.toString(), names.indexOf("李四") < names.indexOf("王五"));
		// Catalog letters count only while visible, so both letters must be showing somewhere in
		// the list.
		assertTrue(names(list, R.id.catalog).contains("L"));
		assertTrue(names(list, R.id.catalog).contains("W"));
	}

	/** Adds the liker of that name as a friend and waits until the row says so. */
	private static void add(ListView people, String name) {
		row(people, name).findViewById(R.id.iv_lv_item_addfriend).performClick();
		// The cast is needed because getLatestDialog returns a plain Dialog. Its positive button
		// confirms the add.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row is looked up again on each poll, since the list may rebuild its children.
		Screens.waitFor(() -> row(people, name) != null
				&& ((TextView) row(people, name).findViewById(R.id.add_text)).getText().toString().equals("已添加"));
		assertEquals("已添加", ((TextView) row(people, name).findViewById(R.id.add_text)).getText().toString());
	}

	private static View row(ListView list, String name) {
		// Makes the ListView lay out its children from the adapter; without this, getChildCount
		// can be 0.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(R.id.name);
			// Rows without a name view are skipped. The method returns null when no laid-out row
			// shows that name.
			if (view != null && ((TextView) view).getText().toString().equals(name))
				return list.getChildAt(i);
		}
		return null;
	}

	/** The texts that the rows' view `id` shows, top down (shown views only). */
	private static List<String> names(ListView list, int id) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			// Hidden views are left out, so a catalog letter counts only where a row shows it.
			if (view != null && view.getVisibility() == View.VISIBLE)
				texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}
}
