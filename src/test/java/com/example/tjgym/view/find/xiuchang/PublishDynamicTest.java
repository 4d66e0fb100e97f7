/*
 * Drives a post from the publishing screen to the author's post list under Robolectric. Text is
 * typed, a photo is chosen through the picker, and the post is sent. Then the author's list is
 * opened, and its first real row must show the same text and one picture. No gallery runs here, so
 * the picker's result is handed back by hand with the Uri of a real PNG file that the screen can
 * read.
 */
package com.example.tjgym.view.find.xiuchang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.other.MyDynamic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void aPostWithTextAndAPhotoHeadsTheAuthorsPosts() throws Exception {
		Screens.logIn("1", "张三", "13800000001");
		publish_dynamic publish = Robolectric.buildActivity(publish_dynamic.class).setup().get();
		((EditText) publish.findViewById(R.id.content)).setText("新跑鞋第一次上脚");
		publish.findViewById(R.id.add_photo).performClick();
		File photo = folder.newFile("shoe.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 ARGB bitmap saved as PNG at quality 100 gives a tiny image that can still
			// be decoded.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		publish.findViewById(R.id.publish).performClick();
		// Sending runs asynchronously, so the test polls until the screen finishes before opening
		// the list.
		Screens.waitFor(publish::isFinishing);

		MyDynamic posts = Robolectric.buildActivity(MyDynamic.class, new Intent().putExtra("PersonId", "1")).setup().get();
		ListView list = posts.findViewById(R.id.xlv_dynamic_list);
		Screens.waitFor(() -> firstRow(list) != null);
		View first = firstRow(list);
		assertEquals("新跑鞋第一次上脚", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals(1, ((GridView) first.findViewById(R.id.pic_view)).getAdapter().getCount());
	}

	/** The first post of the list, as its adapter makes it (null while there is none). */
	private static View firstRow(ListView list) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.content) != null)
				return row;
		}
		return null;
	}
}
