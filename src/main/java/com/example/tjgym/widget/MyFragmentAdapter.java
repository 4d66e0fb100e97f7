/*
 * Supplies a ViewPager's pages: position 0 builds a Fragment_jingxuanka and any other position a
 * Fragment_yearcard, while TITLES sets both the page count and the tab labels.
 */
package com.example.tjgym.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.tjgym.fragment.Fragment_jingxuanka;
import com.example.tjgym.fragment.Fragment_yearcard;

/**
 * 我的套餐页的两页：0 套餐卡，1 年卡
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "套餐卡", "年卡" };

	public MyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new Fragment_jingxuanka();
		}
		return new Fragment_yearcard();
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
