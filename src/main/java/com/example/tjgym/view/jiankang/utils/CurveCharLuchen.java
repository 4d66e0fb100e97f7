/*
 * Distance chart that fills the band between the curve and a horizontal comparison level, then
 * draws the base chart on top. The comparison value uses the same 0–100 height percentage as the
 * data, so 50 is the vertical middle.
 */
package com.example.tjgym.view.jiankang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 路程七天曲线图：在 CurveChart 之上，把曲线与对比线（setCompareValue，同样按高度百分比）
 * 之间的区域涂成 setFillColor 的颜色。CurveChartBuilder 继承自 CurveChart。
 */
public class CurveCharLuchen extends CurveChart {
	private int mFillColor;
	private float mCompareValue;

	public CurveCharLuchen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFillColor(int color) {
		mFillColor = color;
		invalidate();
	}

	public void setCompareValue(float value) {
		mCompareValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = java.lang.Math.min(mXValues.length, mYValues.length);
		if (n > 0) {
			Path fill = curve();
			// The path closes from the last point along the comparison level back to the first, so
			// stretches above and below that level are both filled.
			fill.lineTo(px(n - 1), py(mCompareValue));
			fill.lineTo(px(0), py(mCompareValue));
			fill.close();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mFillColor);
			canvas.drawPath(fill, mPaint);
		}
		super.onDraw(canvas);
	}
}
