/*
 * Shows a caller-supplied layout in a dialog styled with CustomDialog, with the content set once
 * in the constructor.
 */
package com.example.tjgym.util;

import android.app.Dialog;
import android.content.Context;

import com.example.tjgym.R;

/**
 * 加载中对话框，内容为调用者给出的布局。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int layout) {
		super(context, R.style.CustomDialog);
		setContentView(layout);
	}
}
