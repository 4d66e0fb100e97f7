/*
 * Tests the profile screens for the seeded 赵六: changing the nickname through MyName, refusing a
 * nickname 张三 holds, and saving MyProgram's tag choice. MyData is opened with the extra "MyData"
 * set to "nofirst" and used once its name is filled; MyProgram is used once its grid has an
 * adapter. Results pass between screens by hand with receiveResult, since Robolectric launches no
 * activity itself.
 */
package com.example.tjgym.view.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyNameTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("4", "赵六", "13800000004");
	}

	@Test
	public void newNicknameReachesMyDataAndTheBackend() {
		MyData data = openMyData();
		data.findViewById(R.id.rl_name).performClick();
		IntentForResult open = shadowOf(data).getNextStartedActivityForResult();
		MyName edit = Robolectric.buildActivity(MyName.class, open.intent).setup().get();
		EditText field = (EditText) edit.findViewById(R.id.mydata_name);
		// The edit field must start with the nickname MyData shows.
		assertEquals(((TextView) data.findViewById(R.id.tv_name)).getText().toString(), field.getText().toString());

		field.setText("小六");
		edit.findViewById(R.id.keep).performClick();
		Screens.waitFor(edit::isFinishing);
		// Hands MyName's result back to MyData as a real return would; without it tv_name would
		// keep the old name.
		shadowOf(data).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("小六", ((TextView) data.findViewById(R.id.tv_name)).getText().toString());
		// A new MyData loading the name again shows that the change reached the backend, not just
		// the open screen.
		assertEquals("小六", ((TextView) openMyData().findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void nicknameThatAnotherUserHoldsIsRefused() {
		// Built straight from an intent carrying the old name under Extra_key, without going
		// through MyData.
		MyName edit = Robolectric.buildActivity(MyName.class, new Intent().putExtra("Extra_key", "赵六")).setup().get();
		((EditText) edit.findViewById(R.id.mydata_name)).setText("张三");
		edit.findViewById(R.id.keep).performClick();
		Screens.waitFor(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused name must leave the edit screen open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void savingWithNoTagChosenKeepsTheSavedTags() {
		MyProgram program = openMyProgram();
		GridView grid = (GridView) program.findViewById(R.id.pro_grid);
		// Chooses the first tag by clicking a view the adapter builds for position 0.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.progrom_text).performClick();
		program.findViewById(R.id.keep).performClick();
		Screens.waitFor(program::isFinishing);
		String saved = ((TextView) openMyData().findViewById(R.id.tv_program)).getText().toString();
		assertFalse(saved.isEmpty());

		// Saving again with no tag clicked must keep the earlier saved text instead of emptying
		// tv_program.
		MyProgram none = openMyProgram();
		none.findViewById(R.id.keep).performClick();
		Screens.waitFor(none::isFinishing);
		assertEquals(saved, ((TextView) openMyData().findViewById(R.id.tv_program)).getText().toString());
	}

	private static MyProgram openMyProgram() {
		MyProgram program = Robolectric.buildActivity(MyProgram.class).setup().get();
		GridView grid = (GridView) program.findViewById(R.id.pro_grid);
		Screens.waitFor(() -> grid.getAdapter() != null);
		return program;
	}

	private static MyData openMyData() {
		MyData data = Robolectric.buildActivity(MyData.class, new Intent().putExtra("MyData", "nofirst")).setup()
				.get();
		TextView name = (TextView) data.findViewById(R.id.tv_name);
		// MyData counts as loaded once tv_name has any text.
		Screens.waitFor(() -> name.getText().length() > 0);
		return data;
	}
}
