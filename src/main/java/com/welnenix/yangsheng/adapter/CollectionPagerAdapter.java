/*
 * Backs a fragment pager with one page per entry of the int array it is given, each page a new
 * CollectionsFragment told its entry through the "mode" argument.
 */
package com.welnenix.yangsheng.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welnenix.yangsheng.activity.CollectionsFragment;

public class CollectionPagerAdapter extends FragmentPagerAdapter {

	private int[] mode;
	public CollectionPagerAdapter(FragmentManager fm, int[] mode) {
		super(fm);
		this.mode = mode;
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new CollectionsFragment();
		Bundle args = new Bundle();
		// getCount returns mode.length, so position stays within the array: for {2, 5}, page 1
		// gets mode 5.
		args.putInt("mode",mode[position]);
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return mode.length;
	}
}
