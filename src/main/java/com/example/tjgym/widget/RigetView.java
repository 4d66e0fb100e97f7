/*
 * Draws A to Z and # evenly down the view's height and turns a vertical touch position into one of
 * those 27 entries. The touched index is stored in mChoose, which the next draw paints blue while
 * the others stay gray. The listener and the optional TextView are told only when the index
 * changes. Lifting or cancelling clears the highlight and hides the TextView.
 */
package com.example.tjgym.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** 右侧A-Z字母索引条：按住或滑过某个字母时回调该字母，并在提示框中显示 */
public class RigetView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextView;
	/**
	 * -1 means no letter is touched; resetting it on release lets the same letter fire again in
	 * the next gesture.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RigetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size is 12 scaled pixels, so the letters follow the user's font size setting.
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 entries gets an equal cell, so a 540 px tall view gives 20 px cells.
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.GRAY);
			// The baseline is the cell's middle plus a third of the text size, which pulls the
			// glyphs down to look centred; with 20 px cells and 30 px text, index 2 is drawn at 40
			// + 10 + 10 = 60.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Height 540 and y 100 give 100 / 540 × 27 = 5.0, index 5, "F". A y slightly above the top
		// truncates toward zero and gives index 0. A y below the bottom gives 27 or more and is
		// ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
		} else if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextView != null) {
				mTextView.setText(LETTERS[index]);
				mTextView.setVisibility(View.VISIBLE);
			}
		}
		// The view is redrawn on every event, so the highlight follows the finger and disappears
		// on release.
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
