/*
 * Passes each scroll change of a ScrollView to one optional listener, together with the view
 * itself, after the scroll has been applied.
 */
package com.example.tjgym.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 可监听滚动位置的ScrollView（标题栏随滚动改变透明度） */
public class MyScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener mListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			// l and t are the new horizontal and vertical offsets, and oldl and oldt are the
			// previous ones, so t - oldt is the step size.
			mListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
