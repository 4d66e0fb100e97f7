/*
 * Two tests on the market screens for the logged-in 李四. The first opens the publish screen from
 * ActivityTiaoZaoMacket's top-right plus button, fills content, price, contact name and phone,
 * publishes, waits for that screen to finish, then opens a new ActivityTiaoZaoMacket and expects
 * the item as its first row. The second only waits until ActivityTiaoZaoMarket's list holds a
 * banner whose adapter has pages.
 */
package com.example.tjgym.view.find.huati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.xiuchang.ActivityTiaoZaoMacket;
import com.example.tjgym.view.find.xiuchang.ActivityTiaoZaoMarket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishMarketTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void aMarketItemShowsItsPriceAtTheTopOfTheMarket() {
		Screens.logIn("2", "李四", "13800000002");
		ActivityTiaoZaoMacket market = Robolectric.buildActivity(ActivityTiaoZaoMacket.class).setup().get();
		market.findViewById(R.id.tv_top_right_plus).performClick();
		// Robolectric only records the intent the click starts, so the publish screen is built
		// from it by hand.
		Intent open = shadowOf(market).getNextStartedActivity();
		publish_dynamic_tiaozao publish = Robolectric.buildActivity(publish_dynamic_tiaozao.class, open).setup().get();
		((EditText) publish.findViewById(R.id.content)).setText("九成新哑铃一对");
		((EditText) publish.findViewById(R.id.price)).setText("120");
		((EditText) publish.findViewById(R.id.contact_name)).setText("李先生");
		((EditText) publish.findViewById(R.id.contact_tel)).setText("13800000002");
		publish.findViewById(R.id.publish).performClick();
		// Finishing is taken as the sign the publish request was answered.
		Screens.waitFor(publish::isFinishing);

		// A new activity is built so the list is loaded again after the publish.
		ActivityTiaoZaoMacket again = Robolectric.buildActivity(ActivityTiaoZaoMacket.class).setup().get();
		ListView list = again.findViewById(R.id.fragment_find_list);
		Screens.waitFor(() -> firstRow(list) != null);
		View first = firstRow(list);
		assertEquals("九成新哑铃一对", ((TextView) first.findViewById(R.id.content)).getText().toString());
		// In a market row the price is shown in the view with id friend_venue.
		assertEquals("120", ((TextView) first.findViewById(R.id.friend_venue)).getText().toString());
		assertEquals("李先生", ((TextView) first.findViewById(R.id.tv_lianxiren_name)).getText().toString());
	}

	@Test
	public void theMarketsBannerShowsTheAds() {
		Screens.logIn("2", "李四", "13800000002");
		ActivityTiaoZaoMarket market = Robolectric.buildActivity(ActivityTiaoZaoMarket.class).setup().get();
		ListView list = market.findViewById(R.id.fragment_find_list);
		Screens.waitFor(() -> {
			ViewPager banner = Screens.banner(list);
			// Requires pages in the banner's adapter, not only the banner view, so the wait lasts
			// until the ads are filled in.
			return banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() > 0;
		});
	}

	/** The first item of the market list, as its adapter makes it (null while there is none). */
	private static View firstRow(ListView list) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only rows with the contact-name view count as items; rows without it, such as
			// headers, are passed over.
			if (row.findViewById(R.id.tv_lianxiren_name) != null)
				return row;
		}
		return null;
	}
}
