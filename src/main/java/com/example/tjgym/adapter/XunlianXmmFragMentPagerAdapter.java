/*
 * Serves a fixed list of fragments to a ViewPager with matching tab titles. Titles and fragments
 * are paired by index, so both lists must have the same length and order.
 */
package com.example.tjgym.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 七日训练的分页适配器：每一天一个XunlianXmFragment，标题为“第几天”
 */
public class XunlianXmmFragMentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<String> mTitles;
	private ArrayList<Fragment> mFragments;

	public XunlianXmmFragMentPagerAdapter(FragmentManager fm, ArrayList<String> titles,
			ArrayList<Fragment> fragments) {
		super(fm);
		mTitles = titles;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes only from the fragment list, and a null list gives zero pages.
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
