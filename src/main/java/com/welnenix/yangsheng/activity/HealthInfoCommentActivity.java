/*
 * Shows the comments for one lecture, whose id comes from the "lecture_id" intent extra, in a
 * pull-to-refresh list, and lets the user post text, picture or recording comments through an
 * embedded reply bar. The first onResume and each pull-down load page 0 through a ServiceDataTask.
 * Each pull-up loads the next page: mCurrentPageNo holds the last page loaded and steps back when
 * a page comes back empty or the host lookup fails. Each post runs on its own thread, and the
 * returned comment goes through mHandler so the main thread inserts it at the top of
 * mCommentItems. readyDoTask shows a loading overlay and endDoTask hides it.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.CommentAdapter;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class HealthInfoCommentActivity extends Base2Activity implements ReplyCommentEdite.ReferOnClink{
	/**
	 * Message code that mHandler reads as "insert msg.obj, a LectureCommentItem, at the top of the
	 * list".
	 */
	private static final int UPDATE_ADAPTER = 0;
	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mCommentListView = null;
	private ReplyCommentEdite mCommentEdite = null;
	private CommentAdapter mAdapter = null;
	/**
	 * Fixed user id sent with every comment this screen posts.
	 */
	private static final String USER_ID="20150001";
	private ArrayList<LectureCommentItem> mCommentItems = new ArrayList<LectureCommentItem>();
	private ServiceDataTask mServiceDataTask = null;
	private boolean isfirstLoad = true;
	/**
	 * Page number of the last page loaded: -1 before any load, set to 0 by a full refresh, and
	 * stepped back by one when a fetch yields nothing so the next load-more asks for the same page
	 * again.
	 */
	private int mCurrentPageNo = -1;
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private String mLectureid = null;
	
	/**
	 * Makes onResume start the automatic refresh only once per activity instance, not on every
	 * return to the screen.
	 */
	private boolean isFirstLoad = true;
	
	/**
	 * Built during activity construction on the main thread, so its messages are handled there;
	 * the posting threads use it instead of touching the list or adapter themselves.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case UPDATE_ADAPTER:
				LectureCommentItem item = (LectureCommentItem) msg.obj;
				HealthInfoCommentActivity.this.updateAdapter(item);
			    break;
			}
		};
	} ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and passed to every fetch, post and upload below.
		mLectureid = this.getIntent().getStringExtra("lecture_id");
		setContentView2(R.layout.health_info_comment_view);
		setCaption(R.string.health_info);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isFirstLoad){
		    isFirstLoad=false;
		    refreshContent();
		}
	}
	 
	
	private void initView(){
		initMainView();
		initLoopView();
		RelativeLayout mLayout = (RelativeLayout)findViewById2(R.id.editBar);
		mCommentEdite = new ReplyCommentEdite(this);
		mCommentEdite.setReferOnClink(this);
		// The reply bar's send actions come back through referText, referPicture and referRecord
		// because this activity is registered as its listener.
		mLayout.addView(mCommentEdite.getmMainView());
	}
	
	private void initLoopView(){
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView mLoopImageView = (ImageView) mLoopLayout.findViewById(R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable) mLoopImageView.getDrawable();
	}
	
	private void initMainView(){
		mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.commentList);
		mCommentListView = mPullRefreshListView.getRefreshableView();
		mCommentListView.setDividerHeight(15);
		mCommentListView.setFooterDividersEnabled(true);
		mAdapter = new CommentAdapter(this);
		mAdapter.setListView(mCommentListView);
		mCommentListView.setAdapter(mAdapter);
		// OnRefreshListener2 separates the two gestures: pull-down restarts from page 0, pull-up
		// appends the next page.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									HealthInfoCommentActivity.this.refreshContent();
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									HealthInfoCommentActivity.this.loadMoreContent();
								}
			
		});
	
	}
	
	
	private void refreshContent(){
		refreshContent(false);
		
	}
	
	private void refreshContent(boolean bLoadMore){
		// Cancelling the running task means AsyncTask calls its onCancelled instead of
		// onPostExecute, so an older load cannot overwrite the list after the new one starts.
		if(mServiceDataTask != null){
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
		// A pull gesture already shows the list's own refresh state; the overlay is only added for
		// loads not started by a pull, such as the first load from onResume.
		if(!mPullRefreshListView.isRefreshing()){
			readyDoTask(R.string.online_loading, true);
		}
		
	}
	private void loadMoreContent(){
		refreshContent(true);
			
	}
	/**
	 * A hintResId of 0 keeps whatever hint text is already shown.
	 */
	private void readyDoTask(int hintResId, boolean doRefresh){
		if(doRefresh){
			mPullRefreshListView.setRefreshing(false);
		}
		mLoopLayout.setVisibility(View.VISIBLE);
		if(hintResId != 0){
			mLoopHint.setText(hintResId);
		}
		mLoopAnimationDrawable.start();
	}
	
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<LectureCommentItem>>{
		boolean mbLoadMore = false;
		
		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A full refresh sets hasMoreData back to true here when it starts, before any page
			// has been loaded.
			if(!mbLoadMore){
				mPullRefreshListView.setHasMoreData(true);
			}
		}

		@Override
		protected ArrayList<LectureCommentItem> doInBackground(Void... params) {
			ArrayList<LectureCommentItem> items = null;
			try {
				if(!mbLoadMore){
					mCurrentPageNo = 0;
				}else{
					mCurrentPageNo++;
				}
				items = WebResService.getLectureCommentList(mLectureid, mCurrentPageNo);
				if(items == null || items.size() == 0){
					mCurrentPageNo--;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				mCurrentPageNo--;
			}
			return items;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}

		@Override
		protected void onPostExecute(ArrayList<LectureCommentItem> result) {
			// A null result leaves the current list untouched, while an empty non-null result from
			// a full refresh clears it; either way hasMoreData ends up false.
			if(result ==null || result.size() == 0){
				mPullRefreshListView.setHasMoreData(false);
			}
			if(mCommentItems == null){
				mCommentItems = new ArrayList<LectureCommentItem>();
			}
			if(result != null){
				if(!mbLoadMore){
					mCommentItems.clear();
					
				}
				mCommentItems.addAll(result);
				mPullRefreshListView.setHasMoreData(result.size() > 0);
			}
			updateReplyData(mCommentItems);
			// endDoTask also nulls mServiceDataTask, so the next refresh has no finished task to
			// cancel.
			endDoTask();
			
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Runs only through mHandler on the main thread; index 0 puts the new comment ahead of all
	 * loaded pages.
	 */
	private void updateAdapter(LectureCommentItem item) {
		mCommentItems.add(0,item);
		updateReplyData(mCommentItems);
	}
	
	private void updateReplyData(ArrayList<LectureCommentItem> items){
		mAdapter.setList(items);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result on to the reply bar, so results of activities it starts
		// reach it through this activity.
		super.onActivityResult(requestCode, resultCode, data);
		if(mCommentEdite != null){
			mCommentEdite.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommentEdite.release();
	}
	
	private void endDoTask(){
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		
		mServiceDataTask = null;
	}
	
	/**
	 * Wraps a posted comment in an UPDATE_ADAPTER message so the worker thread never changes
	 * mCommentItems directly.
	 */
	private void addOneComment(LectureCommentItem item){
		Message msg = new Message();
		msg.what = UPDATE_ADAPTER;
		msg.obj = item;
		mHandler.sendMessage(msg);
	}
	@Override
	public void referText(final String Content) {
		new Thread(){
			public void run() {
				try {
					LectureCommentItem retItem = WebResService.addLectureComment(HealthInfoCommentActivity.this.mLectureid, USER_ID, Content,0, 0);
					if(retItem != null){
						addOneComment(retItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	@Override
	public void referPicture(final String picturepath) {
		new Thread(){
			public void run() {
				LectureCommentItem retItem;
				try {
					retItem = WebResService.addLectureComment(HealthInfoCommentActivity.this.mLectureid, USER_ID, "",1, 0);
					if(retItem != null){
						UploadFile.uploadLectureCommentPicture(picturepath, HealthInfoCommentActivity.this.mLectureid, retItem.getmId()+"");
						addOneComment(retItem);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				
				
			};
		}.start();
	}
	@Override
	public void referRecord(final  String recordpath) {
		new Thread(){
			public void run() {
				LectureCommentItem retItem;
				try {
					retItem = WebResService.addLectureComment(HealthInfoCommentActivity.this.mLectureid, USER_ID, "",0, 1);
					if(retItem != null){
						UploadFile.uploadLectureCommentRecord(recordpath, HealthInfoCommentActivity.this.mLectureid, retItem.getmId()+"");
						addOneComment(retItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			};
			
			
		}.start();
	}
}
