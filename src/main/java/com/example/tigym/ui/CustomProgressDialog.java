/*
 * Builds a centred loading dialog through createDialog, which applies the CustomDialog style and
 * layout. setMessage returns the dialog so calls can chain.
 */
package com.example.tigym.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.tjgym.R;

/**
 * 网络数据加载动画：居中的转圈进度条和一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/** 设置提示文字 */
	public CustomProgressDialog setMessage(String strMessage) {
		// setContentView must already have run, as createDialog does, because the text view comes
		// from that layout.
		TextView tvMsg = (TextView) findViewById(R.id.tv_progress_msg);
		tvMsg.setText(strMessage);
		return this;
	}
}
