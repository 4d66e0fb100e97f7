/*
 * Walks the publish flow from publish_dynamic into Video_Publish and does the camera's part
 * itself. It writes bytes to the path the screen chose and registers that file's size, length and
 * a frame with ShadowMediaMetadataRetriever. After stop, it waits for Bimp's static video name to
 * be set. It then checks that Bimp still holds the local path and that the backend serves exactly
 * the recorded bytes under the stored name. Bimp's static fields are the only link between the
 * screen and these checks.
 */
package com.example.tjgym.view.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.util.Bimp;
import com.example.tjgym.view.find.xiuchang.publish_dynamic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoPublishTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void aRecordedVideoIsUploadedAndItsStoredNameKept() throws Exception {
		Screens.logIn("1", "张三", "13800000001");
		publish_dynamic publish = Robolectric.buildActivity(publish_dynamic.class).setup().get();
		publish.findViewById(R.id.show_video).performClick();
		// Tapping show_video starts Video_Publish; that intent is replayed into a
		// Robolectric-built activity.
		Intent record = shadowOf(publish).getNextStartedActivity();
		Video_Publish video = Robolectric.buildActivity(Video_Publish.class, record).setup().get();
		SurfaceView preview = video.findViewById(R.id.surfaceview);
		// Called directly so the screen runs its surface setup before recording starts.
		video.surfaceCreated(preview.getHolder());
		video.findViewById(R.id.start).performClick();

		// the camera (a device) records into the file the screen named
		byte[] recorded = "a 30 second clip".getBytes(StandardCharsets.UTF_8);
		// new_videoPath is set by the start tap, so writing afterwards puts the bytes where the
		// screen expects its recording.
		File file = new File(video.new_videoPath);
		Files.write(file.toPath(), recorded);
		// Metadata is keyed by the DataSource for this path, so it is found when the screen's
		// retriever is pointed at the same file.
		DataSource source = DataSource.toDataSource(video.new_videoPath);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "352");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "288");
		// 30000 ms long, so the middle frame below sits at 15 s, which is 15000000 in the
		// microseconds getFrameAtTime takes.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
		// the thumbnail is the frame in the middle
		ShadowMediaMetadataRetriever.addFrame(source, 15000000, Bitmap.createBitmap(352, 288, Bitmap.Config.ARGB_8888));
		// Stopped only after the file and its metadata are in place, so they exist when the screen
		// reads them.
		video.findViewById(R.id.stop).performClick();

		// The upload finishes off the main thread, so the stored name appears only some time after
		// stop.
		Screens.waitFor(() -> Bimp.Xiu_Video_Name != null);
		// The DCIM path stays the local recording, separate from the name the backend stored.
		assertEquals(video.new_videoPath, Bimp.Xiu_Video_DCIM_PATH);
		// the name is the stored video's: it serves the recorded bytes
		try (InputStream in = new URL("http://gym-api.example/upload/" + Bimp.Xiu_Video_Name).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copies one byte at a time until read returns -1 at the end of the stream.
			for (int b; (b = in.read()) >= 0;)
				bytes.write(b);
			assertArrayEquals(recorded, bytes.toByteArray());
		}
	}
}
