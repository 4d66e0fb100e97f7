/*
 * Posts course comments through LessonComment and checks the outcome by the latest toast. A user
 * posting on course 103 sees the success toast and then finds the comment listed in that course's
 * detail. A user posting on course 102 gets the refusal toast. post builds the comment screen for
 * a subject id, types the text and presses submit, leaving the caller to wait for the toast it
 * expects.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.liaotian.CourseCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LessonCommentTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void commentOnABoughtCourseIsListedWithTheCourse() {
		Screens.logIn("3", "王五", "13800000003");
		LessonComment comment = post("103", "跟练第三天，出汗很多");
		// Success shows only as the toast text; the comment screen must also be finishing once it
		// appears.
		Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(comment.isFinishing());

		// The detail screen is opened with a "show" map extra. Its Subject_Id is 103, matching the
		// comment posted above, and IsBuy is "1".
		HashMap<String, String> show = new HashMap<String, String>();
		show.put("Subject_Id", "103");
		show.put("Subject_Cate", "1");
		show.put("Subject_Money", "50");
		show.put("IsBuy", "1");
		CourseCenter course = Robolectric.buildActivity(CourseCenter.class, new Intent().putExtra("show", show))
				.setup().get();
		ListView list = (ListView) course.findViewById(R.id.xlv_course_details_list);
		// Waits for at least three comment rows, the new one among them. The comment button is
		// pressed again on each check until they arrive.
		Screens.waitFor(() -> {
			LessonCenterTest.header(list, R.id.btn_kcpj).performClick();
			return LessonCenterTest.rows(list).size() >= 3;
		});
		TextView name = (TextView) LessonCenterTest.row(list, R.id.pj_content, "跟练第三天，出汗很多").findViewById(R.id.pj_name);
		assertEquals("王五", name.getText().toString());
	}

	@Test
	public void commentOnACourseNotBoughtIsRefused() {
		Screens.logIn("2", "李四", "13800000002");
		post("102", "还没买也想评论");
		// The refusal is checked only through the toast text; no screen state is asserted.
		Screens.waitFor(() -> "未购买无法评论".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns right after submit without waiting, so each test decides which toast to wait for.
	 */
	private static LessonComment post(String subjectId, String text) {
		LessonComment comment = Robolectric.buildActivity(LessonComment.class,
				new Intent().putExtra("Subject_Id", subjectId)).setup().get();
		((EditText) comment.findViewById(R.id.editText)).setText(text);
		comment.findViewById(R.id.submit).performClick();
		return comment;
	}
}
