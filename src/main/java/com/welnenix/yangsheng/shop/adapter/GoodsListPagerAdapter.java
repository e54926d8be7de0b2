package com.welnenix.yangsheng.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welnenix.yangsheng.shop.GoodsListFragment;
import com.welnenix.yangsheng.shop.model.CategoryGoodsList;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;

/**
 * One GoodsListFragment page per category. The adapter keeps the list it was given, so later
 * changes to that list show up here; call notifyDataSetChanged after them.
 */
public class GoodsListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<CategoryGoodsList> data;

    public GoodsListPagerAdapter(FragmentManager fm, ArrayList<CategoryGoodsList> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the item id. The
        // arguments then survive when the fragment is recreated.
        Fragment fragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_id", data.get(position).getCat_id());
        bundle.putBoolean("needToChange", true);
        fragment.setArguments(bundle);
        MyLog.log("test", "GoodsListPagerAdapter getItem:" + position);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // The fragment is cached under this id, so it follows the category and not the position.
        String catId = data.get(position).getCat_id();
        return catId == null ? position : catId.hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return data == null ? 0 : data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getCat_name();
    }
}
