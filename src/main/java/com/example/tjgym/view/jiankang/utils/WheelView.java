/*
 * Vertical picker that draws its string items in a column shifted by mOffset and snaps to the
 * nearest item when a touch ends. The selected index is worked out from the offset each time, not
 * stored, and kept within the list bounds.
 */
package com.example.tjgym.view.jiankang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 滚轮选择器：上下拖动，松手停在最近的一项，中间一项为选中项 */
public class WheelView extends View {
	private final List<String> mData = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mItemHeight;
	private float mOffset; // 向上滚过的距离
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Items are 40 dp apart, e.g. 120 px at density 3.
		mItemHeight = 40 * density;
		mPaint.setTextSize(16 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void addData(String item) {
		mData.add(item);
		invalidate();
	}

	/** 中间选中的一项，没有数据时为空串 */
	public Object getCenterItem() {
		return mData.isEmpty() ? "" : mData.get(centerIndex());
	}

	private int centerIndex() {
		// Example: with 120 px items an offset of 250 rounds to index 2; negative or oversized
		// offsets clamp to the first or last item.
		int index = java.lang.Math.round(mOffset / mItemHeight);
		return java.lang.Math.max(0, java.lang.Math.min(mData.size() - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		int center = centerIndex();
		for (int i = 0; i < mData.size(); i++) {
			float y = centerY + i * mItemHeight - mOffset;
			mPaint.setColor(i == center ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size shifts the baseline down so the text sits roughly
			// centred on y.
			canvas.drawText(mData.get(i), getWidth() / 2f, y + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up increases the offset and moves later items toward the centre.
			mOffset += mLastY - event.getY();
			mLastY = event.getY();
			break;
		default:
			// Any other action, such as up or cancel, snaps the offset to the item now nearest the
			// centre, and an offset past either end is pulled back to the first or last item.
			mOffset = centerIndex() * mItemHeight; // 停在最近的一项
			break;
		}
		invalidate();
		return true;
	}
}
