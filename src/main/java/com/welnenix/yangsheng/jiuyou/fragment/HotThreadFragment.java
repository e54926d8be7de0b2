/*
 * Shows hot forum threads in a pull-to-refresh list, topped by a looping banner header once
 * banners load. After the view is created, the header pager, list adapter and both loads are set
 * up. Banners are fetched on a plain thread and handed to mHandler, which attaches the header only
 * once. Thread data comes from an AsyncTask that replaces the shared item list behind the adapter.
 * isHeadersLoadSuccess is shared by the handler, the refresh path and the click handlers, which
 * use it to turn list positions into item indexes.
 */
package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.WebViewActivity;
import com.welnenix.yangsheng.jiuyou.adapter.BannerAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadHotListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.Banner;
import com.welnenix.yangsheng.jiuyou.util.OnDeleteListener;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadLongItemClickUtil;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.UriUtil;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.LoopViewPager;
import com.welnenix.yangsheng.view.NestedViewPager;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class HotThreadFragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * Message codes that the banner-loading thread sends to mHandler.
	 */
	public static final int BANNER_LOAD_OK = 0;
	public static final int BANNER_LOAD_FAILER = 1;
	private PullToRefreshListView mPullToRefreshListView;
    private ArrayList<ThreadItem> mthreadHotItems;
    private ThreadHotListAdapter mHotListAdapter;
    private ListView mListView;
    private LoopViewPager mHeader;
    private BannerAdapter mHeaderAdapter;
    ArrayList<Banner> mBanners;
    /**
     * Becomes true once the banner header is attached to the list. It stops a second header from
     * being added and adds one more slot to the position offset in the click handlers.
     */
    private boolean isHeadersLoadSuccess = false;
    private LoadingBar mLoadingBar;
    private ServiceDataTask mServiceDataTask;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so banner
     * results from the worker thread reach the views on that thread.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		// The loading bar is hidden for success and failure alike.
    		mLoadingBar.hide();
    		switch (msg.what) {
			case BANNER_LOAD_OK:
				// A later successful load is ignored once the header is in place, so the header is
				// never added twice.
				if (isHeadersLoadSuccess) {
					break;
				}
				mBanners.clear();
				mBanners.addAll((ArrayList<Banner>) msg.obj);
				if (mBanners.size() > 0) {
					mHeader.setVisibility(View.VISIBLE);
					mHeaderAdapter.setItems(mBanners);
					mHeader.setAdater(mHeaderAdapter);
					// Older ListView versions refuse addHeaderView while an adapter is set, so the
					// adapter is detached, the header added, then the adapter set again.
					mListView.setAdapter(null);
					mListView.addHeaderView(mHeader);
					mListView.setAdapter(mHotListAdapter);
					mHeader.start();
					isHeadersLoadSuccess = true;
				}
				break;
			case BANNER_LOAD_FAILER:
				isHeadersLoadSuccess = false;
				break;
			default:
				break;
			}
    	};
    };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jyq_hot, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}
	
	private void initView(View parent){
		mPullToRefreshListView = (PullToRefreshListView) parent.findViewById(R.id.hot_thread_list);
		mLoadingBar = (LoadingBar) parent.findViewById(R.id.loadingbar);
	}
	
	/**
	 * Order matters: the header objects must exist before loadHeaders can post into them, and the
	 * list and adapter before the first thread task finishes.
	 */
	private void initData(){
		initHeaderLoopView();
		initHotThread();
		loadHeaders();
		loadMoreContent();
	}

	/**
	 * Fetches hot threads off the main thread. A non-empty result replaces the whole list; the
	 * constructor flag is stored but not read by the task.
	 */
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<ThreadItem>>{
		boolean mbLoadMore = false;
		
		public ServiceDataTask(boolean bLoadMore){
			mbLoadMore = bLoadMore;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingBar.show();
		}
		@Override
		protected ArrayList<ThreadItem> doInBackground(Void... params) {
			return getHotThreads();
		}
		
		@Override
		protected void onPostExecute(ArrayList<ThreadItem> newThreadItems) {
			mLoadingBar.hide();
			// A null or empty result leaves the current items untouched and only ends the refresh
			// animation.
			if (newThreadItems != null && !newThreadItems.isEmpty()) {
				mPullToRefreshListView.setHasMoreData(false);
				mthreadHotItems.clear();
				mthreadHotItems.addAll(newThreadItems);
				mHotListAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				super.onPostExecute(newThreadItems);
			}else {
				mPullToRefreshListView.onRefreshComplete();
				Log.e(getClass().getSimpleName(), "no data");
			}
		}
	}
	
	/**
	 * The pull-down path also retries the banners if they have not loaded yet.
	 */
	void refreshContent() {
		if (!isHeadersLoadSuccess) {
			loadHeaders();
		}
		refreshContent(false);
	}
	
	private void loadMoreContent() {		
		refreshContent(true);
	}
	
	private void refreshContent(boolean bLoadMore) {
		
		// Cancelling the running task means its onPostExecute is not called, so only the newest
		// request fills the list.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
	}
	
	private void loadHeaders(){
		mLoadingBar.show();
		// Any exception other than UnknownHostException is not caught here; a caught one leaves
		// listBanners null, which is reported as BANNER_LOAD_FAILER.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Banner> listBanners = null;
				try {
					listBanners = WebJyqService.getBanner();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				if (listBanners != null && listBanners.size() > 0) {
					Message msg = new Message();
					msg.what = BANNER_LOAD_OK;
					msg.obj = listBanners;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(BANNER_LOAD_FAILER);
				}
			}
		}).start();
	}
	/**
	 * The adapter is built on mthreadHotItems itself, so changing that list and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private void initHotThread(){
		mthreadHotItems = new ArrayList<ThreadItem>();
    	mHotListAdapter = new ThreadHotListAdapter(getActivity(), mthreadHotItems);
    	mListView = mPullToRefreshListView.getRefreshableView();
    	mListView.setAdapter(mHotListAdapter);
    	mListView.setOnItemClickListener(this);
    	mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreContent();
			}

		});
    	mListView.setOnItemLongClickListener(this);
	}
	
	private void initHeaderLoopView(){
		DisplayMetrics mMetrics = new DisplayMetrics();  
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics); 
	    int screenWidth = mMetrics.widthPixels;
	    int screenHeight = mMetrics.heightPixels;
	    // Header height is 11/24 of the screen width, capped at the screen height; a 1080 px wide
	    // screen gives 1080 * 11 / 24 = 495 px.
	    int headerHeight = screenWidth * 11 / 24;
	    if(headerHeight >= screenHeight){
	    	headerHeight = screenHeight;
	    }
		mHeader = new LoopViewPager(getActivity());
		mBanners = new ArrayList<Banner>();
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
		mHeader.setLayoutParams(params);
		mHeaderAdapter = new BannerAdapter(getActivity(), mBanners);
		mHeader.setAdater(mHeaderAdapter);
		initAdClickListener();
	}
	
	private void initAdClickListener() {
        NestedViewPager viewPager = (NestedViewPager) mHeader.getViewPager();
        viewPager.setMyOnClickListener(new NestedViewPager.MyOnClickListener() {
            @Override
            public void onClick() {
                // The pager's current index picks the banner. "link" is matched case-sensitively
                // and "goods" case-insensitively; any other type does nothing.
                int position = mHeader.getCurrentIndex();
                Banner entry = mBanners.get(position);
                String linkUrl = entry.getHref();
                if(entry.getType().equals("link")){
                	Intent intent = new Intent();
                	intent.setClass(getActivity(), WebViewActivity.class);
                	// The URL is passed as an extra whose key is the app's package name.
                	intent.putExtra(getActivity().getPackageName(), linkUrl);
                	startActivity(intent);
                	getActivity().overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
                }else if("goods".equalsIgnoreCase(entry.getType())){
        			// The product id comes from the "id" argument of the banner href; if it is
        			// missing, the click does nothing.
        			String productId = UriUtil.parseArgs(linkUrl).get("id");
        			if(!TextUtils.isEmpty(productId)) {
        				showProductDetails(productId, linkUrl);
        			}
                }
            }
        });
    }
	
	private void showProductDetails(String productId, String link) {
		if(TextUtils.isEmpty(productId) || TextUtils.isEmpty(link)) {
			return;
		}
		Intent showDetailsIntent = new Intent(getActivity(), ProductDetailsActivity.class);
		Product product = new Product();
		product.setLinkUrl(link);
		product.setId(productId);
		showDetailsIntent.putExtra("product", product);
		startActivity(showDetailsIntent);
    }
	
	/**
	 * Runs on the task's background thread and always asks for page 0. An UnknownHostException
	 * becomes an empty list, which onPostExecute treats as no data.
	 */
	public ArrayList<ThreadItem> getHotThreads(){
    	ArrayList<ThreadItem> threads = null; 
    	try {
    		threads = WebJyqService.getHotThreadItem(0);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			threads = new ArrayList<ThreadItem>();
		}
    	return threads;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are shifted by the refresh header and, once loaded, the banner header
		ThreadItem thread = null;
		// Example: with the banner shown, tapping the first thread gives position 2, which maps to
		// index 0; without it, position 1 maps to index 0.
		if (isHeadersLoadSuccess) {
			thread = mthreadHotItems.get(position - 2);
		}else {
			thread = mthreadHotItems.get(position - 1);
		}
		Intent intent = new Intent(getActivity(),JyqThreadInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("thread", thread);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		ThreadItem thread = null;
		if (isHeadersLoadSuccess) {
			thread = mthreadHotItems.get(position - 2);
		}else {
			thread = mthreadHotItems.get(position - 1);
		}
		// On success, the row is removed by the position captured at long-press time, with the
		// offset worked out again from the flag when the callback runs.
		ThreadLongItemClickUtil.hanlderLongClick(thread, getActivity(), new OnDeleteListener() {
			@Override
			public void onSuccess() {
				Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
				if (isHeadersLoadSuccess) {
					mthreadHotItems.remove(position - 2);
				}else {
					mthreadHotItems.remove(position - 1);
				}
				mHotListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFail() {
				Toast.makeText(getActivity(), R.string.delete_error, Toast.LENGTH_SHORT).show();
			}
		});
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	

}
