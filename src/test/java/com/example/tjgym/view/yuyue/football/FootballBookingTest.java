/*
 * Orders an afternoon slot on the second date tab of a football pitch and checks it shows in the
 * user's orders awaiting confirmation. The booking screen first loads today's morning slots, and
 * switching date and period reloads the list before the first row is selected. The bottom bar
 * passes the slot and date to ChangCiSelected, where the first session is submitted and the alert
 * confirmed to open FootballDingdan. Each row lookup calls populateItems so it reflects the
 * adapter's current data.
 */
package com.example.tjgym.view.yuyue.football;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FootballBookingTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void slotChosenForTomorrowAfternoonIsOrderedAndListedInMyOrders() {
		Screens.logIn("2", "李四", "13800000002");
		Intent pitch = new Intent().putExtra("ID", "1").putExtra("Xiu_F_Name", "南开五人制足球馆");
		FootballBooking booking = Robolectric.buildActivity(FootballBooking.class, pitch).setup().get();
		ListView slots = (ListView) booking.findViewById(R.id.list_data);
		Screens.waitFor(() -> slots.getAdapter() != null); // today's morning, loaded on opening
		// two_rela is the second date tab; the intent below carries day(1), tomorrow.
		booking.findViewById(R.id.two_rela).performClick();
		booking.findViewById(R.id.lin_afternoon).performClick();
		// row can be null until laid out; text then returns null and the wait keeps polling.
		Screens.waitFor(() -> "14:00-16:00".equals(text(row(slots, 0), R.id.shijianduan)));
		row(slots, 0).findViewById(R.id.imagebuttonSelected).performClick();
		row(slots, 0); // the checked row, bound again, reports its counts
		// This slot reports 3 in all and 0 sold.
		Screens.waitFor(() -> "3".equals(text(booking, R.id.all)));
		assertEquals("0", text(booking, R.id.sold));

		booking.findViewById(R.id.relabelow).performClick();
		Intent chosen = shadowOf(booking).getNextStartedActivity();
		assertEquals("14:00-16:00", chosen.getStringExtra("shijianduanselected"));
		// day(1) gives tomorrow in yyyyMMdd, the form the intent carries.
		assertEquals(day(1), chosen.getStringExtra("yearMonthDay"));
		ChangCiSelected changci = Robolectric.buildActivity(ChangCiSelected.class, chosen).setup().get();
		// btn_three turning visible shows the sessions have loaded.
		Screens.waitFor(() -> changci.findViewById(R.id.btn_three).getVisibility() == View.VISIBLE);
		// btn_one is the first session, listed in the order as session 1.
		changci.findViewById(R.id.btn_one).performClick();
		changci.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button confirms the order; the FootballDingdan intent is then read from the
		// ChangCiSelected screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		FootballDingdan mine = Robolectric.buildActivity(FootballDingdan.class, shadowOf(changci).getNextStartedActivity())
				.setup().get();
		ListView orders = (ListView) mine.findViewById(R.id.lv);
		// Waits for exactly one order, the one just placed.
		Screens.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		View order = row(orders, 0);
		assertEquals("场馆: 南开五人制足球馆", text(order, R.id.foot_name));
		assertEquals("场次：第1场(14:00-16:00)", text(order, R.id.foot_changci));
		assertEquals("待商家确认", text(order, R.id.venue_state));
	}

	/** The list's row at a position, as laid out on screen. */
	private static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View parent, int id) {
		// A null parent gives null, so waits can poll before rows exist.
		return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Goes through the decor view so an Activity's views are read by the same View helper.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** yyyyMMdd of today plus some days. */
	private static String day(int plus) {
		Calendar calendar = Calendar.getInstance();
		// add carries into the next month or year when the day runs past the end.
		calendar.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
	}
}
