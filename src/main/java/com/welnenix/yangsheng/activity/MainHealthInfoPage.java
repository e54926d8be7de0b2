/*
 * Shows a pull-to-refresh list of health info items fetched page by page from WebService. The
 * first onResume and each pull-down start a ServiceDataTask that reloads from page 0, and each
 * pull-up starts one that asks for the next page. A task still running is cancelled first, so
 * mServiceDataTask holds only one. On the main thread the task's result replaces or extends
 * mInfoItem, which goes to the adapter, and endDoTask then stops the loading animation and ends
 * the refresh state. A tapped row's item is passed to HealthInfoDetailActitvity through its static
 * setter before that activity is started.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.HealthInfoItemAdapter;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.InfoItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class MainHealthInfoPage extends MainPage implements AdapterView.OnItemClickListener{
	
	private final static String TAG = "qiu";

	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mListView = null;
	
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	
	private ServiceDataTask mServiceDataTask = null;
	
	private HealthInfoItemAdapter mAdapter = null;
	
	private ArrayList<InfoItem> mInfoItem = null;
	
	/**
	 * A refresh sets this to 0, and each load-more raises it by one. It drops by one when a page
	 * comes back null or empty, so the next pull-up asks for that page again. Example: after page
	 * 1 has loaded, a pull-up asks for 2, and if 2 is empty the value goes back to 1.
	 */
	private int mCurrentPageNo = -1;//当前在第几页
	
	/**
	 * Makes the automatic load in onResume happen only on the first resume, and later resumes keep
	 * the list as it is.
	 */
	private boolean isfirstLoad = true;
	
	public MainHealthInfoPage(Activity activity) {
		super(activity, R.layout.health_info_listview);

		initView();
	}
	
	private void initView(){
		initMainView();
		initLoopView();
	}
	
	private void initMainView(){
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_listview);
		mListView = mPullRefreshListView.getRefreshableView();
		
		mListView.setDividerHeight(20);
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(true);
		mAdapter = new HealthInfoItemAdapter(mContext);
		mAdapter.setListView(mListView);
		mListView.setAdapter(mAdapter);
		
		// OnRefreshListener2 gives separate callbacks, so a pull-down maps to a full reload and a
		// pull-up to the next page.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshContent();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreContent();
				
			}
			
		});
	}
	
	private void updataView() {
		mAdapter.setList(mInfoItem);
	}
	
	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);
		mLoopHint = (TextView)mLoopLayout.findViewById(R.id.loop_hint);
		
		ImageView loopImageView = (ImageView)mLoopLayout.findViewById(R.id.loop_view);
		
		// The drawable of loop_view must be an AnimationDrawable, or this cast throws.
		mLoopAnimationDrawable = (AnimationDrawable)loopImageView.getDrawable();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isfirstLoad){
			isfirstLoad = false;
			refreshContent();
		}
		Log.d(TAG, "----------------- onResume");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "----------------- onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "----------------- onDestroy");
	}
	
	private void setDataList(ArrayList<InfoItem> list) {
		mInfoItem = list;
	}
	
	private void refreshContent() {
		refreshContent(false);
	}
	
	private void refreshContent(boolean bLoadMore) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older task's
		// result is not merged into the list.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
		
		// When the load did not come from a pull gesture, as on the first onResume, the refresh
		// state and the loop animation are started here.
		if (!mPullRefreshListView.isRefreshing()) {
			
			readyDoTask(R.string.online_loading, true);
		}
	}
	
	private void loadMoreContent() {
		refreshContent(true);
	}
	
	private void readyDoTask(int hintResId, boolean doRefresh) {
		if (doRefresh) {
			mPullRefreshListView.setRefreshing(false);
		}
		
		mLoopLayout.setVisibility(View.VISIBLE);
		
		if (hintResId != 0) {
			mLoopHint.setText(hintResId);
		}
		
		mLoopAnimationDrawable.start();
	}
	
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		
		// Cleared so that the next refreshContent has no finished task to cancel.
		mServiceDataTask = null;
		
	}
	
	private void updateReplyData(ArrayList<InfoItem> list) {
		mAdapter.setList(list);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mListView) {
			// position - 1: the pull-to-refresh header occupies the first row
			HealthInfoDetailActitvity.setInfoItem(mInfoItem.get(position - 1));
			// The click count is reported off the main thread. A failed host lookup is only
			// logged, and the detail page still opens.
			final String infoId = mInfoItem.get(position - 1).getId();
			new Thread() {
				@Override
				public void run() {
					try {
						WebService.addInfoClickNum(infoId);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}.start();
			
			Intent intent = new Intent(mActivity, HealthInfoDetailActitvity.class);
			mActivity.startActivity(intent);	
		}		
	}
		
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<InfoItem>> {

		boolean mbLoadMore = false;
		
		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A full reload turns load-more back on, because a short earlier page may have
			// switched it off in onPostExecute.
			if (!mbLoadMore) {
				mPullRefreshListView.setHasMoreData(true);
			}
		}
		
		@Override
		protected ArrayList<InfoItem> doInBackground(Void... params) {
			
			ArrayList<InfoItem> list = null;
			try {
				if (!mbLoadMore) {
					mCurrentPageNo = 0;
				} else {
					mCurrentPageNo = mCurrentPageNo +1;
				}
				
				Log.d(TAG, "mCurrentPageNo = "+mCurrentPageNo);
				
				list = WebService.getInfoList("mainPageHealthInf", mCurrentPageNo);
				
				if ( list == null){
					Log.d(TAG, "qiu-----list = null");
				} else if (list.size() > 0) {
					Log.d(TAG , "qiu ---list.get(0).getLinkUrl = "+list.get(0).getLinkUrl());
				}
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				
				//加载本地缓存数据
				list = mbLoadMore ? null : InfoItem.getHealthInfCacheData(mContext, "mainPageHealthInf");			
				// With no network, a refresh shows cached items and the page number is stepped back.
				// Example: on page 2, a load-more moves to 3, fails, and returns to 2.
				mCurrentPageNo = mCurrentPageNo-1;
				return list;
			}
			// Stepping back here makes the next pull-up request the same page again.
			if (list == null || list.size() == 0) {
				mCurrentPageNo = mCurrentPageNo-1;
			}
			return list;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<InfoItem> result) {

			// A page with fewer than 10 items, or none at all, is taken as the last one. For
			// example, 7 items switch off load-more.
			if (result == null || result.size() < 10) {
				mPullRefreshListView.setHasMoreData(false);
			}
			
			if (mInfoItem == null) {
				mInfoItem = new ArrayList<InfoItem>();
			}
			
			// A null result leaves the shown items untouched. Otherwise a refresh replaces them
			// and a load-more appends to them.
			if (result != null) {
				if (!mbLoadMore) {
					mInfoItem.clear();
				}
				
				mInfoItem.addAll(result);
			}
				updateReplyData(mInfoItem);
			
			// Runs for every outcome, including a null result, so the animation and the pull state
			// always end.
			endDoTask();
			
			
			super.onPostExecute(result);
		}	
	}	
}
