/*
 * Pages horizontally through a list of names, one JingLuoFragment per name, starting at the
 * position given in the intent. onCreate reads the "post_jlArray" list and "clickPosition"; if the
 * extras or the list are missing or empty it logs and returns, leaving the pager without an
 * adapter. MyFragmentPagerAdapter builds each fragment with its name under the package-name key
 * and type 0.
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

import com.other.acupointEx.fragment.JingLuoFragment;

import java.util.List;

public class JingLuoScrollActivity extends FragmentActivity {

    private ViewPager mViewPager = null;
    private MyFragmentPagerAdapter mAdapter;
    private List<String> mList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingluoxuewei);

		Bundle b = getIntent().getExtras();
		if(b == null){
			Log.e(getClass().getName(), "Bundle is empty !");
			return;
		}
		
		mList = b.getStringArrayList("post_jlArray");
		int mCurrentNameNo = b.getInt("clickPosition", 0);
		
		if(mList == null || mList.isEmpty()){
			Log.e(getClass().getName(), "mList is empty !");
			return;
		}
		
		mViewPager = (ViewPager) this.findViewById(R.id.viewpage);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentNameNo);	
    }
    
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    	 
        private List<String> list;
 
        public MyFragmentPagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.list = list;
        }
 
        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// getItem creates only JingLuoFragment pages, so each page it made passes this check
			// and is destroyed by the superclass.
			if (object instanceof JingLuoFragment) {
	 			System.out.println("destroyItem");	 
				super.destroyItem(container, position, object);
			}
		}
        @Override
        public Fragment getItem(int i) {
        	JingLuoFragment fragment = new JingLuoFragment();
            Bundle args = new Bundle();
            args.putString(getPackageName(), list.get(i));
            args.putInt("type", 0);
            fragment.setArguments(args);
            return fragment; 
        }
 
        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return list != null && !list.isEmpty() ? list.size() : 0;
        }
    }
  
}
