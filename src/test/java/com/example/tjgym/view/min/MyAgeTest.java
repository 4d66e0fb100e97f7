/*
 * Edits the age and weight of user 4 through sub-screens opened from MyData, under Robolectric.
 * Started activities don't run here, so each edit screen is built from the intent MyData started
 * for a result. Its result code and intent are then handed back with receiveResult. A freshly
 * opened MyData shows whether the value was kept, not only displayed.
 */
package com.example.tjgym.view.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyAgeTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("4", "赵六", "13800000004");
	}

	/** MyAge sends the age with Apache's DefaultHttpClient, which reaches the backend by the hosts file. */
	@Test
	public void ageSavedInMyAgeShowsInMyData() {
		MyData data = openMyData();
		data.findViewById(R.id.rl_age).performClick();
		// The recorded start keeps the request code, and receiveResult finds it again by the same
		// intent.
		IntentForResult open = shadowOf(data).getNextStartedActivityForResult();
		MyAge edit = Robolectric.buildActivity(MyAge.class, open.intent).setup().get();
		EditText field = (EditText) edit.findViewById(R.id.mydata_age);
		// The edit field starts with the age that MyData already shows.
		assertEquals(((TextView) data.findViewById(R.id.tv_age)).getText().toString(), field.getText().toString());

		field.setText("31");
		edit.findViewById(R.id.keep).performClick();
		// The result is read only after the screen finishes; read earlier, none might be set yet.
		Screens.waitFor(edit::isFinishing);
		shadowOf(data).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("31", ((TextView) data.findViewById(R.id.tv_age)).getText().toString());
		// A second MyData loads the age anew, so this passes only if 31 was stored.
		assertEquals("31", ((TextView) openMyData().findViewById(R.id.tv_age)).getText().toString());
	}

	@Test
	public void weightSavedInMyWeightShowsWhenMyDataOpensAgain() {
		MyData data = openMyData();
		data.findViewById(R.id.rl_weight).performClick();
		IntentForResult open = shadowOf(data).getNextStartedActivityForResult();
		MyWeight edit = Robolectric.buildActivity(MyWeight.class, open.intent).setup().get();
		((EditText) edit.findViewById(R.id.mydata_weight)).setText("68.5");
		edit.findViewById(R.id.keep).performClick();
		shadowOf(data).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The result is handed back first, and then the test waits for the upload's log tag, since
		// nothing on screen marks that the upload happened.
		Screens.waitFor(() -> !ShadowLog.getLogsForTag("体重上传").isEmpty());
		TextView weight = (TextView) openMyData().findViewById(R.id.tv_weight);
		Screens.waitFor(() -> weight.getText().toString().equals("68.5"));
	}

	private static MyData openMyData() {
		MyData data = Robolectric.buildActivity(MyData.class, new Intent().putExtra("MyData", "nofirst")).setup()
				.get();
		TextView age = (TextView) data.findViewById(R.id.tv_age);
		// MyData fills its fields asynchronously, and a non-empty age marks it loaded. Both tests
		// rely on this before clicking.
		Screens.waitFor(() -> age.getText().length() > 0);
		return data;
	}
}
