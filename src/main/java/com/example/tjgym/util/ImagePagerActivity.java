/*
 * A full-screen image viewer you swipe through. onCreate builds the URL list from the launching
 * intent in one of three modes, then attaches an inner PagerAdapter over urls. An "n/total"
 * indicator follows the selected page through a page-change listener plus one direct call at
 * start-up. Tapping any image finishes the activity.
 */
package com.example.tjgym.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类说明：全屏看大图，左右滑动翻页，点图片返回。
 * 传入：image_urls（图片地址的JSON数组；image_value 为 "1" 时是单张图片的地址）和 image_index（从第几张开始）；
 * 或 image1、image2（场馆的两张课表图，"0" 表示没有）
 */
public class ImagePagerActivity extends Activity {
	private ViewPager pager;
	private TextView indicator;
	private List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		// Honoured only in the JSON-array mode; the other two modes reset it to 0.
		int index = getIntent().getIntExtra("image_index", 0);
		String image1 = getIntent().getStringExtra("image1");
		// A non-null image1 selects the timetable mode, whatever the other extras hold.
		if (image1 != null) {
			// 场馆课表
			for (String url : new String[] { image1, getIntent().getStringExtra("image2") }) {
				// Empty strings and "0" are skipped, so image1 set with image2 "0" gives a single
				// page.
				if (url != null && !url.equals("") && !url.equals("0")) {
					urls.add(url);
				}
			}
			index = 0;
		} else if ("1".equals(getIntent().getStringExtra("image_value"))) {
			// 单张图片（如头像）
			urls.add(getIntent().getStringExtra("image_urls"));
			index = 0;
		} else {
			try {
				// A malformed array leaves urls with the entries read before the failure. With
				// none, the pager is empty and the indicator blank.
				JSONArray arr = new JSONArray(getIntent().getStringExtra("image_urls"));
				for (int i = 0; i < arr.length(); i++) {
					urls.add(arr.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// An out-of-range index, such as 5 with 3 images, is ignored, and the pager stays on the
		// first page.
		if (index >= 0 && index < urls.size()) {
			pager.setCurrentItem(index);
		}
		// Needed when no page change is dispatched, as when the pager stays on page 0.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Shows the position counted from 1, so position 0 of 3 images reads "1/3".
		indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This holds because instantiateItem returns the page's view itself as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built each time a page is instantiated, and destroyItem removes
			// it again.
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(urls.get(position), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
