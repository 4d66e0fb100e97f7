/*
 * Walks the training screens under Robolectric: the programme list, a programme's seven-day plan,
 * one day's exercises, an exercise's demo as GIF and as video, and a programme's coach dialog.
 * Each screen fills its list asynchronously, so the tests poll row counts through rows and row,
 * which leave out the header views the lists add. Started activities are not run here, so each
 * next screen is built by hand from the intent the previous one started. The chosen programme is
 * read from the static MyApplication.xunlianmiji_ID, which is why the second test sets it before
 * opening a day.
 */
package com.example.tjgym.view.find.xunlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void browseProgrammesAndOpenOnesSevenDayPlan() {
		ActivityXunlianMijiMessage list = Robolectric.buildActivity(ActivityXunlianMijiMessage.class).setup().get();
		ListView programmes = list.findViewById(R.id.xl_activity_xunlian_miji_message);
		Screens.waitFor(() -> rows(programmes) == 3);
		View first = row(programmes, 0);
		assertEquals("七日燃脂计划", text(first, R.id.tv_xunlian_miji_item1_title));
		// The current read count is kept so that the reload below can expect exactly one more.
		int read = Integer.parseInt(text(first, R.id.tv_xunlian_miji_item1_dianjicishu_count));

		// getNextStartedActivity also removes the intent from the shadow's queue, so each later
		// call sees only newer starts.
		first.findViewById(R.id.iv_xunlian_miji_item1).performClick();
		Intent plan = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityXunlian7.class.getName(), plan.getComponent().getClassName());
		assertEquals("1", MyApplication.xunlianmiji_ID);
		// the read counted by the tap shows in the list
		ActivityXunlianMijiMessage again = Robolectric.buildActivity(ActivityXunlianMijiMessage.class).setup().get();
		ListView reloaded = again.findViewById(R.id.xl_activity_xunlian_miji_message);
		// A freshly built list reads the count again. Polling until row 0 shows read + 1 (for
		// example 41 after 40) proves the tap was counted beyond the first screen's views.
		Screens.waitFor(() -> rows(reloaded) == 3
				&& text(row(reloaded, 0), R.id.tv_xunlian_miji_item1_dianjicishu_count).equals(String.valueOf(read + 1)));

		// Built from the very intent the list started, so the plan screen gets whatever extras the
		// list put in.
		ActivityXunlian7 seven = Robolectric.buildActivity(ActivityXunlian7.class, plan).setup().get();
		ListView days = seven.findViewById(R.id.lv_xun_lian);
		Screens.waitFor(() -> rows(days) == 7);
		row(days, 2).findViewById(R.id.iv_background).performClick(); // day 3 is a rest day
		// Null here means the tap on the third row started nothing at all.
		assertNull(shadowOf(seven).getNextStartedActivity());
		row(days, 1).findViewById(R.id.iv_background).performClick();
		Intent day = shadowOf(seven).getNextStartedActivity();
		assertEquals(ActivityXunlianXm.class.getName(), day.getComponent().getClassName());
		// Row index 1 is the second day, and it travels as the string extra "2", not as an int.
		assertEquals("2", day.getStringExtra("day_time"));
	}

	@Test
	public void openADaysExercisesAndAnExercisesDemo() {
		// This must be set before the day screen is built, because the chosen programme is read
		// from this static field.
		MyApplication.xunlianmiji_ID = "1";
		Intent dayTwo = new Intent().putExtra("day_time", "2");
		ActivityXunlianXm day = Robolectric.buildActivity(ActivityXunlianXm.class, dayTwo).setup().get();
		ListView exercises = day.findViewById(R.id.lv_xun_lian);
		Screens.waitFor(() -> rows(exercises) == 2);
		View squat = row(exercises, 0);
		assertEquals("深蹲", text(squat, R.id.tv_xun_lian_title));
		assertEquals("4组 × 15次", text(squat, R.id.tv_xun_lian_zu));

		squat.findViewById(R.id.xlxm_all).performClick();
		Intent demo = shadowOf(day).getNextStartedActivity();
		assertEquals(ActivityDongZuoYanshi.class.getName(), demo.getComponent().getClassName());
		assertEquals("13", demo.getStringExtra("user_id"));

		SoLoader.setInTestMode(); // Fresco's native libraries: none under Robolectric
		ActivityDongZuoYanshi gif = Robolectric.buildActivity(ActivityDongZuoYanshi.class, demo).setup().get();
		assertEquals("深蹲", ((TextView) gif.findViewById(R.id.pinban)).getText().toString());
		ListView steps = gif.findViewById(R.id.ac_hz_lv);
		// Nine rows from one adapter: headings such as those at index 0 and index 3 mixed with
		// step lines such as the one at index 1.
		Screens.waitFor(() -> rows(steps) == 9);
		assertEquals("动作要领", text(row(steps, 0), R.id.tv_huodong_yaodina));
		assertEquals("双脚与肩同宽", text(row(steps, 1), R.id.dongzuo_tv1));
		assertEquals("呼吸方式", text(row(steps, 3), R.id.tv_huodong_yaodina));

		// the same demo as a video
		Intent video = new Intent(demo).setClass(day, ActivityDongZuoYanshi2.class);
		// The copied demo intent keeps every extra and changes only the target class, so the video
		// screen is asked about the same exercise.
		ActivityDongZuoYanshi2 mpg = Robolectric.buildActivity(ActivityDongZuoYanshi2.class, video).setup().get();
		ListView videoSteps = mpg.findViewById(R.id.ac_hz_lv);
		Screens.waitFor(() -> rows(videoSteps) == 9);
		assertEquals("膝盖方向与脚尖一致", text(row(videoSteps, 8), R.id.dongzuo_tv1));
	}

	@Test
	public void seeAProgrammesCoach() {
		ActivityXunlianMijiMessage list = Robolectric.buildActivity(ActivityXunlianMijiMessage.class).setup().get();
		ListView programmes = list.findViewById(R.id.xl_activity_xunlian_miji_message);
		Screens.waitFor(() -> rows(programmes) == 3);
		row(programmes, 1).findViewById(R.id.iv_jianlian_jinajie).performClick();

		// getLatestDialog gives the last dialog shown in this test. Its fields fill in later, so
		// the coach's name is polled rather than read at once.
		android.app.Dialog coach = ShadowDialog.getLatestDialog();
		Screens.waitFor(() -> "李教练".equals(((TextView) coach.findViewById(R.id.diolog_jiaolian_name)).getText().toString()));
		assertEquals("南开力量工作室", ((TextView) coach.findViewById(R.id.dilog_huiguan)).getText().toString());
		coach.findViewById(R.id.dilog_close).performClick();
		// The close button must dismiss the dialog itself, not just its contents.
		assertEquals(false, coach.isShowing());
	}

	/** Data rows of a list (without XListView's header and the footers). */
	static int rows(ListView list) {
		// XListView's header and footers wrap the real adapter in a HeaderViewListAdapter, so the
		// wrapped one is counted instead. A list with no adapter yet counts 0, which keeps the
		// callers' waitFor polling.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The view of data row i, as the list's adapter makes it. */
	static View row(ListView list, int i) {
		// Adapter positions count header views first, so with one header, data row 2 is position
		// 3.
		int position = list.getHeaderViewsCount() + i;
		// Passing a null convertView makes a new view on each call. Clicks on it run the adapter's
		// listeners, but it is not the view laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		// Throws if the id is missing from the row or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
