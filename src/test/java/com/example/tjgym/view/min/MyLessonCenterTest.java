/*
 * Opens the lesson center of user 3 under Robolectric. It checks the coin balance, the course
 * count and the name, and follows the recharge link. It then follows the one bought course to its
 * details and its video. Each next screen is built from the intent the previous one started.
 */
package com.example.tjgym.view.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.mypackage.MoneyRecharge;
import com.example.tjgym.view.other.MyLessDetails;
import com.example.tjgym.view.yuyue.kechengtalk.LessonVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLessonCenterTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("3", "王五", "13800000003");
	}

	@Test
	public void myLessonsAndCoinBalanceAndABoughtCoursesVideo() {
		MyLessonCenter center = Robolectric.buildActivity(MyLessonCenter.class).setup().get();
		TextView money = (TextView) center.findViewById(R.id.usermoney);
		// The balance fills in asynchronously. Once it shows, the other header fields are read
		// without waiting.
		Screens.waitFor(() -> money.getText().length() > 0);
		assertEquals("20", money.getText().toString());
		assertEquals("1", text(center, R.id.userclassnum));
		assertEquals("王五", text(center, R.id.username));

		center.findViewById(R.id.jinbi).performClick();
		assertEquals(MoneyRecharge.class.getName(),
				shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		ListView mine = (ListView) center.findViewById(R.id.mylist);
		// This is not polled, so the list must already hold its one course once the balance has
		// shown.
		assertEquals(1, mine.getAdapter().getCount());
		// A fresh row view from the adapter; tapping its image starts the course details.
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.image).performClick();
		Intent open = shadowOf(center).getNextStartedActivity();
		// The course travels by id as a string extra.
		assertEquals("103", open.getStringExtra("Class_Id"));
		MyLessDetails details = Robolectric.buildActivity(MyLessDetails.class, open).setup().get();
		assertEquals("HIIT高效燃脂", text(details, R.id.class_name));
		details.findViewById(R.id.play).performClick();
		Intent video = shadowOf(details).getNextStartedActivity();
		assertEquals(LessonVideo.class.getName(), video.getComponent().getClassName());
		// The address passed in the URL extra names the same course, 103.
		assertEquals("http://gym-api.example/video/course103.mp4", video.getStringExtra("URL"));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
