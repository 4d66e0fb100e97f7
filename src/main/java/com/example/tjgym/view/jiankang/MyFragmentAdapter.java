/*
 * Pager adapter that serves fragments from a caller-supplied list held by reference, so changes to
 * that list show up in getCount. getItem falls back to the first fragment for a position beyond
 * the list. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged recreates every
 * page.
 */
package com.example.tjgym.view.jiankang;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyFragmentAdapter extends  FragmentStatePagerAdapter{

    private ArrayList<Fragment> mFramgentList;
    private FragmentTransaction mCurTransaction = null;
    private FragmentManager mFragmentManager;

    public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
        super(fm);
        mFragmentManager = fm;
        mFramgentList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position < mFramgentList.size()) {
            fragment = mFramgentList.get(position);
        } else {
            fragment = mFramgentList.get(0);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the fragment's view from the container before the base class removes the
        // fragment. position must still be inside the list, or get throws.
        container.removeView(mFramgentList.get(position).getView());
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        return mFramgentList.size();
    }
}
