/*
 * Shows a paged, pull-to-refresh list of treasure-box apps and reacts to their downloads. The
 * first resume or a pull down starts a ServiceDataTask for page 0, and a pull up starts one for
 * the next page. The task fetches the page off the UI thread and falls back to cached data when
 * the host can't be resolved on a fresh load. It then replaces or appends to mBoxAppItems and
 * hands that list to the adapter. Download events tagged "treasureBox" are passed as messages to
 * the adapter's handler, and a finished download whose file size matches is installed through the
 * adapter.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TreasureBoxItemAdapter;
import com.welnenix.yangsheng.download.DownloadListener;
import com.welnenix.yangsheng.download.DownloadWrap;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.BoxAppItem;
import com.welnenix.yangsheng.util.MyLog;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class MainTreasureBoxPage extends MainPage implements AdapterView.OnItemClickListener {
    private static final String TAG = "TreasureBox";

    private PullToRefreshListView    mPullRefreshListView  = null;
    private ListView                 mListView             = null;

    private View mLoopLayout = null;
    private TextView mLoopHint = null;
    private AnimationDrawable mLoopAnimationDrawable = null;

    private ServiceDataTask mServiceDataTask = null;
    private TreasureBoxItemAdapter mAdapter = null;

    private ArrayList<BoxAppItem> mBoxAppItems  = null;
    /**
     * Index of the last page loaded. It is -1 until the first fetch, is reset to 0 by a fresh
     * load, and is rolled back by one when a fetch returns nothing or fails.
     */
    private int mCurrentPageNo = -1;
    
    /**
     * Makes the automatic fetch in onResume happen once; after that, refreshes come only from
     * pulls.
     */
    private boolean isfirstLoad=true;
    /**
     * Registers the download observer only on the first resume; onDestroy removes it.
     */
    private boolean isRegister=true;
    
    private static final int APKINSTALL = 1;
    private static final int APKEXIST = 2;
    private static final int APKNOEXIST = 3;
    
    private static final int EVENT_PB_REFRESH = 4;
    private static final int EVENT_MSG_DL_OK = 5;

    /**
     * Ignores downloads whose mType is not "treasureBox", because the download manager comes from
     * the adapter. Progress and completion are not applied here but posted to the adapter's
     * mMsgHandler.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(DownloadWrap download) {
        	if(download.mType.equals("treasureBox")){
        		Log.d(TAG, "onDownloadStart");
        	}
        }

        @Override
        public void onDownloadChanged(DownloadWrap download) {
        	if(download.mType.equals("treasureBox")){
        		// Sends the local path so the adapter's handler can tell which download changed.
        		postMessage(EVENT_PB_REFRESH, 0, download.mLocalPath);
        	}
        }

        @Override
        public void onTotalSizeChanged(DownloadWrap download) {
        	if(download.mType.equals("treasureBox"))
        		MyLog.log("onTotalSizeChanged");
        }

        @Override
        public void onDownloadFinish(DownloadWrap download) {
        	if(download.mType.equals("treasureBox")){
        		Log.d(TAG, "onDownloadFinish" );
        		postMessage(EVENT_MSG_DL_OK, 0, download);
        		File f = new File(download.mLocalPath);
        		// Installs only when the file on disk is exactly the expected total size, so a
        		// partial file is never passed to the installer.
        		if(f != null && (f.length() == download.mTotalSize)) {
        			mAdapter.installApk(download.mLocalPath);
        		}
        	}
        }

        @Override
        public void onDownloadCancelled(DownloadWrap download) {
        	if(download.mType.equals("treasureBox"))
        		MyLog.log("onDownloadCancelled");
        }

        @Override
        public void onDownloadError(DownloadWrap download, String errorMsg) {
        	if(download.mType.equals("treasureBox"))
        		Log.d(TAG, "onDownloadError");
        }

        @Override
        public void onAllDownloadFinished() {
        }
    };
    
    public MainTreasureBoxPage(Activity activity) {
        super(activity, R.layout.treasurebox_listview);
        initView();
    }

	private void initView() {
        initMainView();
        initLoopView();
    }
    
    private void initMainView(){
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.user_listview);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDividerHeight(20);         
        mListView.setOnItemClickListener(this);
        mListView.setFooterDividersEnabled(true);

        // The adapter also supplies the download manager and the message handler used across this
        // page, so it must exist before onResume runs.
        mAdapter = new TreasureBoxItemAdapter(mContext);
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);

        // A pull down reloads from page 0; a pull up asks for the page after mCurrentPageNo.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
    
    private void updataView(){
    	mAdapter.setList(mBoxAppItems);
    }
    
    private void initLoopView(){
        mLoopLayout = findViewById(R.id.web_loading_animation);
        mLoopHint = (TextView)mLoopLayout.findViewById(R.id.loop_hint);
        ImageView loopImageView = (ImageView)mLoopLayout.findViewById(R.id.loop_view);
        mLoopAnimationDrawable = (AnimationDrawable)loopImageView.getDrawable();           
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "--------MainTreasureBoxPage--------- onResume");
        if(isfirstLoad) {
        	isfirstLoad = false;
        	refreshContent();
        }
        if(isRegister) {
        	isRegister = false;
        	Log.d(TAG, "--------MainTreasureBoxPage--------- isRegister");
        	mAdapter.getDownloadManager().registerDownloadObserver(mDownloadListener);
        }
        // Posted on every resume with a null obj, unlike the one from onDownloadFinish, which
        // carries the download.
        postMessage(EVENT_MSG_DL_OK, 0, null);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "------MainTreasureBoxPage----------- onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter.getDownloadManager().deregisterDownloadObserver(mDownloadListener);
		Log.d(TAG, "-------MainTreasureBoxPage---------- onDestroy");
	}
    
    private void setDataList(ArrayList<BoxAppItem> list) {
        mBoxAppItems = list;
    }
    
    private void refreshContent() {
        refreshContent(false);
    }

    private void refreshContent(boolean bLoadMore) {
    	// Only one fetch runs at a time. A pending task is cancelled before the new one starts, so
    	// its result never reaches onPostExecute, though its change to the page counter may
    	// already have happened.
    	if(mServiceDataTask != null) {
    		mServiceDataTask.cancel(true);
    	}
       mServiceDataTask = new ServiceDataTask(bLoadMore);
       mServiceDataTask.execute();
       // When the user pulled, the library is already refreshing. Otherwise the loading overlay is
       // shown and the list is put into its refreshing state from code.
       if(!mPullRefreshListView.isRefreshing()){
           readyDoTask(R.string.online_loading, true);
       }
    }
    
    private void loadMoreContent() {
        refreshContent(true);
    }
    
    /**
     * A hint of 0 keeps the overlay's current text.
     */
    private void readyDoTask(int hint, boolean doRefresh) {
        if(doRefresh) {
            mPullRefreshListView.setRefreshing(false);
        }
        mLoopLayout.setVisibility(View.VISIBLE);
        if(hint != 0){
            mLoopHint.setText(hint);
        }
        mLoopAnimationDrawable.start();
    }
    
    private void endDoTask(){
        mLoopAnimationDrawable.stop();
        mLoopLayout.setVisibility(View.GONE);
        mPullRefreshListView.onRefreshComplete();
        // Clearing the reference leaves the next refreshContent nothing to cancel.
        mServiceDataTask = null;
    }
    
    private void updateReplyData(ArrayList<BoxAppItem> list){
    	mAdapter.setList(list);
    }
    
    /**
     * Messages go to the adapter's handler, so they are handled on that handler's thread,
     * whichever thread the download callback ran on.
     */
    private void postMessage(int what, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mAdapter.mMsgHandler.sendMessage(msg);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Fetches one page; mbLoadMore chooses between reloading page 0 and fetching the next page to
     * append.
     */
    private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<BoxAppItem>> {
        boolean mbLoadMore = false;

        public ServiceDataTask(boolean bLoadMore) {
            mbLoadMore = bLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh load turns pull-up paging back on after an earlier empty page turned it off.
            if(!mbLoadMore) {
                mPullRefreshListView.setHasMoreData(true);
            }
        }

        @Override
        protected ArrayList<BoxAppItem> doInBackground(Void... params) {
            ArrayList<BoxAppItem> result = null;
            try {
                if(!mbLoadMore) {
                    mCurrentPageNo = 0;
                }
                else {
                    mCurrentPageNo++;
                }
                result = WebService.getTreasureBoxAppList(mCurrentPageNo);
                if(result==null){
                	Log.d(TAG, "alex-----list = null");
                }
                // Rolls the counter back so an empty page is asked for again next time. For
                // example, with pages 0 and 1 loaded the counter is 1; a load more moves it to 2,
                // and an empty reply returns it to 1.
                if(result == null || result.size() == 0) {
                    --mCurrentPageNo;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // The offline fallback applies only to fresh loads; a failed load more returns
                // null and leaves the list as it is. On a failed fresh load the counter becomes
                // -1, so the next pull up asks for page 0.
                if(!mbLoadMore) {
                    result = BoxAppItem.getCacheData(mContext,"mainPageTreasureBox");
                }
                --mCurrentPageNo;
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<BoxAppItem> result) {
            // A null or empty result stops further pull-up paging.
            if(result == null || result.size() == 0){
                mPullRefreshListView.setHasMoreData(false);
            }

            if(mBoxAppItems == null) {
                mBoxAppItems = new ArrayList<BoxAppItem>();
            }

            // A fresh load replaces the list and a load more appends to it. When result is null
            // the old items stay and are bound to the adapter again.
            if(result != null) {
                if(!mbLoadMore) {
                    mBoxAppItems.clear();
                }
                mBoxAppItems.addAll(result);
                mPullRefreshListView.setHasMoreData(result.size() > 0);
            }
            updateReplyData(mBoxAppItems);
            // Hides the overlay and ends the refreshing state whatever the result.
            endDoTask();
            super.onPostExecute(result);
        }
    }
}
