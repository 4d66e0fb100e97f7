/*
 * Checks that tapping the first banner ad on the ShowMain feed starts WebView_H5, and that the
 * page built from that intent loads the ad's URL. The banner comes with network answers on the
 * main looper, so the tap is retried inside Screens.waitFor until an intent is recorded.
 */
package com.example.tjgym;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.tjgym.view.find.ShowMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebView_H5Test {
	/**
	 * Kept in a field because the waitFor lambda cannot assign a local; getNextStartedActivity
	 * takes the intent off the queue, so it must be kept once read.
	 */
	private Intent opened;

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void theFirstAdOpensItsPage() {
		ShowMain main = Robolectric.buildActivity(ShowMain.class).setup().get();
		ListView home = main.findViewById(R.id.fragment_find_list);
		// tap the first ad once the banner and its targets are there
		Screens.waitFor(() -> {
			ViewPager banner = Screens.banner(home);
			if (banner != null && banner.getChildCount() > 0)
				banner.getChildAt(0).performClick();
			opened = shadowOf(main).getNextStartedActivity();
			return opened != null;
		});
		assertEquals(WebView_H5.class.getName(), opened.getComponent().getClassName());

		WebView_H5 page = Robolectric.buildActivity(WebView_H5.class, opened).setup().get();
		WebView web = page.findViewById(R.id.webview);
		assertEquals("http://gym-api.example/index.php?g=home&m=ad&a=page&id=0", shadowOf(web).getLastLoadedUrl());
	}
}
