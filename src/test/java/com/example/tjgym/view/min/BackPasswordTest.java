/*
 * Runs the password reset flow under Robolectric. It asks for a code for a phone, is refused with
 * a wrong code, and goes on with the right one. It then sets a new password and sees the same
 * password refused a second time. The real code is read straight from AccountApi.captchaFor. The
 * app's toasts are custom views, so toastText reads their toast_tv.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackPasswordTest {
	private static final String PHONE = "13800000004";

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void passwordIsResetOnlyWithTheCodeSentToThePhone() {
		BackPassword back = Robolectric.buildActivity(BackPassword.class, new Intent().putExtra("BP", "BackP"))
				.setup().get();
		((EditText) back.findViewById(R.id.back_username)).setText(PHONE);
		back.findViewById(R.id.btn_get_captcha).performClick();
		// captchaFor stays null until the request has gone through, so it is polled before being
		// read.
		Screens.waitFor(() -> AccountApi.captchaFor(PHONE) != null);
		String code = AccountApi.captchaFor(PHONE);
		long until = System.currentTimeMillis() + 500; // the answer reaches the screen
		// This waits on the clock alone, for at least 500 ms, because no screen condition is
		// checked here.
		Screens.waitFor(() -> System.currentTimeMillis() > until);

		EditText codeField = (EditText) back.findViewById(R.id.back_captcha);
		// The wrong code always differs from the real one: if the real code is 000000, 111111 is
		// typed, and otherwise 000000.
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		back.findViewById(R.id.back_next).performClick();
		assertEquals("验证码错误", toastText());
		// A refused code must start no next screen.
		assertNull(shadowOf(back).getNextStartedActivity());

		codeField.setText(code);
		back.findViewById(R.id.back_next).performClick();
		Intent next = shadowOf(back).getNextStartedActivity();
		assertEquals(new_password.class.getName(), next.getComponent().getClassName());

		new_password page = newPassword(next, "654321");
		Screens.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals("修改成功", toastText());
		assertEquals(MainActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// the backend now holds it: the same password again is refused as the old one
		newPassword(next, "654321");
		Screens.waitFor(() -> "密码不能和之前的相同哦！".equals(toastText()));
	}

	private static new_password newPassword(Intent intent, String password) {
		new_password page = Robolectric.buildActivity(new_password.class, intent).setup().get();
		((EditText) page.findViewById(R.id.back_pass)).setText(password);
		((EditText) page.findViewById(R.id.back_again_pass)).setText(password);
		page.findViewById(R.id.back_ok).performClick();
		return page;
	}

	/** The text of the latest MyToast* toast (a custom view with toast_tv). */
	private static String toastText() {
		// Returns null while no toast has been shown yet, so callers polling with equals on a
		// literal stay false instead of throwing.
		if (ShadowToast.getLatestToast() == null)
			return null;
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}
}
