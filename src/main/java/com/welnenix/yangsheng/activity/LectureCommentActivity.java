/*
 * Shows the comments of the lecture named by the "lecture_id" intent extra, with pull-to-refresh
 * paging, and lets a logged-in user post text, picture or recording comments. ServiceDataTask
 * fetches pages: a pull down reloads page 0 and replaces the list, while a pull up fetches the
 * next page and appends it. A post adds a local item at the top at once, and a worker thread then
 * creates the comment on the server, uploading the file for pictures and recordings. The worker
 * hands the outcome to mHandler on the main thread, which either swaps in the server's item or
 * marks the local one as failed. A successful post also raises the comment count of the lecture on
 * the current main page through UpdateManager.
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
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.CommentAdapter;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class LectureCommentActivity extends Base2Activity implements
		ReplyCommentEdite.ReferOnClink, ReplyCommentEdite.recordOnClink {

	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mCommentListView = null;
	private ReplyCommentEdite mCommentEdite = null;
	private CommentAdapter mAdapter = null;
	private ImageView mNo_content = null;
	

    /**
     * One list backs the adapter; fetched pages and locally added comments all live here and are
     * pushed to the adapter again after every change.
     */
    private ArrayList<LectureCommentItem> mCommentItems = new ArrayList<LectureCommentItem>();
    /**
     * At most one fetch is tracked: refreshContent cancels the old task before starting a new one,
     * and endDoTask clears this field when a task finishes.
     */
    private ServiceDataTask mServiceDataTask = null;
    private boolean isfirstLoad = true;
    /**
     * The zero-based page of the last fetch that returned data, and -1 before any fetch.
     * doInBackground steps it back after an empty or failed fetch, so the next load-more asks for
     * the same page again.
     */
    private int mCurrentPageNo = -1;

    private View mLoopLayout = null;
    private View mRecordLayout = null;
    private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private AnimationDrawable mRecordAnimationDrawable = null;
	private String mLectureid = null;
	private static final int UPDATE_PROGRESS = 0;
	
	/**
	 * Loading happens only on the first onResume, so coming back from login or a picker keeps the
	 * current list.
	 */
	private boolean isFirstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		mLectureid = intent.getStringExtra("lecture_id");
		
		setContentView2(R.layout.lecture_comment_view);
		setCaption(R.string.lecture);
		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstLoad) {
			isFirstLoad = false;
        	refreshContent();
		}
	}
	
	private void initView() {
		initMainView();
		initLoopView();
		initRecordView();
		RelativeLayout mLayout = (RelativeLayout) findViewById2(R.id.editBar);
		mCommentEdite = new ReplyCommentEdite(this);
		mCommentEdite.setReferOnClink(this);
		mCommentEdite.setRecordOnClink(this);
		// The edit bar calls back into this activity through referText, referPicture and
		// referRecord to send, and through startRecord and stopRecord to show recording.
		mLayout.addView(mCommentEdite.getmMainView());
		mNo_content = (ImageView) findViewById2(R.id.no_content);
	}

	private void initLoopView() {

		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopImageView = (ImageView) mLoopLayout
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable) loopImageView
				.getDrawable();
	}
	
	private void initRecordView() {

		mRecordLayout = findViewById2(R.id.record_animation);
		ImageView recordImageView = (ImageView) mRecordLayout
				.findViewById(R.id.record_image);
		mRecordAnimationDrawable = (AnimationDrawable) recordImageView
				.getDrawable();
	}
	
	private void showRecordAnimation() {
		mRecordLayout.setVisibility(View.VISIBLE);
		mRecordAnimationDrawable.start();
	}

	private void HideRecordAnimation() {
		mRecordLayout.setVisibility(View.GONE);
		mRecordAnimationDrawable.stop();
	}
	
	
	private void initMainView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.commentList);
		mCommentListView = mPullRefreshListView.getRefreshableView();
		mCommentListView.setDividerHeight(15);
		mCommentListView.setFooterDividersEnabled(true);
		mAdapter = new CommentAdapter(this);
		
		mAdapter.setListView(mCommentListView);
		mCommentListView.setAdapter(mAdapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshContent();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreContent();
					}
				});
	}
	private void refreshContent() {
		refreshContent(false);
	}
	
	private void refreshContent(boolean bLoadMore) {
		
		// A cancelled AsyncTask does not run onPostExecute, so an older request cannot overwrite
		// or append to the newer one's results.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
		// After a pull the list's own header already shows progress, so the loading overlay is
		// shown only for refreshes started in code, such as the first load.
		if (!mPullRefreshListView.isRefreshing()) {
			readyDoTask(R.string.online_loading, true);
		}
	}
	
	private void loadMoreContent() {
		refreshContent(true);
	}
	
	private class ServiceDataTask extends
			AsyncTask<Void, Void, ArrayList<LectureCommentItem>> {

		boolean mbLoadMore = false;

		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!mbLoadMore) {
				// A full reload turns paging back on; onPostExecute turns it off again when a page
				// comes back short.
				mPullRefreshListView.setHasMoreData(true);
			}
		}

		@Override
		protected ArrayList<LectureCommentItem> doInBackground(Void... params) {
			ArrayList<LectureCommentItem> list = null;
			try {
				if (!mbLoadMore) {
					mCurrentPageNo = 0;
				} else {
					// For example, after pages 0 and 1 have loaded the counter is 1, so a pull up
					// requests page 2. If page 2 is empty, the counter drops back to 1.
					mCurrentPageNo++;
				}

				list = WebResService.getLectureCommentList(mLectureid,mCurrentPageNo);
				// Nothing returned: stay on the previous page
				if (list == null || list.size() == 0) {
					mCurrentPageNo--;
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
				// A network failure also steps the counter back; other exceptions are not caught
				// here.
				mCurrentPageNo--;
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<LectureCommentItem> result) {
			
			// Ten is treated as a full page, so a page of 0 to 9 items, or a failed fetch, stops
			// further pull-up loading.
			if (result == null || result.size() < 10) {
				mPullRefreshListView.setHasMoreData(false);
			}

			if (mCommentItems == null) {
				mCommentItems = new ArrayList<LectureCommentItem>();
			}
			// A failed fetch (null) keeps the current items even on a reload, while an empty
			// reload result clears them.
			if (result != null) {

				if (!mbLoadMore) {
					mCommentItems.clear();
				}

				mCommentItems.addAll(result);
			}
			// This runs for every result, null included, so the loading overlay and the pull
			// header are always dismissed.
			updateReplyData(mCommentItems);
			endDoTask();

			if (mCommentItems.size() == 0) {
				mNo_content.setVisibility(View.VISIBLE);
			} else {
				mNo_content.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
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
	
	private void mainPageListAddCommentnum(){
		    MainPage mainPage = UpdateManager.getInstance().getmCurrentPage();
		    LectureItem lectureItem = null;
		    // Only these two page types are looked up, using the list index that UpdateManager
		    // stored; any other page leaves lectureItem null.
		    if(mainPage instanceof MainLectureRoomPage){
		    	MainLectureRoomPage roomPage =(MainLectureRoomPage)mainPage;
				lectureItem = roomPage.getLectureItems().get(UpdateManager.getInstance().getmDataListIndex());	
			}else if (mainPage instanceof MainHomePage){	
				MainHomePage homePage =(MainHomePage)mainPage;
				lectureItem = homePage.getLectureDataList().get(UpdateManager.getInstance().getmDataListIndex());
			}
		    // Marks shared data as changed and bumps the comment count of the lecture at the index
		    // that UpdateManager stored. A lecture opened from the favourites may have no such
		    // page, as after the user last opened a question, and then no count changes.
		    UpdateManager.getInstance().setmDataIsChange(true);
		    if (lectureItem != null) {
		    	int commentNum = lectureItem.getmCommentNum();
		    	commentNum++;
		    	lectureItem.setmCommentNum(commentNum);
		    }
	}
		
	

	
	/**
	 * This method is reached only through mHandler, so the list and adapter are changed on the
	 * main thread. Any value of isSuccess other than 1 counts as failure.
	 */
	private void updateProgess(int isSuccess ,LectureCommentItem placeholder, LectureCommentItem item){
		if(isSuccess == 1){
			// Success swaps in the item the server returned for the send's placeholder, unless a
			// refresh has dropped it; failure marks the placeholder with id -2.
			int index = mCommentItems.indexOf(placeholder);
			if (index != -1) {
				mCommentItems.set(index, item);
			}
			updateReplyData(mCommentItems);
			mainPageListAddCommentnum();
		}else{
			placeholder.setmId(-2);
			updateReplyData(mCommentItems);
		}
	}
	
	private void updateAdapter(LectureCommentItem item){
			// Index 0 places a new comment above every loaded page, while paging still appends at
			// the end.
			mCommentItems.add(0, item);
			updateReplyData(mCommentItems);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCommentEdite != null) {
			mCommentEdite.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommentEdite.release();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				// Sender threads pack the pair as {local item, server item}; the server item is
				// null on failure.
				Integer successSend = msg.arg1;
				LectureCommentItem[] items = (LectureCommentItem[])msg.obj;
				updateProgess(successSend, items[0], items[1]);
			default:
				break;

			}
		}
	};
    
    private void addOneComment(int successSend,LectureCommentItem placeholder,LectureCommentItem item){
    	
    	// This is called from worker threads. The Handler was created with the activity on the
    	// main thread, so sending through it moves the list update there.
    	Message message = new Message();
		message.what = UPDATE_PROGRESS;
		message.arg1 = successSend;
		message.obj = new LectureCommentItem[] {placeholder, item};
		mHandler.sendMessage(message);
		
    }

    private LectureCommentItem showAddComment(String content, String imagePath, String recordPath) {
        
        
		// Only the first non-null of content, imagePath and recordPath is used, checked in that
		// order. If all three are null, only the shared fields below are set.
		LectureCommentItem item = new LectureCommentItem();

		if (content != null) {
			item.setmContent(content);
			item.setmHasPicture(0);
			item.setmHasRecord(0);
		} else if (imagePath != null) {
			item.setmHasPicture(1);
			item.setmHasRecord(0);
			item.setmPictureUrl(imagePath);
		} else if (recordPath != null) {
			item.setmHasPicture(0);
			item.setmHasRecord(1);
			item.setmRecordUrl(recordPath);
		}

		item.setmCreatTime(null);
		item.setmUserName(MyApp.sUserInfo.mUsername);
		item.setmFloorNumber(-1);
		updateAdapter(item);
		return item;
    }

	@Override
	public void referText(String text) {
		
		final String Content=text;
		// When the user is not logged in, the login screen opens and nothing is added or sent.
		if(!MyApp.isLoginOK()){
			Intent intent=new Intent(mContext,LoginActivity.class);
			mActivity.startActivity(intent);
			return;
		}
		final LectureCommentItem placeholder = showAddComment(Content, null, null);
		new Thread(){
			
			@Override
			public void run() {
				try{
					// A text comment is sent with its picture and record flags set to 0, and any
					// exception is reported as a failure.
					LectureCommentItem item=WebResService.addLectureComment(mLectureid, MyApp.sUserInfo.mUsername, Content, 0, 0 );
					if(item != null){
						addOneComment(1, placeholder, item);
					}
					else{
						addOneComment(0, placeholder, null);
					}
				}
				catch(Exception e){
					e.printStackTrace();
					addOneComment(0, placeholder, null);
				}
			}
		}.start();
	}

	@Override
	public void referPicture(String picturepath) {
		
		final String path=picturepath;
		if(!MyApp.isLoginOK()){
			Intent intent=new Intent(mContext,LoginActivity.class);
			mActivity.startActivity(intent);
			return;
		}

		
		final LectureCommentItem placeholder = showAddComment(null, path, null);
		new Thread() {
			
			@Override
			public void run() {
				
				try {
					// A picture is sent in two steps: an empty-text comment flagged as a picture
					// is created to get a server id, then the file is uploaded under that id. If
					// the upload fails, the new comment is deleted so no empty comment is left on
					// the server.
					LectureCommentItem item = WebResService.addLectureComment(
							mLectureid, MyApp.sUserInfo.mUsername, "", 1, 0);
					if (item != null) {
						boolean ret = UploadFile.uploadLectureCommentPicture(
								path, mLectureid, item.getmId() + "");
						if (ret) {
							addOneComment(1, placeholder, item);
						} else {
							WebResService.deleteLectureComment(item.getmId()	+ "");
							addOneComment(0, placeholder, null);
						}

					} else {
						addOneComment(0, placeholder, null);
					}} catch (UnknownHostException e) {
					e.printStackTrace();
					addOneComment(0, placeholder, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					addOneComment(0, placeholder, null);
				}
			}
		}.start();
	}

	@Override
	public void referRecord(String recordpath) {
		
		final String path=recordpath;
		if(!MyApp.isLoginOK()){
			Intent intent=new Intent(mContext,LoginActivity.class);
			mActivity.startActivity(intent);
			return;
		}

		
		final LectureCommentItem placeholder = showAddComment(null, null, path);
		new Thread() {
			@Override
			public void run() {
				try {
					// A recording follows the same two steps, with the record flag set instead of
					// the picture flag, and any exception counts as a failure.
					LectureCommentItem item = WebResService.addLectureComment(
							mLectureid, MyApp.sUserInfo.mUsername, "", 0, 1);
					if (item != null) {
						boolean ret = UploadFile.uploadLectureCommentRecord(
								path, mLectureid, item.getmId() + "");
						if (ret) {
							addOneComment(1, placeholder, item);
							}else {
								WebResService.deleteLectureComment(item.getmId()
										+ "");
							addOneComment(0, placeholder, null);
						}
					} else {
						addOneComment(0, placeholder, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					addOneComment(0, placeholder, null);
				}
			}

		}.start();
	}
	
	
	
	@Override
	public void startRecord() {
	    // The overlay stays visible until stopRecord hides it.
	    showRecordAnimation();
	}
	@Override
	public void stopRecord() {
    	 HideRecordAnimation();
	}
	
	private void updateReplyData(ArrayList<LectureCommentItem> list){
		// The same list object is handed over each time, so the adapter always sees the current
		// contents.
		mAdapter.setList(list);
	}

	private void endDoTask() {

		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		// Clearing this field means the next refresh has no finished task to cancel.
		mServiceDataTask = null;
	}
	
}
