/*
 * Shows a screen with a back button and an image view; tapping the image saves a bitmap decoded
 * from a drawable resource to the device gallery through ScannerUtils. The bitmap is decoded once
 * in initView and shared by both save methods, which differ only in the ScannerType they pass.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.tjgym.R;
import com.example.tjgym.util.ScannerUtils;

public class ActivityAboutSupper extends Activity{

	private ImageButton imageButton;
	private Bitmap bitmap = null;

	private ImageView iv_super_dolowd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_supper);
		initView();
	}

	private void initView() {
		imageButton = (ImageButton)findViewById(R.id.go_back);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Decoded before the image listener is attached, so onMedia never receives the field's
		// initial null.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gong_zong_hao1);
		iv_super_dolowd = (ImageView)findViewById(R.id.iv_super_dolowd);
		iv_super_dolowd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onMedia();
			}
		});
	}

	public void onReceiver() {
		ScannerUtils.saveImageToGallery(this, bitmap, ScannerUtils.ScannerType.RECEIVER);
	}

	public void onMedia() {
		ScannerUtils.saveImageToGallery(this, bitmap, ScannerUtils.ScannerType.MEDIA);
	}
}
