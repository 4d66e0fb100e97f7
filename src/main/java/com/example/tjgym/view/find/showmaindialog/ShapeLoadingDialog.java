/*
 * Dialog subclass that only passes the context to Dialog and adds no behaviour.
 */
package com.example.tjgym.view.find.showmaindialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 首页加载对话框（ShowMain 只声明了这个类型的字段）。
 */
public class ShapeLoadingDialog extends Dialog {

	public ShapeLoadingDialog(Context context) {
		super(context);
	}
}
