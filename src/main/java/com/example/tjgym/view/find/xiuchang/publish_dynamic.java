/*
 * Publishing screen for the show feed that adds an optional video to the text and photos. The
 * video row is made visible and its thumbnail opens Video_Publish, whose result arrives only
 * through the static Bimp fields. Those fields are cleared when this screen opens and again after
 * a successful publish, and the stored video name is sent as VideoName.
 */
package com.example.tjgym.view.find.xiuchang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.tjgym.R;
import com.example.tjgym.util.Bimp;
import com.example.tjgym.view.other.Video_Publish;

import java.util.Map;

/**
 * 秀场发布动态：文字、照片和一段视频。视频在 Video_Publish 里录制并上传，
 * 它把缩略图放进 show_video，把服务器给的视频名放进 Bimp.Xiu_Video_Name。
 */
public class publish_dynamic extends PublishBase {
	/**
	 * Static so another screen can set the thumbnail; it holds the view of the most recently
	 * created instance.
	 */
	public static ImageView show_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears values left from an earlier visit so an old video is not attached to this post.
		Bimp.Xiu_Video_Name = null;
		Bimp.Xiu_Video_Bitmap = null;
		Bimp.Xiu_Video_DCIM_PATH = null;
		findViewById(R.id.video_row).setVisibility(View.VISIBLE);
		show_video = (ImageView) findViewById(R.id.show_video);
		show_video.setOnClickListener(this);
	}

	@Override
	protected int titleId() {
		return R.string.publish_title;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.show_video) {
			startActivity(new Intent(this, Video_Publish.class));
			return;
		}
		super.onClick(v);
	}

	@Override
	protected void putFields(Map<String, String> params) {
		// VideoName is sent only when a name was stored; without a video the request has no such
		// field.
		if (Bimp.Xiu_Video_Name != null)
			params.put("VideoName", Bimp.Xiu_Video_Name);
	}

	@Override
	protected void published() {
		Bimp.Xiu_Video_Name = null;
		Bimp.Xiu_Video_Bitmap = null;
		Bimp.Xiu_Video_DCIM_PATH = null;
	}
}
