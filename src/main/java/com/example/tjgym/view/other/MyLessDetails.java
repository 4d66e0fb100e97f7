/*
 * Shows one purchased lesson from the map passed in the "class" extra. The title bar and name view
 * both use Class_Name, the shared ImageLoader loads the picture from Class_Img, and the cycle and
 * content text fill two more views. The activity handles every click itself: back closes it, play
 * passes Class_VideoPath to LessonVideo as "URL", and comment passes the separate Class_Id extra
 * to LessonComment as "Subject_Id". The map and id are read once in onCreate and kept in fields so
 * that onClick can use them later.
 */
package com.example.tjgym.view.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.view.yuyue.kechengtalk.LessonComment;
import com.example.tjgym.view.yuyue.kechengtalk.LessonVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 我的课程详情：已购课程的介绍，播放视频，评价
 */
@SuppressLint("InlinedApi")
public class MyLessDetails extends Activity implements View.OnClickListener {

	/**
	 * Serializable map from the launching intent; every value read from it is cast to String, so a
	 * non-string value under these keys fails the cast.
	 */
	private Map<String, Object> lesson;
	/**
	 * Read from its own extra, not from the lesson map, and used only as the subject id for the
	 * comment screen.
	 */
	private String Class_Id;

	/**
	 * Because of erasure, the cast of the serializable extra to Map<String, Object> cannot be
	 * checked at runtime, so the warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_less_details);
		// Together these two flags let the layout draw under the status bar and the navigation
		// bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		lesson = (Map<String, Object>) getIntent().getSerializableExtra("class");
		Class_Id = getIntent().getStringExtra("Class_Id");

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText((String) lesson.get("Class_Name"));
		ImageView class_img = (ImageView) findViewById(R.id.class_img);
		ImageLoader.getInstance().displayImage((String) lesson.get("Class_Img"), class_img);
		((TextView) findViewById(R.id.class_name)).setText((String) lesson.get("Class_Name"));
		((TextView) findViewById(R.id.class_cycle)).setText((String) lesson.get("Class_Cycle"));
		((TextView) findViewById(R.id.class_content)).setText((String) lesson.get("Class_Content"));

		((ImageButton) findViewById(R.id.go_back)).setOnClickListener(this);
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.btn_comment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.play:// 播放课程视频
			Intent intent = new Intent(this, LessonVideo.class);
			intent.putExtra("URL", (String) lesson.get("Class_VideoPath"));
			startActivity(intent);
			break;
		case R.id.btn_comment:// 评价课程
			Intent intent_comment = new Intent(this, LessonComment.class);
			intent_comment.putExtra("Subject_Id", Class_Id);
			startActivity(intent_comment);
			break;
		default:
			break;
		}
	}
}
