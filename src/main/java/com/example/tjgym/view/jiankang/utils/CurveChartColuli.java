/*
 * Adds no fields or drawing of its own, so it behaves exactly like CurveChart.
 */
package com.example.tjgym.view.jiankang.utils;

import android.content.Context;
import android.util.AttributeSet;

/** 卡路里（及体重）七天曲线图，画法同 CurveChart（CurveChartBuilder 继承自 CurveChart） */
public class CurveChartColuli extends CurveChart {

	public CurveChartColuli(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
