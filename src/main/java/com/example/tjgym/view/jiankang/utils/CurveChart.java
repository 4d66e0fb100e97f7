/*
 * Custom view that draws a smooth line through paired x and y arrays, with an optional fill
 * underneath and a dot on each point. CurveChartBuilder writes the protected fields and
 * invalidates; px and py map values to pixels, and curve builds the path that subclasses reuse.
 * Only the first min(x length, y length) points are drawn, and nothing is drawn when either array
 * is empty.
 */
package com.example.tjgym.view.jiankang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 七天数据的平滑曲线图（手环步数）。
 * 横坐标：点x画在 x * xScale / xSpan 倍宽度处；纵坐标：y按控件高度的百分比画（0在底，100在顶）。
 * 尺寸由页面按屏幕大小写入 mWidth、mHeight。
 */
public class CurveChart extends View {
	/**
	 * When both sizes are positive, onMeasure uses them and ignores the layout's measure specs.
	 */
	public int mWidth;
	public int mHeight;

	protected float mXScale = 1f;
	protected float mXSpan = 1f;
	protected float[] mXValues = new float[0];
	protected float[] mYValues = new float[0];
	protected boolean mFillDown;
	protected int mFillDownColor = Color.GRAY;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CurveChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 曲线下方是否填色 */
	public void setFillDownLineColor(boolean fill) {
		mFillDown = fill;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0 && mHeight > 0) {
			setMeasuredDimension(mWidth, mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 数据点在控件中的横坐标 */
	protected float px(int i) {
		// Example: x value 3 with scale 1 and span 6 on a 600 px view gives 300 px.
		return mXValues[i] * mXScale / mXSpan * getWidth();
	}

	/** 数值在控件中的纵坐标 */
	protected float py(float value) {
		// Example: on a 200 px view, 25 maps to 150 px; values above 100 go past the top and
		// negative values below the bottom.
		return getHeight() - value / 100f * getHeight();
	}

	/** 过各数据点的平滑曲线（相邻两点间用三次贝塞尔连接） */
	protected Path curve() {
		Path path = new Path();
		int n = java.lang.Math.min(mXValues.length, mYValues.length);
		for (int i = 0; i < n; i++) {
			float x = px(i), y = py(mYValues[i]);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				// Both control points share the midpoint x, the first at the previous height and
				// the second at the current one, which makes the curve flat at every data point.
				float midX = (px(i - 1) + x) / 2;
				path.cubicTo(midX, py(mYValues[i - 1]), midX, y, x, y);
			}
		}
		return path;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = java.lang.Math.min(mXValues.length, mYValues.length);
		if (n == 0) {
			return;
		}
		Path path = curve();
		if (mFillDown) {
			Path fill = new Path(path);
			// Drops to the bottom edge under the last point, runs back under the first and closes,
			// so the whole area below the curve is filled.
			fill.lineTo(px(n - 1), getHeight());
			fill.lineTo(px(0), getHeight());
			fill.close();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mFillDownColor);
			canvas.drawPath(fill, mPaint);
		}
		// The line is drawn after any fill so it stays visible; the dots reuse the paint in FILL
		// style and stay white.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.WHITE);
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(px(i), py(mYValues[i]), 6, mPaint);
		}
	}

	public static class CurveChartBuilder {
		private final CurveChart mChart;

		private CurveChartBuilder(CurveChart chart) {
			mChart = chart;
		}

		public static CurveChartBuilder createBuilder(CurveChart chart) {
			return new CurveChartBuilder(chart);
		}

		/** 横坐标缩放与跨度（纵坐标固定按高度百分比换算，后两个参数不用） */
		public void setXYCoordinate(float xScale, float xSpan, float yMin, float yMax) {
			mChart.mXScale = xScale;
			mChart.mXSpan = xSpan;
		}

		public void setFillDownColor(int color) {
			mChart.mFillDownColor = color;
			mChart.invalidate();
		}

		/**
		 * The chart keeps the given arrays and redraws; x and y entries are paired by index.
		 */
		public void setXYValues(float[] xValues, float[] yValues) {
			mChart.mXValues = xValues;
			mChart.mYValues = yValues;
			mChart.invalidate();
		}
	}
}
