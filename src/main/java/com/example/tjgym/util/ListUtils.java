/*
 * Sets a ListView's height to fit all of its rows. It measures each adapter row at the list's
 * width, sums the heights plus the divider gaps, and writes the total into the list's layout
 * params.
 */
package com.example.tjgym.util;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtils {

	public static void setDynamicHeight(ListView mListView) {  //动态计算listview的高度，给listview赋值
		ListAdapter mListAdapter = mListView.getAdapter(); 
		if (mListAdapter == null) { 
		// when adapter is null
		return; 
		} 
		int height = 0; 
		int desiredWidth = MeasureSpec.makeMeasureSpec(mListView.getWidth(), MeasureSpec.AT_MOST); 
		for (int i = 0; i < mListAdapter.getCount(); i++) { 
		View listItem = mListAdapter.getView(i, null, mListView); 
		listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED); 
		height += listItem.getMeasuredHeight(); 
		} 
		ViewGroup.LayoutParams params = mListView.getLayoutParams(); 
		// Dividers sit only between rows, so 3 rows of 100px with a 2px divider give 300 + 2*2 =
		// 304.
		params.height = height+(mListView.getDividerHeight() * (mListAdapter.getCount() - 1)); 
		mListView.setLayoutParams(params); 
		mListView.requestLayout(); // 这个必须有
		} 
}
