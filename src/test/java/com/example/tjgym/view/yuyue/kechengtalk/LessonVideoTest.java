/*
 * Opens two courses from the lesson center's recommended list and presses play in each. For the
 * logged-in user, the first course starts nothing. The second starts LessonVideo, whose VideoView
 * must be given that course's video address. play reuses LessonCenterTest's row and header helpers
 * and returns the Intent the play button started, or null.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.find.liaotian.CourseCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonVideoTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("2", "李四", "13800000002");
	}

	@Test
	public void freeCourseVideoOpensAndAPaidOneNotBoughtDoesNot() {
		LessonCenter center = Robolectric.buildActivity(LessonCenter.class).setup().get();
		ListView recommended = (ListView) center.findViewById(R.id.list);
		Screens.waitFor(() -> recommended.getAdapter() != null);

		// Each play call consumes the center's next Intent, so the first call leaves nothing
		// behind for the second.
		assertNull(play(center, recommended, "胸背力量基础"));
		Intent video = play(center, recommended, "七天燃脂入门");
		assertEquals(LessonVideo.class.getName(), video.getComponent().getClassName());
		LessonVideo screen = Robolectric.buildActivity(LessonVideo.class, video).setup().get();
		// The shadow records the URI that the screen set, so the video is checked without any
		// playback.
		assertEquals("http://gym-api.example/video/course101.mp4",
				shadowOf((VideoView) screen.findViewById(R.id.video)).getVideoURIString());
	}

	/** Opens the recommended course and presses play: the screen that opens, or null. */
	private static Intent play(LessonCenter center, ListView recommended, String name) {
		// The click goes to the row's tuijian_less view, which must start CourseCenter for the
		// next line to find an Intent.
		LessonCenterTest.row(recommended, R.id.tj_name, name).findViewById(R.id.tuijian_less).performClick();
		CourseCenter course = Robolectric
				.buildActivity(CourseCenter.class, shadowOf(center).getNextStartedActivity()).setup().get();
		// The play button sits in the detail list's header, so header() finds it without layout.
		View play = LessonCenterTest.header((ListView) course.findViewById(R.id.xlv_course_details_list), R.id.play);
		play.performClick();
		return shadowOf(course).getNextStartedActivity();
	}
}
