/*
 * A dialog in the CustomDialog style whose content is a caller-given layout, set in the
 * constructor.
 */
package com.example.tjgym.util;

import android.app.Dialog;
import android.content.Context;

import com.example.tjgym.R;

/**
 * 底部弹出的对话框（分享等），内容为调用者给出的布局；布局在构造时已设置，show 之后即可 findViewById。
 */
public class Pay_dialog extends Dialog {

	public Pay_dialog(Context context, int layout) {
		super(context, R.style.CustomDialog);
		setContentView(layout);
	}
}
