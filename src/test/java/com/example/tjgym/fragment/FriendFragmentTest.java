/*
 * Checks that liking a friend's post still leaves that post in the ActivityMyFriend list after a
 * further, empty page has loaded. 王五 is logged in, the list is polled until POST appears,
 * onLoadMore is called straight on the FriendFragment, and the like is clicked only after the list
 * logs onLoad().
 */
package com.example.tjgym.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.min.ActivityMyFriend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
	private static final String POST = "晨跑十公里完成。"; // 李四's, which 王五 has not liked yet

	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("3", "王五", "13800000003");
	}

	@Test
	public void aLikeAfterTheLastPageStillShowsTheFriendsPosts() {
		ActivityMyFriend friends = Robolectric.buildActivity(ActivityMyFriend.class).setup().get();
		ListView list = friends.findViewById(R.id.fragment_find_list);
		Screens.waitFor(() -> row(list) != null);
		FriendFragment page = (FriendFragment) friends.getFragmentManager().findFragmentById(R.id.fl_myfriend_frag);
		page.onLoadMore(); // the next page is empty
		// An empty page adds no rows, so the end of the load is found through the onLoad() message
		// logged under XListViewActivity.
		Screens.waitFor(() -> ShadowLog.getLogsForTag("XListViewActivity").stream().anyMatch(l -> l.msg.equals("onLoad()")));

		row(list).findViewById(R.id.dianzan).performClick();
		// The like counts as done once a freshly built POST row has no click listener on its like
		// button.
		Screens.waitFor(() -> row(list) != null && !row(list).findViewById(R.id.dianzan).hasOnClickListeners());
		assertEquals(POST, ((TextView) row(list).findViewById(R.id.content)).getText().toString());
	}

	/** The row of POST, as the list's adapter makes it (null while the list lacks it). */
	private static View row(ListView list) {
		// Each row is built by the adapter with no recycled view, so the check sees the data even
		// before the ListView lays rows out.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView content = row.findViewById(R.id.content);
			if (content != null && POST.equals(content.getText().toString()))
				return row;
		}
		return null;
	}
}
