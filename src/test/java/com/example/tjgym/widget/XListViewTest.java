/*
 * Checks XListView's pull gestures by feeding it synthetic touch streams. A long enough downward
 * drag calls onRefresh once until stopRefresh. An upward drag or a click on the footer hint calls
 * onLoadMore once until stopLoadMore. The listener counts calls in refreshes and loads, which
 * start at zero in each test because JUnit builds a new instance per test.
 */
package com.example.tjgym.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built directly with a null AttributeSet, so no layout file is inflated.
		list = new XListView(activity, null);
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Measured and laid out by hand so the list has children and a height for the drags. The
		// plain ints act as UNSPECIFIED measure specs of 800 and 1200.
		list.measure(800, 1200);
		list.layout(0, 0, 800, 1200);
	}

	/** 从 fromY 拖到 toY 再松手，每次移动 step 像素 */
	private void drag(float fromY, float toY) {
		// All events share one timestamp; only the y coordinate changes between them.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Example: drag(100, 150) sends moves at 120 and 140 and then the up event at 150.
		// drag(500, 100) sends moves from 480 down to 100 in steps of 20.
		float step = toY > fromY ? 20 : -20;
		for (float y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullingHeaderPastThresholdRefreshesUntilStopped() {
		drag(100, 150); // 不够远：不刷新
		assertEquals(0, refreshes);
		drag(100, 500);
		assertEquals(1, refreshes);
		drag(100, 500); // 刷新中再拉不重复
		assertEquals(1, refreshes);
		// Once refreshing has stopped, the next long pull counts again.
		list.stopRefresh();
		drag(100, 500);
		assertEquals(2, refreshes);
	}

	@Test
	public void pullingUpAtFooterOrClickingItLoadsMoreUntilStopped() {
		drag(500, 100);
		assertEquals(1, loads);
		list.stopLoadMore();
		// After layout the footer is the last child, and its hint text view takes the click that
		// loads more.
		list.getChildAt(list.getChildCount() - 1).findViewById(com.example.tjgym.R.id.xlistview_footer_hint_textview)
				.performClick();
		assertEquals(2, loads);
		drag(500, 100); // 加载中再拉不重复
		assertEquals(2, loads);
		// Pulling up or clicking the footer must never count as a refresh.
		assertEquals(0, refreshes);
	}
}
