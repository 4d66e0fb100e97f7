package com.example.tjgym;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.tjgym.backend.Backend;
import com.example.tjgym.db.UserDao;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Test helper: the backend stand-in, and waiting for answers that reach the main looper. */
public final class Screens {
	private Screens() {
	}

	public static void startBackend() {
		Backend.ensureStarted();
	}

	/**
	 * Logs in as a user of the seed (stubs/seed/account.json) the way MainActivity records it:
	 * the local user row with ID 1.
	 */
	public static void logIn(String userId, String nickName, String phone) {
		new UserDao(RuntimeEnvironment.getApplication()).addUser(
				new Object[] { 1, userId, nickName, "", "im" + userId, "", phone, "" });
	}

	/** The banner (R.id.vp_find_fragment) among the rows and headers of a feed list, or null. */
	public static ViewPager banner(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View found = adapter.getView(i, null, list).findViewById(R.id.vp_find_fragment);
			if (found != null)
				return (ViewPager) found;
		}
		return null;
	}

	/** Runs the main looper until the condition holds (network answers arrive on it). */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 400; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(25);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met within 10 s");
	}
}
