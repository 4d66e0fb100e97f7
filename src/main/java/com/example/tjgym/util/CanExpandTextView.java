/*
 * A TextView that starts at three lines with an end ellipsis; each tap switches between no line
 * limit and three lines.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** 可展开的简介文字：默认显示3行，点击展开全文，再点收起 */
public class CanExpandTextView extends TextView {
	private static final int COLLAPSED_LINES = 3;
	/**
	 * False means collapsed; it flips on every click.
	 */
	private boolean mExpanded;

	public CanExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpanded = !mExpanded;
				// Integer.MAX_VALUE lifts the line limit in effect.
				setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}
