/*
 * Each test starts from a freshly built ShowMain with a logged-in user stored as local row 1, taps
 * one drawer entry and checks the screen it opens once the backend has answered. Robolectric
 * records started activities instead of showing them, so each next screen is built by hand from
 * the intent the previous screen started. The text helper returns an empty string for a missing
 * view, so conditions polled by Screens.waitFor stay false instead of throwing.
 */
package com.example.tjgym.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.backend.AccountApi;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.find.huodong.MyActivityCenter;
import com.example.tjgym.view.find.mypackage.Record;
import com.example.tjgym.view.jiankang.JianKangMainActivity;
import com.example.tjgym.view.min.BackPassword;
import com.example.tjgym.view.min.MessageCenter;
import com.example.tjgym.view.min.SetAccount;
import com.example.tjgym.view.min.SystemMsg;
import com.example.tjgym.view.min.SystemSet;
import com.example.tjgym.view.min.new_password;
import com.example.tjgym.view.other.MyDynamic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The rows of ShowMain's side drawer and the screens they open, with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class LeftFragmentTest {
	/**
	 * The phone number given at login; the account screen and the password reset both expect it.
	 */
	private static final String PHONE = "13800000001";
	private ShowMain main;

	@Before
	public void setUp() {
		Screens.startBackend();
		// The user row is stored before ShowMain is built, so it already exists when the screen is
		// created.
		Screens.logIn("1", "张三", PHONE);
		main = Robolectric.buildActivity(ShowMain.class).setup().get();
	}

	@Test
	public void messageCentreLeadsToTheSystemMessages() {
		main.findViewById(R.id.qwe).performClick(); // the head icon stores the user's messages
		// The messages arrive asynchronously, so the local message table is polled until both are
		// stored, and only then is the message centre opened.
		Screens.waitFor(() -> new MsgDao(main).listMsgMaps(null, null).size() == 2);
		MessageCenter centre = open(R.id.messagecenter, MessageCenter.class);
		View entry = centre.findViewById(R.id.message_top);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		SystemMsg messages = Robolectric.buildActivity(SystemMsg.class, shadowOf(centre).getNextStartedActivity())
				.setup().get();
		ListView list = messages.findViewById(R.id.msg_list);
		// Two rows are expected, and the first row's text is checked too, so their order is part
		// of the expectation.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("你预约的场馆明天开放，别忘了签到。", text(list.getAdapter().getView(0, null, list), R.id.msg_content));
	}

	@Test
	public void myActivitiesListTheActivitiesJoinedLatestFirst() {
		ListView list = open(R.id.activitycenter, MyActivityCenter.class).findViewById(R.id.list);
		// The list fills after the backend answers, so its count is polled instead of read once.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("海河夜跑挑战赛", text(list.getAdapter().getView(0, null, list), R.id.venue_name));
	}

	@Test
	public void myPostsListMyOwnPosts() {
		MyDynamic posts = open(R.id.mydynamics, MyDynamic.class);
		assertEquals("我的动态", text(posts.getWindow().getDecorView(), R.id.top_title));
		ListView list = posts.findViewById(R.id.xlv_dynamic_list);
		// The post may be at any position, so every row is built and checked on each round.
		Screens.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (text(list.getAdapter().getView(i, null, list), R.id.content).equals("游泳一千米，打卡。"))
					return true;
			return false;
		});
	}

	@Test
	public void consumptionRecordsShowWhatCoinsPaidFor() {
		ListView list = open(R.id.consumption, Record.class).findViewById(R.id.consumption_list);
		// The adapter is null until the records arrive, which is why it is checked before
		// counting.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("HIIT高效燃脂", text(list.getAdapter().getView(0, null, list), R.id.consumename));
	}

	@Test
	public void rechargeRecordsListTheUsersTopUpsLatestFirst() {
		Record record = open(R.id.recharge_record, Record.class);
		// The same Record screen is opened from the recharge row, and its title view,
		// R.id.consumption, shows the recharge title.
		assertEquals("充值记录", text(record.getWindow().getDecorView(), R.id.consumption));
		ListView list = record.findViewById(R.id.recharge_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View latest = list.getAdapter().getView(0, null, list);
		// Four fields of the newest row are joined with single spaces and compared in one
		// assertion; for the second row only the state is checked.
		assertEquals("60金币 2017-02-25 12:00:00 ￥6 充值失败", text(latest, R.id.rechargegold) + " "
				+ text(latest, R.id.rechargetime) + " " + text(latest, R.id.rechargemoney) + " " + text(latest, R.id.rechargestate));
		assertEquals("已完成", text(list.getAdapter().getView(1, null, list), R.id.rechargestate));
	}

	@Test
	public void settingsShowTheBindingAndVersionAndChangeThePasswordBackToThem() {
		SystemSet settings = open(R.id.myset, SystemSet.class);
		settings.findViewById(R.id.accountbinding).performClick();
		SetAccount account = Robolectric.buildActivity(SetAccount.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		assertEquals(PHONE, text(account.getWindow().getDecorView(), R.id.account_phone));
		settings.findViewById(R.id.checkupdates).performClick();
		// The update check answers with a dialog, so the newest dialog is polled until its message
		// contains the up-to-date text.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg).contains("已是最新版本"));

		settings.findViewById(R.id.modifypassword).performClick();
		BackPassword back = Robolectric.buildActivity(BackPassword.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		((EditText) back.findViewById(R.id.back_username)).setText(PHONE);
		back.findViewById(R.id.btn_get_captcha).performClick();
		// The captcha is read from AccountApi once the backend has issued one for this phone, then
		// typed in as a user would.
		Screens.waitFor(() -> AccountApi.captchaFor(PHONE) != null);
		long until = System.currentTimeMillis() + 500; // the answer reaches the screen
		// Waiting on the clock still idles the main looper on every round, and that idling is what
		// delivers the answer.
		Screens.waitFor(() -> System.currentTimeMillis() > until);
		((EditText) back.findViewById(R.id.back_captcha)).setText(AccountApi.captchaFor(PHONE));
		back.findViewById(R.id.back_next).performClick();
		new_password change = Robolectric.buildActivity(new_password.class, shadowOf(back).getNextStartedActivity())
				.setup().get();
		((EditText) change.findViewById(R.id.back_pass)).setText("246810");
		((EditText) change.findViewById(R.id.back_again_pass)).setText("246810");
		change.findViewById(R.id.back_ok).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it and check it.
		Screens.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertEquals(SystemSet.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void healthAsksForBluetoothThenOpensTheHealthScreen() {
		main.findViewById(R.id.jiankang).performClick();
		// The health entry first requests Bluetooth with a result request; receiveResult hands
		// RESULT_OK back to ShowMain as if the user had agreed.
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
		Intent next = shadowOf(main).getNextStartedActivity();
		// After that result, ShowMain starts the health screen with the search extra set to the
		// string "true".
		assertEquals("true", next.getStringExtra("search"));
		JianKangMainActivity health = Robolectric.buildActivity(JianKangMainActivity.class, next).setup().get();
		// The height field fills from backend data, so the wait ends when it shows 175.
		Screens.waitFor(() -> "175".equals(text(health.getWindow().getDecorView(), R.id.tizhong_height)));
	}

	/** Taps the drawer's row and starts the screen that it opens. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		main.findViewById(row).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
		// what the latest tap started.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(View parent, int id) {
		View found = parent.findViewById(id);
		// Assumes the ID names a TextView; a view that is not found gives an empty string.
		return found == null ? "" : ((TextView) found).getText().toString();
	}
}
