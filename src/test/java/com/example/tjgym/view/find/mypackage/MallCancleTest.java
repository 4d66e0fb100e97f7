/*
 * Follows one booking slot of pitch 1 through ordering and then closing. placesLeft reads a slot's
 * remaining places from a freshly built FootballBooking. changci builds ChangCiSelected for this
 * venue, today and the 11:00-13:00 slot, and waits until both pitch buttons show. The test orders
 * pitch 1, so places drop from 2 to 1, and finds that order awaiting confirmation in MallRecord.
 * In MallCancle it then picks today, the slot and the free pitch 2 and closes it. After that,
 * places read 0 and the order screen refuses both pitches. Each step relies on the state the
 * previous one left, so their order matters.
 */
package com.example.tjgym.view.find.mypackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.yuyue.football.ChangCiSelected;
import com.example.tjgym.view.yuyue.football.FootballBooking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MallCancleTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void merchantSeesTheOrderAndClosesTheSlotsLastPitch() {
		Screens.logIn("1", "张三", "13800000001");
		// today 11:00-13:00 has two pitches; the user orders the first
		assertEquals("2", placesLeft("11:00-13:00"));
		ChangCiSelected order = changci();
		order.findViewById(R.id.btn_one).performClick();
		order.findViewById(R.id.btn_submit).performClick();
		// An alert dialog appearing after submit is taken as the order having gone through; its
		// text is not checked.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("1", placesLeft("11:00-13:00"));

		// the merchant of pitch 1 sees it among its reservations
		MallSelected centre = Robolectric.buildActivity(MallSelected.class, new Intent().putExtra("foot_id", "1"))
				.setup().get();
		centre.findViewById(R.id.mall_record).performClick();
		MallRecord record = Robolectric.buildActivity(MallRecord.class, shadowOf(centre).getNextStartedActivity())
				.setup().get();
		ListView orders = (ListView) record.findViewById(R.id.lv);
		// The wait ends once some row contains the ordered slot's text among the reservations.
		Screens.waitFor(() -> orders.getAdapter() != null && rowWith(orders, "场次：第1场(11:00-13:00)") != null);
		assertEquals("待确认", text(rowWith(orders, "场次：第1场(11:00-13:00)"), R.id.tv_queren));

		// and closes the other pitch of that slot: date, time slot, then the free pitch
		centre.findViewById(R.id.mall_cancle).performClick();
		MallCancle cancle = Robolectric.buildActivity(MallCancle.class, shadowOf(centre).getNextStartedActivity())
				.setup().get();
		cancle.findViewById(R.id.cancle_date).performClick();
		Calendar today = Calendar.getInstance();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date dialog is set to today and confirmed with its positive button, matching the
		// yearMonthDay that changci passes.
		date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		cancle.findViewById(R.id.cancle_time).performClick();
		// The time slots come as a list inside an alert dialog; waiting for all six entries makes
		// sure they have loaded before one is clicked.
		ListView times = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_item);
		Screens.waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() == 6);
		// Passing a null view still fires the item click listener for position 1, which the final
		// checks show is the 11:00-13:00 slot.
		times.performItemClick(null, 1, 0);
		AlertDialog pitches = ShadowAlertDialog.getLatestAlertDialog();
		// The pitch dialog shows its pitch buttons only once they have loaded; btn_two becoming
		// visible is the cue.
		Screens.waitFor(() -> pitches.findViewById(R.id.btn_two).getVisibility() == View.VISIBLE);
		pitches.findViewById(R.id.btn_one).performClick();
		// Pitch 1 was ordered earlier, so choosing it only raises a toast.
		assertEquals("本场次已经预约出去", ShadowToast.getTextOfLatestToast());
		pitches.findViewById(R.id.btn_two).performClick();
		assertEquals("第2场", ((TextView) cancle.findViewById(R.id.cancle_changci)).getText().toString());
		cancle.findViewById(R.id.cancle_ok).performClick();
		Screens.waitFor(() -> "取消场次成功".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// now the slot has no place left and can't be ordered
		assertEquals("0", placesLeft("11:00-13:00"));
		ChangCiSelected again = changci();
		// With both pitches taken, tapping pitch 2 only shows a toast, and submitting with no
		// pitch chosen is refused by a second toast.
		again.findViewById(R.id.btn_two).performClick();
		assertEquals("本场次已经预约出去", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择场次", ShadowToast.getTextOfLatestToast());
	}

	/** What FootballBooking shows as places left in a slot of pitch 1 this morning. */
	private static String placesLeft(String time) {
		// A new FootballBooking is built on every call so the figure reflects the latest orders
		// and closures.
		FootballBooking booking = Robolectric.buildActivity(FootballBooking.class,
				new Intent().putExtra("ID", "1").putExtra("Xiu_F_Name", "南开五人制足球馆")).setup().get();
		ListView slots = (ListView) booking.findViewById(R.id.list_data);
		Screens.waitFor(() -> slots.getAdapter() != null && rowWith(slots, time) != null);
		return text(rowWith(slots, time), R.id.shengyu);
	}

	/** ChangCiSelected for pitch 1, today, 11:00-13:00, once its pitches have loaded. */
	private static ChangCiSelected changci() {
		Calendar today = Calendar.getInstance();
		Intent intent = new Intent().putExtra("ID", "1").putExtra("Xiu_F_Name", "南开五人制足球馆")
				.putExtra("yearMonthDay", String.format("%tY%<tm%<td", today)).putExtra("day_select", "上午")
				.putExtra("shijianduanselected", "11:00-13:00");
		ChangCiSelected changci = Robolectric.buildActivity(ChangCiSelected.class, intent).setup().get();
		Screens.waitFor(() -> changci.findViewById(R.id.btn_two).getVisibility() == View.VISIBLE);
		return changci;
	}

	/** The list row, as laid out on screen, that shows the text. */
	private static View rowWith(ListView list, String shown) {
		// populateItems lays out the current children so rows added since the last layout can be
		// searched.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so
			// a slot time inside a longer label still matches.
			list.getChildAt(i).findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return list.getChildAt(i);
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
