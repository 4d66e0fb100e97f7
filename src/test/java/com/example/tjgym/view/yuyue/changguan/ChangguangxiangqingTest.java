/*
 * Buys a gym's year card through its detail page. Tapping buy opens a name dialog, and confirming
 * it starts MoneyPayment1, whose name and amount are checked. PayService first answers unpaid,
 * which must leave the card unbought with nothing started. It then answers paid, which must start
 * the next screen carrying a card code. MyPackage's year-card tab must then list exactly that one
 * card with that code. tearDown sets PayService back to unpaid so later tests don't inherit a paid
 * answer.
 */
package com.example.tjgym.view.yuyue.changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.mypackage.MoneyPayment1;
import com.example.tjgym.view.min.MyPackage;
import com.payment.PayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangguangxiangqingTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("3", "王五", "13800000003");
	}

	@After
	public void tearDown() {
		PayService.setAnswerPaid(false);
	}

	@Test
	public void yearCardStaysUnboughtWhileUnpaidAndIsMineOncePaid() {
		// 力健健身年卡 of 南开力健健身馆, as YearCardActivity opens its gym page
		Intent gym = new Intent().putExtra("gym_id", 101).putExtra("T_Money", 1200).putExtra("T_Id", 1)
				.putExtra("T_Name", "力健健身年卡").putExtra("nprice", "999");
		Changguangxiangqing page = Robolectric.buildActivity(Changguangxiangqing.class, gym).setup().get();
		page.findViewById(R.id.tv_buy_now).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.buy_name)).setText("王五");
		name.findViewById(R.id.buy_define).performClick();

		// The payment screen is built from the intent the confirmed dialog started on the detail
		// page.
		MoneyPayment1 pay = Robolectric.buildActivity(MoneyPayment1.class, shadowOf(page).getNextStartedActivity())
				.setup().get();
		assertEquals("力健健身年卡", text(pay, R.id.pay_name));
		// The amount shown comes from T_Money (1200), not from the nprice extra (999).
		assertEquals("应付：¥1200", text(pay, R.id.pay_amount));
		pay.findViewById(R.id.btn_pay).performClick();
		Screens.waitFor(() -> text(pay, R.id.pay_state).equals("支付未完成，未购买"));
		// An unpaid answer starts nothing, so no card code exists yet.
		assertNull(shadowOf(pay).getNextStartedActivity());

		PayService.setAnswerPaid(true);
		pay.findViewById(R.id.btn_pay).performClick();
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The T_Id carried by the started intent is the card code the package row must show.
		String code = shadowOf(pay).getNextStartedActivity().getStringExtra("T_Id");

		MyPackage mine = Robolectric.buildActivity(MyPackage.class).setup().get();
		// radio_btn_two switches MyPackage to the list that holds year cards.
		mine.findViewById(R.id.radio_btn_two).performClick();
		ListView years = (ListView) mine.findViewById(R.id.lv);
		Screens.waitFor(() -> rows(years).getCount() > 0);
		// Exactly one, because the failed first payment added no card.
		assertEquals(1, rows(years).getCount());
		// Builds the row straight from the adapter instead of waiting for the list to lay it out.
		View card = rows(years).getView(0, null, years);
		assertEquals("力健健身年卡", ((TextView) card.findViewById(R.id.T_Name)).getText().toString());
		assertEquals("年卡编号：" + code, ((TextView) card.findViewById(R.id.T_add_time)).getText().toString());
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter; unwrapping it gives counts and positions of
	 * the card rows alone.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
