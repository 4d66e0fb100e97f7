/*
 * Checks the package screen of user 1 under Robolectric. Its first page lists packages with their
 * state, the second tab shows year cards, and a card opens its detail screen. Lists fill
 * asynchronously inside XListView wrappers, so rows unwraps them before counting or making row
 * views.
 */
package com.example.tjgym.view.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.yearcard.YearCardInFromMyPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPackageTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("1", "张三", "13800000001");
	}

	@Test
	public void myPackagesAndYearCardsWithACardsDetail() {
		MyPackage page = Robolectric.buildActivity(MyPackage.class).setup().get();
		ListView packs = (ListView) page.findViewById(R.id.xlv_mypack);
		Screens.waitFor(() -> rows(packs).getCount() == 2);
		View expired = rows(packs).getView(0, null, packs);
		assertEquals("【优选】悦动瑜伽体验套餐", text(expired, R.id.package_class));
		// The state shows where the price would be: the first package has expired, and the second
		// is still valid with a far end date.
		assertEquals("到期", text(expired, R.id.package_money));
		View valid = rows(packs).getView(1, null, packs);
		assertEquals("【优选】天津通用月卡套餐", text(valid, R.id.package_class));
		assertEquals("正常", text(valid, R.id.package_money));
		assertEquals("到期时间：2099-12-31", text(valid, R.id.package_end_time));

		page.findViewById(R.id.radio_btn_two).performClick();
		// The second radio button moves the ViewPager to page 1, which holds the year card list.
		assertEquals(1, ((ViewPager) page.findViewById(R.id.vp)).getCurrentItem());
		ListView years = (ListView) page.findViewById(R.id.lv);
		Screens.waitFor(() -> rows(years).getCount() == 1);
		View card = rows(years).getView(0, null, years);
		assertEquals("力健健身年卡", text(card, R.id.T_Name));
		assertEquals("年卡编号：30000002", text(card, R.id.T_add_time));
		card.findViewById(R.id.item_cardyearheader_relaout).performClick();

		YearCardInFromMyPage detail = Robolectric
				.buildActivity(YearCardInFromMyPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// Detail fields are looked up in the whole window. The user's name arriving marks the
		// card's data as loaded.
		Screens.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_name_user).equals("张三"));
		assertEquals("30000002", text(detail.getWindow().getDecorView(), R.id.tv_duihuan_ma));
		assertEquals("已兑换", text(detail.getWindow().getDecorView(), R.id.tv_duihuan_state));
		assertEquals("南开力健健身馆", text(detail.getWindow().getDecorView(), R.id.tv_name_play));
	}

	/** The rows of an XListView, without its header and footer. */
	static ListAdapter rows(ListView list) {
		// Requires the list's adapter to be a HeaderViewListAdapter, which XListView's header and
		// footer make it.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
