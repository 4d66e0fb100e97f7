/*
 * Books a same-day venue visit end to end. The book helper fills VenueBookInfortation, picks today
 * from its popup, chooses a package card through UserCard's result and submits on BookInforOk. The
 * first test follows the success dialog to MyReservation, opens the booking's state page, cancels
 * it and checks that a fresh list shows it cancelled. The second test books the same venue and day
 * twice and expects the duplicate-booking message. Helpers read the app's dialog through its
 * txt_msg view and take list rows after the header at position 0.
 */
package com.example.tjgym.view.yuyue.changguan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.mypackage.ReservationState;
import com.example.tjgym.view.find.mypackage.UserCard;
import com.example.tjgym.view.min.MyReservation;
import com.example.tjgym.view.yuyue.BookInforOk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VenueBookInfortationTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void visitBookedWithAComboCardIsInMyBookingsAndCanBeCancelled() {
		Screens.logIn("1", "张三", "13800000001");
		// Venue 101 with RegId 1 for user 1; the helper returns the confirm screen after
		// submitting.
		BookInforOk confirm = book("101", "1", "张三");
		// The card picked in UserCard is what the confirm screen names.
		assertEquals("天津通用月卡套餐", text(confirm, R.id.card));
		Screens.waitFor(() -> "预约成功".equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();

		// MyReservation is built from the intent the confirm screen started once its dialog was
		// dismissed.
		MyReservation mine = Robolectric.buildActivity(MyReservation.class, shadowOf(confirm).getNextStartedActivity())
				.setup().get();
		View booking = firstBooking(mine);
		assertEquals("南开力健健身馆", text(booking, R.id.venue_name));
		// today() uses the same yyyy-MM-dd form the booking row shows.
		assertEquals(today(), text(booking, R.id.reservation_time));
		assertEquals("已成功预约", text(booking, R.id.r_state));

		ListView list = (ListView) mine.findViewById(R.id.myreservation);
		// Position 1, since position 0 is the list's header; the id argument is not used here.
		list.performItemClick(booking, 1, 0);
		ReservationState state = Robolectric.buildActivity(ReservationState.class, shadowOf(mine).getNextStartedActivity())
				.setup().get();
		assertEquals("待签到", text(state, R.id.State));
		state.findViewById(R.id.tv_cancel_venue).performClick();
		Screens.waitFor(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));

		// A freshly built MyReservation loads the list again, so the cancellation shows without
		// going back to the earlier screen.
		MyReservation again = Robolectric.buildActivity(MyReservation.class).setup().get();
		// A cancelled booking reports its state in reservation_content.
		assertEquals("已取消", text(firstBooking(again), R.id.reservation_content));
	}

	@Test
	public void secondBookingOfTheSameVenueAndDayIsRefused() {
		Screens.logIn("3", "王五", "13800000003");
		// Each call runs the whole form again, including choosing the first card, so only the
		// venue and day repeat.
		book("102", "2", "王五");
		Screens.waitFor(() -> "预约成功".equals(dialogMessage()));
		book("102", "2", "王五");
		Screens.waitFor(() -> "您已预约该场馆，可以到店签到使用了，请勿重复预约".equals(dialogMessage()));
	}

	/**
	 * Fills in today's visit of a venue (as VenueInformation opens the form), picks the first
	 * usable package card in UserCard and submits it on BookInforOk.
	 */
	static BookInforOk book(String facilityId, String regId, String name) {
		// Extras in the shape VenueInformation sends; only Facility_ID and RegId vary per test,
		// and the date is chosen later from the popup.
		Intent intent = new Intent().putExtra("Type", "0").putExtra("vAdd", "").putExtra("vPerson", "0")
				.putExtra("Facility_ID", facilityId).putExtra("RegId", regId).putExtra("yycs", "0");
		VenueBookInfortation form = Robolectric.buildActivity(VenueBookInfortation.class, intent).setup().get();
		EditText phone = (EditText) form.findViewById(R.id.bookphone);
		// The phone field fills in from the logged-in account asynchronously; 11 characters means
		// it has arrived.
		Screens.waitFor(() -> phone.getText().length() == 11);
		((EditText) form.findViewById(R.id.bookname)).setText(name);

		form.findViewById(R.id.booktime).performClick();
		// The time picker is a PopupWindow; tapping its right control picks today, as the next
		// assert checks.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.right).performClick();
		assertEquals(today(), text(form, R.id.booktime));

		form.findViewById(R.id.used_combo).performClick();
		// UserCard is started for a result; the same pending request's intent both builds it and
		// routes its result back.
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		UserCard cards = Robolectric.buildActivity(UserCard.class, pick.intent).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.card_list);
		Screens.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// Clicking row 0 picks the first card and sets UserCard's result; receiveResult then hands
		// that result to the form as onActivityResult would.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(form).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());

		form.findViewById(R.id.btn_next).performClick();
		BookInforOk confirm = Robolectric.buildActivity(BookInforOk.class, shadowOf(form).getNextStartedActivity())
				.setup().get();
		// Waits for the remaining-visits text, so the confirm screen's data is in before
		// submitting.
		Screens.waitFor(() -> text(confirm, R.id.tan_text4).startsWith("您在本场馆还有"));
		confirm.findViewById(R.id.btn_ok_card).performClick();
		confirm.findViewById(R.id.btn_ok_card).performClick();
		return confirm;
	}

	/** The first row of MyReservation's list (row 0 is the list's header). */
	private static View firstBooking(MyReservation mine) {
		ListView list = (ListView) mine.findViewById(R.id.myreservation);
		// Waits until the adapter holds more than two items; its count includes the header at
		// position 0.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		shadowOf(list).populateItems();
		// Child 1 is the first row after the header.
		return list.getChildAt(1);
	}

	/** The message of the app's AlertDialog last shown, or null. */
	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null-checked at both steps so it can be polled before any dialog is shown or while the
		// latest dialog has no txt_msg.
		View msg = dialog == null ? null : dialog.findViewById(R.id.txt_msg);
		return msg == null ? null : ((TextView) msg).getText().toString();
	}

	static String text(Object parent, int id) {
		// Takes either a row View or an Activity, so one helper reads both screens and list rows.
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static String today() {
		// Numeric yyyy-MM-dd, the form booktime and the booking rows display.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
