/*
 * Runs the launch as one Robolectric test that prints the visible screen instead of asserting
 * anything.
 */
package com.example.tjgym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tjgym.view.StartActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): the app in its host, Robolectric, against the backend stand-in.
 * Launches the launcher activity, lets the splash time pass, and prints which activity is on
 * screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Screens.startBackend();
		Activity splash = Robolectric.buildActivity(StartActivity1.class).setup().get();
		// Advances the main looper's clock by 3 s, so tasks the splash posted with delays up to
		// that point run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity shown = splash;
		// If nothing was started, the splash is still on screen and its texts are printed.
		if (next != null) {
			// The intent names its target only by class name, so the class is loaded by name
			// before Robolectric builds it.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(type, next).setup().get();
			// Gives about 2 s of real time, idling the looper 40 times, for backend answers to
			// arrive and fill the screen.
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		}
		System.out.println("On screen: " + shown.getClass().getName());
		print(shown.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view skips its whole subtree; visible non-empty texts print indented by
		// two spaces, in depth-first order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
