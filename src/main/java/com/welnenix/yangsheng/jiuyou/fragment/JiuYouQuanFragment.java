package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 灸友圈: hosts the circle pages (my circles, hot threads, new threads) in a pager kept in step
 * with a radio bar. It is the circle tab of NewMainActivity and the content of QuanziActivity,
 * which passes the argument "is_show_back" to show a back button that closes the activity.
 */
public class JiuYouQuanFragment extends Fragment implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {

	private static final int PAGE_CIRCLE = 0;
	private static final int PAGE_HOT = 1;
	private static final int PAGE_NEW = 2;

	private ViewPager mViewPager;
	private RadioGroup mMenuBar;
	private List<Fragment> mFragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jiuyouquan, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button back = (Button) view.findViewById(R.id.back);
		Bundle args = getArguments();
		if (args != null && args.getBoolean("is_show_back", false)) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			back.setVisibility(View.GONE);
		}

		// The order must match PAGE_CIRCLE, PAGE_HOT, PAGE_NEW and the radio buttons.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new QuanziFragment());
		mFragments.add(new HotThreadFragment());
		mFragments.add(new NewThreadFragment());

		mMenuBar = (RadioGroup) view.findViewById(R.id.jyq_menu_bar);
		mMenuBar.setOnCheckedChangeListener(this);

		mViewPager = (ViewPager) view.findViewById(R.id.guidePages);
		// The pages are children of this fragment, so they live and die with it.
		mViewPager.setAdapter(new QuanPagerAdapter(getChildFragmentManager()));
		// All pages keep their views: QuanziFragment registers its receiver in onViewCreated and
		// drops it only in onDestroy, so its view must not be rebuilt.
		mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
		mViewPager.setOnPageChangeListener(this);

		setChecked(PAGE_CIRCLE);

		// Joining or leaving circles reloads my circles; a thread posted, replied to or read
		// reloads the hot and new threads.
		IntentFilter filter = new IntentFilter(JYQConfig.JYQ_REFRESH_FORUM);
		filter.addAction(JYQConfig.JYQ_REFRESH_THREAD);
		filter.addAction(JYQConfig.JYQ_REFRESH_UNREAD);
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mMessageReceiver);
	}

	private final JiuYouBangActivity.MessageReceiver mMessageReceiver = new JiuYouBangActivity.MessageReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (JYQConfig.JYQ_REFRESH_FORUM.equals(intent.getAction())) {
				((QuanziFragment) mFragments.get(PAGE_CIRCLE)).refreshContent();
			} else {
				((HotThreadFragment) mFragments.get(PAGE_HOT)).refreshContent();
				((NewThreadFragment) mFragments.get(PAGE_NEW)).refreshContent();
			}
		}
	};

	private void setChecked(int position) {
		int id;
		if (position == PAGE_HOT) {
			id = R.id.hotThread;
		} else if (position == PAGE_NEW) {
			id = R.id.newThread;
		} else {
			id = R.id.circle;
		}
		RadioButton rb = (RadioButton) mMenuBar.findViewById(id);
		rb.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking the button of the page already shown does not move the pager, so the two
		// listeners do not loop.
		if (checkedId == R.id.circle) {
			mViewPager.setCurrentItem(PAGE_CIRCLE);
		} else if (checkedId == R.id.hotThread) {
			mViewPager.setCurrentItem(PAGE_HOT);
		} else if (checkedId == R.id.newThread) {
			mViewPager.setCurrentItem(PAGE_NEW);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setChecked(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class QuanPagerAdapter extends FragmentPagerAdapter {

		public QuanPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}
