/*
 * Exposes one public static Bitmap that other code sets and reads; the activity has no behavior of
 * its own.
 */
package com.example.tjgym.view.other;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 相册页。注册页（RegisterActivity）借它的 bitmap 存放下载的头像。
 */
public class AlbumActivity extends Activity {
	public static Bitmap bitmap;
}
