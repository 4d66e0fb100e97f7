/*
 * Walks the course flow from the lesson center: category grid, then the courses of the first
 * category, then one course's detail with its comments. Each screen is built from the Intent the
 * previous click started. The helpers rows, header and row read ListView items through the adapter
 * rather than through laid-out children. They are package-visible because the comment and video
 * tests reuse them. setUp logs a user in before each test.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonCenterTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("1", "张三", "13800000001");
	}

	@Test
	public void categoryListsItsCoursesAndACourseShowsDetailAndComments() {
		LessonCenter center = Robolectric.buildActivity(LessonCenter.class).setup().get();
		// Opens the category screen; next(center) then picks up the Intent this click recorded.
		center.findViewById(R.id.btn_lesson_class).performClick();
		LessonClass classes = Robolectric.buildActivity(LessonClass.class, next(center)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) classes.findViewById(R.id.lesson);
		Screens.waitFor(() -> grid.getAdapter() != null);
		// Building the first cell through the adapter needs no layout of the grid.
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("减脂塑形", text(first, R.id.lessonclassname));
		first.findViewById(R.id.lbuju).performClick();

		LessonList list = Robolectric.buildActivity(LessonList.class, next(classes)).setup().get();
		ListView courses = (ListView) list.findViewById(R.id.list);
		// Waits for the three courses of the first category; the list's title must match the
		// category name that was clicked.
		Screens.waitFor(() -> courses.getAdapter() != null && rows(courses).size() == 3);
		assertEquals("减脂塑形", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
		View hiit = row(courses, R.id.lesson_name, "HIIT高效燃脂");
		assertEquals("50金币", text(hiit, R.id.lesson_money));
		// The click goes to the row's inner lesson_item view, which must start CourseCenter for
		// next(list) to return an Intent.
		hiit.findViewById(R.id.lesson_item).performClick();

		CourseCenter course = Robolectric.buildActivity(CourseCenter.class, next(list)).setup().get();
		ListView detailList = (ListView) course.findViewById(R.id.xlv_course_details_list);
		// The introduction lives in a header view, so it is looked up with header() and not
		// rows().
		TextView intro = (TextView) header(detailList, R.id.kc_details);
		Screens.waitFor(() -> intro.getText().length() > 0);
		assertEquals("高强度间歇训练，适合有一定基础的学员。", intro.getText().toString());
		// The comment button is pressed on every check, until at least two comment rows follow the
		// headers. A press made before the course has loaded is thus simply repeated.
		Screens.waitFor(() -> {
			header(detailList, R.id.btn_kcpj).performClick();
			return rows(detailList).size() >= 2;
		});
		View comment = row(detailList, R.id.pj_content, "强度很大，坚持下来效果明显");
		assertEquals("张三", text(comment, R.id.pj_name));
		assertEquals("加油，注意动作标准", text(comment, R.id.pt_content));
	}

	/**
	 * Returns the Intent that the last click on from started; Robolectric removes it once read, so
	 * each screen's Intent is read exactly once.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows of a list below its header views. */
	static List<View> rows(ListView list) {
		// For a list with headers or footers this is the wrapping adapter, whose positions count
		// the header and footer views too.
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		// Example: with one header, three courses and one footer the count is 5, so i runs from 1
		// to 3 and three rows come back.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** A view in the list's header views (which needn't be laid out). */
	static View header(ListView list, int id) {
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			// For a header position the wrapping adapter hands back the header view itself, so a
			// click on what is found here reaches the screen's own listener.
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null)
				return found;
		}
		// Fails the test, rather than returning null, when no header holds the id.
		throw new AssertionError("no header view " + id);
	}

	/**
	 * Returns the first row whose TextView under id shows exactly text. Every row must have such a
	 * view, or this throws instead of skipping the row.
	 */
	static View row(ListView list, int id, String text) {
		for (View row : rows(list))
			if (text.equals(((TextView) row.findViewById(id)).getText().toString()))
				return row;
		throw new AssertionError("no row " + text);
	}
}
