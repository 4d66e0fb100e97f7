/*
 * Logs in through the login screen under Robolectric, first with a wrong password and then with
 * the right one for the same phone. Besides the toast and the next screen, it reads the local user
 * record through UserDao. That shows only the successful login stored user 1 with its nickname.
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
import com.example.tjgym.db.UserDao;
import com.example.tjgym.view.find.ShowMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void seedUserLogsInAndAWrongPasswordIsRefused() {
		MainActivity wrong = logIn("13800000001", "654321");
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("手机号或密码错误",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		// A missing UserID for user 1 right after the refusal shows that a failed login stores
		// nothing locally.
		assertNull(new UserDao(wrong).vewUser(new String[] { "1" }).get("UserID"));

		MainActivity right = logIn("13800000001", "123456");
		// peek keeps the intent queued, so the getNextStartedActivity call below still gets it.
		Screens.waitFor(() -> shadowOf(right).peekNextStartedActivity() != null);
		Intent next = shadowOf(right).getNextStartedActivity();
		assertEquals(ShowMain.class.getName(), next.getComponent().getClassName());
		assertEquals("1", new UserDao(right).vewUser(new String[] { "1" }).get("UserID"));
		assertEquals("张三", new UserDao(right).vewUser(new String[] { "1" }).get("UserNickName"));
	}

	private static MainActivity logIn(String phone, String password) {
		// Each call builds a new login screen, so the two attempts share no view state.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(phone);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		return screen;
	}
}
