/*
 * Tests comments on VenueComment for venue 103 as 李四. The list first shows one comment; a good and
 * a bad one are then written through VenueReleaseComment, and the good and bad tabs must each list
 * only comments of their kind, newest first. Every list check rebuilds the rows from the adapter
 * before reading them.
 */
package com.example.tjgym.view.yuyue.changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VenueCommentTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void goodAndBadCommentsShowUnderTheirTabs() {
		Screens.logIn("2", "李四", "13800000002");
		// The count extras of 1, 1 and 0 agree with the single good comment the list first shows.
		Intent intent = new Intent().putExtra("Facility_ID", "103").putExtra("Facility_ComNum", "1")
				.putExtra("Facility_GComNum", "1").putExtra("Facility_BComNum", "0").putExtra("Type", "0")
				.putExtra("RegId", "3");
		VenueComment comments = Robolectric.buildActivity(VenueComment.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.list);
		Screens.waitFor(() -> contents(list).equals(Arrays.asList("泳池水很干净。")));

		comments.findViewById(R.id.rcomment).performClick();
		// Both comments are written from this one intent, each on a freshly built
		// VenueReleaseComment.
		Intent release = shadowOf(comments).getNextStartedActivity();
		write(release, 0, "教练很耐心");
		write(release, 1, "更衣室太挤");

		comments.findViewById(R.id.com_good).performClick();
		Screens.waitFor(() -> contents(list).equals(Arrays.asList("教练很耐心", "泳池水很干净。")));
		assertEquals("(好评)", ((TextView) list.getChildAt(1).findViewById(R.id.comment_state)).getText().toString());
		comments.findViewById(R.id.com_bad).performClick();
		Screens.waitFor(() -> contents(list).equals(Arrays.asList("更衣室太挤")));
		assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.friend_name)).getText().toString());
	}

	/** Writes a comment on VenueReleaseComment, choosing the kind by its place (0 好评, 1 差评). */
	private static void write(Intent release, int kind, String text) {
		VenueReleaseComment write = Robolectric.buildActivity(VenueReleaseComment.class, release).setup().get();
		RadioGroup group = (RadioGroup) write.findViewById(R.id.commentstate);
		// The kind is chosen by the radio button's place in the group, so this depends on the
		// order of its children.
		group.check(group.getChildAt(kind).getId());
		((EditText) write.findViewById(R.id.edit)).setText(text);
		// Clearing toasts first keeps the 评论成功 of an earlier write from ending the wait at once.
		ShadowToast.reset();
		write.findViewById(R.id.btn_next).performClick();
		Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// the screen stays responsive while the toast shows, and closes three seconds later
		assertFalse(write.isFinishing());
		// Moves the looper's clock three seconds so the delayed finish runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(write.isFinishing());
	}

	/** The comment texts the list shows, top down. */
	private static List<String> contents(ListView list) {
		// populateItems makes the ListView create its child rows from the adapter, so getChildAt
		// sees current data.
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View content = list.getChildAt(i).findViewById(R.id.content);
			// Children with no content view are left out of the texts.
			if (content != null)
				texts.add(((TextView) content).getText().toString());
		}
		return texts;
	}
}
