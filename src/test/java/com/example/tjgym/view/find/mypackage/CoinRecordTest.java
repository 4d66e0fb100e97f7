/*
 * Checks, for user 3, the coin recharge choice and the two record lists. MoneyRecharge lists three
 * packs; choosing the second and pressing next starts an activity whose extras carry that pack's
 * id, amount and price. Record is then opened twice, with a "record" extra of recharge or of
 * consumption, and each kind is read from its own list. firstRecord waits until that list has at
 * least one row and renders row 0 directly from the adapter.
 */
package com.example.tjgym.view.find.mypackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class CoinRecordTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("3", "王五", "13800000003");
	}

	@Test
	public void coinPacksToChooseAndTheRechargeAndConsumptionRecords() {
		MoneyRecharge recharge = Robolectric.buildActivity(MoneyRecharge.class).setup().get();
		ListView packs = (ListView) recharge.findViewById(R.id.list);
		Screens.waitFor(() -> packs.getAdapter() != null);
		assertEquals(3, packs.getAdapter().getCount());
		// Position 1 is the second pack. getView with a null convertView inflates a new row, so
		// its views can be read and clicked without the list laying it out.
		View pack = packs.getAdapter().getView(1, null, packs);
		assertEquals("300金币", text(pack, R.id.money_name));
		// Clicking that row's radio selects the pack; btn_next then passes the selection on.
		pack.findViewById(R.id.radio).performClick();
		recharge.findViewById(R.id.btn_next).performClick();
		Intent pay = shadowOf(recharge).getNextStartedActivity();
		// All three extras are strings: pack id 2, 300 coins, price 30.
		assertEquals("2", pay.getStringExtra("CoinId"));
		assertEquals("300", pay.getStringExtra("CoinAmount"));
		assertEquals("30", pay.getStringExtra("CoinPrice"));

		View recharged = firstRecord("recharge", R.id.recharge_list);
		assertEquals("60金币", text(recharged, R.id.rechargegold));
		assertEquals("￥6", text(recharged, R.id.rechargemoney));
		assertEquals("已完成", text(recharged, R.id.rechargestate));
		View spent = firstRecord("consumption", R.id.consumption_list);
		assertEquals("HIIT高效燃脂", text(spent, R.id.consumename));
		assertEquals("-50金币", text(spent, R.id.consumegold));
	}

	private static View firstRecord(String kind, int listId) {
		// The listId given with each kind must be the list that kind is read from, so the caller
		// has to pair them correctly.
		Record record = Robolectric.buildActivity(Record.class, new Intent().putExtra("record", kind)).setup().get();
		ListView list = (ListView) record.findViewById(listId);
		// Waiting for a count above zero, not just for an adapter, avoids reading row 0 from an
		// adapter that is set but still empty.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
