/*
 * Checks commenting and replying on a post seen through MyDynamic for person 3 while user 2 is
 * logged in. The test finds the post row by its text, opens Comment from its comment button and
 * sends a plain comment. It then taps reply on an existing comment and sends again. Only the reply
 * row may show the reply block, with the replied-to and replying names, and the post's comment
 * count must rise by two. A later plain send must not be a reply. row serves both lists: it lays
 * out the list's children and matches a TextView by id and exact text.
 */
package com.example.tjgym.view.find.liaotian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("2", "李四", "13800000002");
	}

	@Test
	public void commentAndReplyShowUnderThePost() {
		MyDynamic posts = Robolectric.buildActivity(MyDynamic.class,
				new Intent().putExtra("PersonId", "3").putExtra("UserName", "王五")).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.xlv_dynamic_list);
		Screens.waitFor(() -> row(list, R.id.content, "今天练腿，深蹲五组。") != null);
		// The lookup is repeated after the wait instead of being kept, because the wait only
		// proves the row existed when it last checked.
		row(list, R.id.content, "今天练腿，深蹲五组。").findViewById(R.id.pinglun).performClick();
		Comment comment = Robolectric.buildActivity(Comment.class, shadowOf(posts).getNextStartedActivity()).setup()
				.get();
		ListView comments = (ListView) comment.findViewById(R.id.comment_it_list);
		Screens.waitFor(() -> row(comments, R.id.fcomment, "谢谢鼓励") != null);
		// The Comment list includes the post itself, matched by its content, whose evaluate view
		// holds the comment count; that view is kept and read again after the sends.
		TextView count = (TextView) row(comments, R.id.content, "今天练腿，深蹲五组。").findViewById(R.id.evaluate);
		int before = Integer.parseInt(count.getText().toString());

		send(comment, "练得真好");
		Screens.waitFor(() -> row(comments, R.id.fcomment, "练得真好") != null);

		// Tapping hfclick on a comment puts the screen into reply mode, seen as hf_text becoming
		// visible; the next send then becomes a reply to that comment.
		row(comments, R.id.fcomment, "谢谢鼓励").findViewById(R.id.hfclick).performClick();
		assertEquals(View.VISIBLE, comment.findViewById(R.id.hf_text).getVisibility());
		send(comment, "不客气");
		Screens.waitFor(() -> row(comments, R.id.fcomment, "不客气") != null);

		View reply = row(comments, R.id.fcomment, "不客气");
		assertEquals(View.VISIBLE, reply.findViewById(R.id.huifu).getVisibility());
		assertEquals("王五", ((TextView) reply.findViewById(R.id.huifuname)).getText().toString());
		assertEquals("李四", ((TextView) reply.findViewById(R.id.fname)).getText().toString());
		assertEquals(View.GONE, row(comments, R.id.fcomment, "练得真好").findViewById(R.id.huifu).getVisibility());
		// Two sends so far, one comment and one reply, so a count of 5 before must now read 7.
		assertEquals(String.valueOf(before + 2), count.getText().toString());

		send(comment, "明天继续"); // a plain comment after the reply is no reply
		Screens.waitFor(() -> row(comments, R.id.fcomment, "明天继续") != null);
		assertEquals(View.GONE, row(comments, R.id.fcomment, "明天继续").findViewById(R.id.huifu).getVisibility());
	}

	/**
	 * Typing into comment_it_edit and clicking btn_pl is the whole send; it becomes a reply or not
	 * depending on the mode the screen is in at that moment.
	 */
	private static void send(Comment comment, String text) {
		((EditText) comment.findViewById(R.id.comment_it_edit)).setText(text);
		comment.findViewById(R.id.btn_pl).performClick();
	}

	/** The row of the list whose view `id` shows the text, or null. */
	static View row(ListView list, int id, String text) {
		// populateItems lays out the list's children, so getChildCount reflects the adapter's
		// current data; without it, rows added after the first layout would not be found.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
				return list.getChildAt(i);
		}
		return null;
	}
}
