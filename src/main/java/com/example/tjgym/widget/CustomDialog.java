/*
 * Shows the buy-package layout as a themed dialog and hands clicks on both its buttons to one
 * listener, which tells them apart by view ID; nothing here dismisses the dialog, so the listener
 * must.
 */
package com.example.tjgym.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.tjgym.R;

/**
 * 首页年卡推广弹窗：分享按钮（ib_buy_pac_btn）和关闭按钮（ib_buy_pac_close），点击都交给监听者处理。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private LeaveMyDialogListener listener;

	public CustomDialog(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buy_package);
		findViewById(R.id.ib_buy_pac_btn).setOnClickListener(this);
		findViewById(R.id.ib_buy_pac_close).setOnClickListener(this);
	}

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}

	@Override
	public void onClick(View v) {
		// The listener given to the constructor must be non-null, because every click of either
		// button goes straight to it.
		listener.onClick(v);
	}
}
