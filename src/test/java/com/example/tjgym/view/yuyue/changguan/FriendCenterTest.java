/*
 * Opens the profile page of IM user im2 while logged in as user 3. It checks that the header fills
 * in with that user's nickname and btn_quit text and that their known post appears. It also checks
 * that adding them again is refused as already friends and that the dynamics link opens MyDynamic
 * with both of their posts. Header and posts load on separate timers, so the test refreshes once
 * when the first post load ran too early.
 */
package com.example.tjgym.view.yuyue.changguan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.other.MyDynamic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FriendCenterTest {
	private static final String POST = "晨跑十公里完成。";

	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("3", "王五", "13800000003");
	}

	@Test
	public void aUsersPageShowsTheirPostsAndKnowsWeAreFriends() {
		FriendCenter page = Robolectric.buildActivity(FriendCenter.class, new Intent().putExtra("IMSDKUserId", "im2"))
				.setup().get();
		ListView list = (ListView) page.findViewById(R.id.xlv_friend_center_list);
		// 头部资料 2 秒后到；帖子 1 秒后按那时已知的 PersonId 取，没取到就下拉刷新再取
		Screens.waitFor(() -> header(list, R.id.UserNickName).equals("李四"));
		assertEquals("瑜伽爱好者", header(list, R.id.btn_quit));
		// When the first post load found no PersonId, onRefresh asks again and idleFor advances
		// the main looper by one second so that delayed load runs.
		if (row(list, POST) == null) {
			page.onRefresh();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Screens.waitFor(() -> row(list, POST) != null);

		// 李四和王五本来就是好友：再加一次是 8001
		list.findViewById(R.id.btn_add).performClick();
		Screens.waitFor(() -> "已经是好友".equals(ShadowToast.getTextOfLatestToast()));

		// btn_add and mydynamics live in the list's header, so the list's findViewById reaches
		// them.
		list.findViewById(R.id.mydynamics).performClick();
		MyDynamic posts = Robolectric.buildActivity(MyDynamic.class, shadowOf(page).getNextStartedActivity()).setup()
				.get();
		assertEquals("李四的动态", ((TextView) posts.findViewById(R.id.top_title)).getText().toString());
		ListView dynamic = (ListView) posts.findViewById(R.id.xlv_dynamic_list);
		// Both of this user's posts must show, not just the one seen on the profile page.
		Screens.waitFor(() -> row(dynamic, POST) != null && row(dynamic, "瑜伽课后拉伸十分钟，很舒服。") != null);
	}

	/** A text of the page's header (the list's second header, before the list is laid out). */
	private static String header(ListView list, int id) {
		// The adapter is null until the page sets it; returning "" lets a wait keep polling
		// instead of throwing.
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return "";
		// getView at header position 1 returns that header view itself, so its fields can be read
		// before the list is laid out.
		return ((TextView) adapter.getView(1, null, list).findViewById(id)).getText().toString();
	}

	private static View row(ListView list, String content) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(R.id.content);
			if (view != null && ((TextView) view).getText().toString().equals(content))
				return list.getChildAt(i);
		}
		return null;
	}
}
