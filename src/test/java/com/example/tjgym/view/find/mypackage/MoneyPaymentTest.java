/*
 * Checks two payment paths. In the first, user 3 has too few coins for a 99-coin package, so
 * paying by coin only sets a status text. Paying online, with PayService set to answer paid, then
 * starts finish_pay, whose receipt shows the package name and amount. In the second, a member code
 * redeemed through HuiYuanDH succeeds once and is refused the second time. tearDown sets
 * PayService back to answering unpaid after each test.
 */
package com.example.tjgym.view.find.mypackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.payment.PayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyPaymentTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@After
	public void tearDown() {
		PayService.setAnswerPaid(false);
	}

	@Test
	public void packageNotCoveredByCoinsIsPaidOnlineAndShownOnTheReceipt() {
		Screens.logIn("3", "王五", "13800000003");// 20 金币
		// The order goes in as strings: price, card type, card id, an empty discount code, name
		// and money.
		Intent order = new Intent().putExtra("CoinPrice", "99").putExtra("CardType", "0").putExtra("card_Id", "2")
				.putExtra("YouHuiMa", "").putExtra("card_Name", "悦动瑜伽体验套餐").putExtra("card_Money", "99");
		MoneyPayment pay = Robolectric.buildActivity(MoneyPayment.class, order).setup().get();
		pay.findViewById(R.id.pay_coin).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// The refusal shows in the pay_state text rather than in a toast, so the wait reads that
		// view.
		Screens.waitFor(() -> text(pay, R.id.pay_state).equals("金币余额不足"));

		pay.findViewById(R.id.pay_online).performClick();
		// The paid answer is set after the coin attempt and before the online click, so it has no
		// effect on the coin path.
		PayService.setAnswerPaid(true);
		pay.findViewById(R.id.btn_pay).performClick();
		// peek leaves the started intent in place for getNextStartedActivity to take on the next
		// line.
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		finish_pay receipt = Robolectric.buildActivity(finish_pay.class, shadowOf(pay).getNextStartedActivity())
				.setup().get();
		Screens.waitFor(() -> text(receipt, R.id.payment_goods).equals("您购买了 悦动瑜伽体验套餐"));
		// The amount is shown with one decimal, as 99.0, although 99 was passed in.
		assertEquals("支付金额：￥99.0", text(receipt, R.id.balance_gold));
	}

	@Test
	public void memberCodeWorksOnce() {
		Screens.logIn("2", "李四", "13800000002");
		HuiYuanDH redeem = Robolectric.buildActivity(HuiYuanDH.class, new Intent().putExtra("UserId", "2")).setup().get();
		((TextView) redeem.findViewById(R.id.editText_yhm)).setText("123456789");
		redeem.findViewById(R.id.button_hydh).performClick();
		// Success appears as a dialog whose txt_title holds the message; the latest dialog is
		// looked up again on each check because it may not exist yet.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && "已兑换成功!".equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString()));
		// The same code is sent again from the same screen; this time the answer is a toast.
		redeem.findViewById(R.id.button_hydh).performClick();
		Screens.waitFor(() -> "此优惠码已经被使用！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
