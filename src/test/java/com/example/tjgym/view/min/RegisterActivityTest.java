/*
 * Drives the registration screen under Robolectric against the backend started before each test
 * and checks three outcomes. A phone already on record is refused with a toast and nothing
 * started. A new phone registers and opens MyData with the "first" extra. An empty code is turned
 * down by the screen itself. The register helper asks for an SMS code through the screen's button
 * and waits until the backend holds a new code for that phone. It then types that code and
 * matching passwords before tapping register, leaving the caller to await the result.
 */
package com.example.tjgym.view.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.backend.AccountApi;
import com.example.tjgym.db.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/**
	 * Differs from the taken phone used first in the test, so the refusal step and the new-account
	 * step can't meet on the same number.
	 */
	private static final String PHONE = "13900000021";

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	/** A new phone registers and logs in (no nickname yet: MyData "first"); a taken phone is refused (2001). */
	@Test
	public void newPhoneRegistersAndATakenOneIsRefused() {
		RegisterActivity taken = register("13800000002");
		Screens.waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivity returns null when the screen started nothing, so a refused phone
		// leaves the user on the register screen.
		assertNull(shadowOf(taken).getNextStartedActivity());

		RegisterActivity screen = register(PHONE);
		// peek leaves the intent queued, so the get on the next line still receives it.
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyData.class.getName(), next.getComponent().getClassName());
		assertEquals("first", next.getStringExtra("MyData"));
		// Reads the UserID the screen stored locally under row key "1" and checks that the backend
		// account with that id carries the registered phone.
		String id = (String) new UserDao(screen).vewUser(new String[] { "1" }).get("UserID");
		assertEquals(PHONE, AccountApi.user(id).optString("UserPhone"));
	}

	/** With no code sent and none typed, 注册 is refused as a wrong code. */
	@Test
	public void emptyCodeIsRefused() {
		// The captcha button is never pressed here, so the code field stays empty and no code is
		// requested.
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.login_username)).setText("13900000022");
		((EditText) screen.findViewById(R.id.login_password)).setText("abc123");
		((EditText) screen.findViewById(R.id.login_again_password)).setText("abc123");
		screen.findViewById(R.id.btn_register).performClick();
		// This toast uses a custom view, so its text is read from toast_tv rather than through
		// getTextOfLatestToast.
		TextView shown = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
		assertEquals(screen.getString(R.string.error_captcha), shown.getText().toString());
	}

	/** Fills the form with the SMS code sent to the phone and taps 注册. */
	private static RegisterActivity register(String phone) {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.login_username)).setText(phone);
		// The code on record before the request; waiting below for a different value makes sure
		// the code typed in is the one just sent, not an older one.
		String before = AccountApi.captchaFor(phone);
		screen.findViewById(R.id.btn_get_captcha).performClick();
		Screens.waitFor(() -> AccountApi.captchaFor(phone) != null && !AccountApi.captchaFor(phone).equals(before));
		long until = System.currentTimeMillis() + 500; // the code reaches the screen
		Screens.waitFor(() -> System.currentTimeMillis() > until);
		((EditText) screen.findViewById(R.id.login_captcha)).setText(AccountApi.captchaFor(phone));
		((EditText) screen.findViewById(R.id.login_password)).setText("abc123");
		((EditText) screen.findViewById(R.id.login_again_password)).setText("abc123");
		// The outcome of the tap is not awaited here; each caller waits for its own toast or
		// started activity.
		screen.findViewById(R.id.btn_register).performClick();
		return screen;
	}
}
