/*
 * Drives ShowMain end to end with Robolectric against the backend: the launch through the splash,
 * the home list's banner, topics, tabs, posts and article grid, the bottom bar, the drawer's
 * merchant entry and the city picker. The home list builds its parts as adapter items, so the
 * helpers build every item with getView and search it by ID instead of reading the laid-out
 * screen. Async answers are awaited with Screens.waitFor. Started activities are taken from
 * Robolectric's queue and built by hand. MyApplication.cityflag is static and picking a city
 * changes it, so it is reset after every test.
 */
package com.example.tjgym.view.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.citypicker.CityPickerActivity;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.StartActivity1;
import com.example.tjgym.view.find.shijianzhe.MessageInformActivity;
import com.example.tjgym.view.find.mypackage.MallSelected;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.yuyue.changguan.VenueBooking2;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The text used to find the post that gets liked in the first test.
	 */
	private static final String YOGA = "瑜伽课后拉伸十分钟，很舒服。";

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@After
	public void tearDown() {
		MyApplication.cityflag = "";
	}

	@Test
	public void splashOpensTheHomePageWithTheStandInsAdsActivityTopicsTabsPostsAndArticles() {
		Screens.logIn("1", "张三", "13800000001");
		ActivityController<StartActivity1> splash = Robolectric.buildActivity(StartActivity1.class).setup();
		// Advances the main looper's clock by 2 s so the splash's timed step runs; the splash must
		// then start ShowMain and finish itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(ShowMain.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		ShowMain main = Robolectric.buildActivity(ShowMain.class, next).setup().get();
		// The city shown before any pick; the city test below changes it to 北京.
		assertEquals("天津", ((TextView) main.findViewById(R.id.city_name_tv_main)).getText().toString());
		ListView home = main.findViewById(R.id.fragment_find_list);
		// the banner: 天津 gets the three ads for every city, not 北京's; the activity; the topics; the
		// tabs, laid out below the posts
		Screens.waitFor(() -> {
			// Refreshes the list's item views on every round before the checks read them.
			shadowOf(home).populateItems();
			// All four parts must be present in the same round: 3 banner ads, the fourth topic,
			// the activity name and one row in the practice tab's list.
			return ads(main) == 3 && text(home, R.id.foot_xlist_tv4).equals("夜跑天津")
					&& text(home, R.id.name).equals("海河夜跑挑战赛") && rows(view(home, R.id.mlistView1)) == 1;
		});
		assertEquals(View.GONE, view(home, R.id.v_dot3).getVisibility());
		// the home topics, in order
		assertEquals("我的健身日记", text(home, R.id.foot_xlist_tv1));
		// the 怎么练 tab lists its article category
		ListView practice = (ListView) view(home, R.id.mlistView1);
		// getView(0, ...) builds the tab's first row so its title can be read.
		assertEquals("胸部训练", ((TextView) practice.getAdapter().getView(0, null, practice)
				.findViewById(R.id.title)).getText().toString());
		// the posts: a like reaches the stand-in and the list reloads with one more liker
		Screens.waitFor(() -> text(post(home, YOGA), R.id.praise_list).equals("1"));
		post(home, YOGA).findViewById(R.id.dianzan).performClick();
		// The row can disappear while the list reloads, so post is checked for null before its
		// text is read.
		Screens.waitFor(() -> post(home, YOGA) != null && text(post(home, YOGA), R.id.praise_list).equals("2"));
		// the 健身资讯 grid: six articles, each opening its page
		GridView grid = (GridView) view(home, R.id.recyle_list);
		// The grid fills asynchronously, so index 5 exists only once the count reaches six.
		Screens.waitFor(() -> grid.getAdapter().getCount() == 6);
		View last = grid.getAdapter().getView(5, null, grid);
		assertEquals("高温天怎样安全跑步", text(last, R.id.recyle_tv_bottom));
		// The tap goes on the item's image, and the article id travels as a string extra.
		last.findViewById(R.id.recyle_iv).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageInformActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("106", article.getStringExtra("inform"));
	}

	@Test
	public void eachButtonOfTheBottomBarOpensItsScreen() {
		ShowMain main = Robolectric.buildActivity(ShowMain.class).setup().get();
		// Each opened call taps and then takes one intent off the queue, so the three checks
		// cannot see each other's starts.
		assertEquals(VenueBooking2.class.getName(), opened(main, R.id.venuebook));
		assertEquals(LessonCenter.class.getName(), opened(main, R.id.lesson));
		assertEquals(ActivityMine.class.getName(), opened(main, R.id.ll_bottom_menu_mine));
	}

	@Test
	public void theSideDrawerLeadsAMerchantToTheMerchantCentre() {
		Screens.logIn("1", "张三", "13800000001");
		ShowMain main = Robolectric.buildActivity(ShowMain.class).setup().get();
		View merchant = main.findViewById(R.id.shangjiacenter);
		// The merchant entry becomes visible asynchronously, so its visibility is polled before
		// the tap.
		Screens.waitFor(() -> merchant.getVisibility() == View.VISIBLE);
		merchant.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MallSelected.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("foot_id"));
	}

	@Test
	public void aCityPickedInTheCityListShowsOnTheMainScreen() {
		ActivityController<ShowMain> controller = Robolectric.buildActivity(ShowMain.class).setup();
		ShowMain main = controller.get();
		main.findViewById(R.id.main_llyout_input).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CityPickerActivity.class.getName(), open.getComponent().getClassName());

		CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, open).setup().get();
		ListView cities = picker.findViewById(R.id.city_list);
		// The picker's list fills asynchronously; with two cities loaded, 北京 sits at position 1.
		Screens.waitFor(() -> cities.getAdapter().getCount() == 2);
		assertEquals("北京", cities.getAdapter().getItem(1));
		// Runs the list's item click as a tap on that row would.
		shadowOf(cities).performItemClick(1);
		Intent back = shadowOf(picker).getNextStartedActivity();
		assertEquals(ShowMain.class.getName(), back.getComponent().getClassName());
		assertTrue(picker.isFinishing());

		// Delivers the returned intent to the existing ShowMain instead of building a new one, so
		// the label must update in place.
		controller.newIntent(back);
		assertEquals("北京", ((TextView) main.findViewById(R.id.city_name_tv_main)).getText().toString());
		// the home page is loaded again for 北京: its banner has 北京's own ad as well
		Screens.waitFor(() -> ads(main) == 4);
	}

	/** The number of ads in the home page's banner (-1 before it is there). */
	private static int ads(ShowMain main) {
		View banner = view((ListView) main.findViewById(R.id.fragment_find_list), R.id.vp_find_fragment);
		return banner == null || ((ViewPager) banner).getAdapter() == null ? -1
				: ((ViewPager) banner).getAdapter().getCount();
	}

	private static String opened(ShowMain main, int button) {
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** A view of the list's headers, footers or rows, as the list's adapter makes them (null if none has it). */
	private static View view(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Returns the first match in adapter order, so an ID that appears in several items
			// gives the earliest one.
			View found = adapter.getView(i, null, list).findViewById(id);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(ListView list, int id) {
		return text(view(list, id), id);
	}

	private static String text(View parent, int id) {
		// A null parent, as when view or post finds nothing, also gives empty text, which keeps
		// polled conditions false instead of throwing.
		View found = parent == null ? null : parent.findViewById(id);
		return found == null ? "" : ((TextView) found).getText().toString();
	}

	/** The home list's row of the post with this text (null if none). */
	private static View post(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each call builds a fresh view for every row, so the returned row is not the one on
			// screen; tapping it runs whatever listeners the adapter set on that new view.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.content).equals(content))
				return row;
		}
		return null;
	}

	/** Rows of a list (0 while it has none or no adapter). */
	private static int rows(View list) {
		ListAdapter adapter = list == null ? null : ((ListView) list).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}
}
