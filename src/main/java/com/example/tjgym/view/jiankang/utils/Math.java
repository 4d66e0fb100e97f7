/*
 * Converts one float reading piecewise. The class shares its simple name with java.lang.Math, so
 * an unqualified Math in this package refers to this class.
 */
package com.example.tjgym.view.jiankang.utils;

public class Math {
	//数据处理：按区间分段换算，区间外原值返回
	public static float initData(float data) {
		// Each band includes its lower bound and excludes its upper bound; e.g. 2.405 gives 540 -
		// 540/240.5 ≈ 537.75, while anything below 2.40 or at 2.46 and above is returned
		// unchanged.
		if ((2.40f <= data) && (data < 2.41f)) {
			data = 540 - 540 / (data / 0.01f);
		} else if ((2.41f <= data) && (data < 2.420f)) {
			data = 480 - 480 / (data / 0.01f);
		} else if ((2.420f <= data) && (data < 2.430f)) {
			data = 360 - 360 / (data / 0.01f);
		} else if ((2.430f <= data) && (data < 2.440f)) {
			data = 270 - 270 / (data / 0.01f);
		} else if ((2.440f <= data) && (data < 2.450f)) {
			data = 180 - 180 / (data / 0.01f);
		} else if ((2.450f <= data) && (data < 2.460f)) {
			data = 90 - 90 / (data / 0.01f);
		}
		return data;
	}
}
