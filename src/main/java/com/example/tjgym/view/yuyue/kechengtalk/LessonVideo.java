/*
 * Plays the video at the "URL" extra in a VideoView with standard media controls. Playback starts
 * as soon as the screen is created and stops when it is destroyed.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.tjgym.R;

/**
 * 课程视频播放，地址由 URL 传入
 */
public class LessonVideo extends Activity {

	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_video);

		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url = getIntent().getStringExtra("URL");
		video = (VideoView) findViewById(R.id.video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(url));
		video.start();
	}

	@Override
	protected void onDestroy() {
		// Stops playback and releases the player before the activity is torn down.
		video.stopPlayback();
		super.onDestroy();
	}
}
