/*
 * Exercises JianKangMainActivity and the screens opened from its step, weight and calorie lines,
 * each test logging in a seeded user first. Values that arrive through the main looper are polled
 * with Screens.waitFor, and every screen opened by a click is built from the intent the hub
 * recorded. Pairing is tested by moving the main looper's clock ten seconds ahead.
 */
package com.example.tjgym.view.jiankang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.jiankang.shouhuanpressed.ColuliActivity;
import com.example.tjgym.view.jiankang.shouhuanpressed.ShouHuanStepActivity;
import com.example.tjgym.view.jiankang.tizhongchengpressed.TizhongActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JianKangMainActivityTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void hubShowsHeightAndLatestWeight() {
		Screens.logIn("1", "张三", "13800000001");
		JianKangMainActivity hub = Robolectric.buildActivity(JianKangMainActivity.class).setup().get();
		// Waits on the height, which arrives with the network answer; weight and BMI then follow
		// directly, 65.5 / 1.75² ≈ 21.39 giving 21.4.
		Screens.waitFor(() -> "175".equals(text(hub, R.id.tizhong_height)));
		assertEquals("65.5", text(hub, R.id.tizhong_weight));
		assertEquals("21.4", text(hub, R.id.tizhong_bmi));
	}

	@Test
	public void stepGoalSetIsKeptForTheNextVisit() {
		Screens.logIn("2", "李四", "13800000002");
		JianKangMainActivity hub = Robolectric.buildActivity(JianKangMainActivity.class).setup().get();
		// Asserted without waiting, so 李四's goal of 8000 must be shown as soon as the hub is set
		// up.
		assertEquals("8000", text(hub, R.id.shouhuan_goal));
		hub.findViewById(R.id.shouhuan_goal).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.goal_step_edit)).setText("12000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast marks the goal as stored; a new hub then shows whether it is read back on the
		// next visit.
		Screens.waitFor(() -> "目标步数已设置".equals(ShadowToast.getTextOfLatestToast()));

		JianKangMainActivity again = Robolectric.buildActivity(JianKangMainActivity.class).setup().get();
		assertEquals("12000", text(again, R.id.shouhuan_goal));
	}

	@Test
	public void uploadedReadingsShowInTheStepsAndWeightCharts() {
		Screens.logIn("3", "王五", "13800000003");
		JianKangMainActivity hub = Robolectric.buildActivity(JianKangMainActivity.class).setup().get();
		// Feeds a reading straight to MShowHuanFragment's onStepChange, 12345 steps plus two
		// further values; the upload counts as done once anything is logged under the 手环上传 tag.
		for (Fragment page : hub.getSupportFragmentManager().getFragments())
			if (page instanceof MShowHuanFragment)
				((MShowHuanFragment) page).onStepChange(12345, 8.64f, 432); // the bracelet counts
		Screens.waitFor(() -> !ShadowLog.getLogsForTag("手环上传").isEmpty());
		((EditText) hub.findViewById(R.id.tizhong_input)).setText("75.2");
		hub.findViewById(R.id.tizhong_record).performClick();
		// The hub's latest weight changes to the recorded 75.2 only after its record request is
		// answered.
		Screens.waitFor(() -> "75.2".equals(text(hub, R.id.tizhong_weight)));

		hub.findViewById(R.id.shouhuan_line_step).performClick();
		// getNextStartedActivity returns intents in order and removes them, so each chart screen
		// is built right after its own click.
		ShouHuanStepActivity steps = Robolectric
				.buildActivity(ShouHuanStepActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		Screens.waitFor(() -> "12345".equals(text(steps, R.id.taday_step)));
		// Expecting the maximum to equal today's count means no earlier seeded step count for 王五
		// may exceed 12345.
		assertEquals("12345", text(steps, R.id.max_stepss));

		hub.findViewById(R.id.tizhong_line_weight).performClick();
		TizhongActivity weight = Robolectric
				.buildActivity(TizhongActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		Screens.waitFor(() -> "75.2".equals(text(weight, R.id.tizhong_kg_tv)));
		// 80.4 lies above the new 75.2, so the highest weight must come from this user's earlier
		// readings.
		assertEquals("80.4", text(weight, R.id.tv_zuidazhi_tizhong));
		assertEquals("正常", text(weight, R.id.tizhong_pingjia_tv)); // BMI 23.2 at the seed's 180 cm
	}

	@Test
	public void backKeyClosesTheCalorieScreen() {
		Screens.logIn("1", "张三", "13800000001");
		JianKangMainActivity hub = Robolectric.buildActivity(JianKangMainActivity.class).setup().get();
		hub.findViewById(R.id.shouhuan_line_calorie).performClick();
		ColuliActivity calorie = Robolectric
				.buildActivity(ColuliActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		// onKeyDown is called directly; the screen must both start the hub again and finish
		// itself.
		calorie.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(JianKangMainActivity.class.getName(),
				shadowOf(calorie).getNextStartedActivity().getComponent().getClassName());
		assertTrue(calorie.isFinishing());
	}

	@Test
	public void pairingWithNoBraceletSaysNoneWasFound() {
		Screens.logIn("1", "张三", "13800000001");
		JianKangMainActivity hub = Robolectric.buildActivity(JianKangMainActivity.class).setup().get();
		hub.findViewById(R.id.shouhuan_connect).performClick();
		assertEquals("正在搜索手环...", text(hub, R.id.shouhuan_state));
		// idleFor moves the looper's clock ten seconds and runs the delayed tasks due by then, so
		// the search times out without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("未发现手环", text(hub, R.id.shouhuan_state));
		assertEquals("未发现手环，请确认手环已打开并靠近手机", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the text of the view with that id; a view that is not a TextView would fail the cast.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
