/*
 * Shows a swipeable pager of acupoint detail pages, with one XueWeiFragment for each name in the
 * list passed in the launching intent. onCreate reads the name list and the starting index from
 * the extras, builds the inner adapter over that list and opens the pager on the chosen page. Each
 * page receives its name under the package-name key, which the fragment's base class reads back.
 */
package com.other.acupointEx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.other.acupointEx.fragment.JLBaseFragment;
import com.other.acupointEx.fragment.XueWeiFragment;

import java.util.List;

//穴位滑动窗口
public class XueWeiScrollActivity extends FragmentActivity {

	private ViewPager mViewPager = null;
	private List<String> mList;
	private MyFragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jingluoxuewei);

		Bundle b = getIntent().getExtras();

		if (b == null) {

			Log.e(getClass().getName(), "Bundle is empty !");

		} else {

			// The caller writes both extras under these keys. A missing or empty list leaves the
			// pager without an adapter, so the screen shows only the inflated layout.
			mList = b.getStringArrayList("post_xwArray");
			int mCurrentNameNo = b.getInt("clickPosition", 0);

			if (mList == null || mList.isEmpty()) {

				Log.e(getClass().getName(), "mList is empty !");

			} else {

				mViewPager = (ViewPager) findViewById(R.id.viewpage);
				mAdapter = new MyFragmentPagerAdapter(
						getSupportFragmentManager(), mList);
				mViewPager.setAdapter(mAdapter);
				// This runs after setAdapter so the index refers to existing pages; ViewPager
				// clamps values outside 0..count-1.
				mViewPager.setCurrentItem(mCurrentNameNo);
				
			}
		}
		
	}
	
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<String> list;
		
		public MyFragmentPagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.list = list;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			if (object instanceof XueWeiFragment) {
				System.out.println("destroyItem");
			}
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Fragment getItem(int index) {
			
			XueWeiFragment fragment = new XueWeiFragment();

			Bundle args = new Bundle();
			// The package name is the key under which JLBaseFragment looks up the point name.
			args.putString(getPackageName(), list.get(index));
			args.putInt("type", JLBaseFragment.TYPE_XUEWEI);
			fragment.setArguments(args);

			return fragment;
			
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero pages instead of failing on size().
			return (list == null || list.isEmpty()) ? 0 : list.size();
		}

	}

}
