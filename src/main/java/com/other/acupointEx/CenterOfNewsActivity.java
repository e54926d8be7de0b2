/*
 * Shows a news screen made of a pull-to-refresh list of regular news entries, with a looping
 * header pager of top news above it. loadData starts a worker thread that fetches either one page
 * of normal news (type 0) or the top-news set (type 1). The thread posts the result to a Handler
 * built in initView, which merges it into the list or the header on the UI thread. The listener
 * callbacks and the worker threads share the page number and the load-more flag. Tapping a list
 * item or header page opens WebViewActivity with the entry, while a header whose link is "weixin"
 * instead reports a count and opens the WX client through IWXAPI.
 */
package com.other.acupointEx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.other.adapter.NewsHeaderAdapter;
import com.other.news.AsyncLoadImage;
import com.other.news.NewsEntry;
import com.other.news.NewsEntryAdapter;
import com.other.news.Pull2RefreshListView;
import com.other.service.WebInfoService;
import com.other.utils.WebDatasCache;
import com.other.view.LoopViewPager;
import com.other.view.NestedViewPager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CenterOfNewsActivity extends Activity {
	private static final String TAG = "NewsActivity";
	/**
	 * Category keys passed to WebInfoService and to the cache reader to select which feed is read.
	 */
	public static final String NORMAL_NEWS = "normal_news";	
	public static final String TOP_NEWS = "top_news";
	
	public static final String MAX_NEWS_NO = "max_news_no"; 
	/**
	 * Cache key under which the id of the newest entry on page 0 is stored after a refresh.
	 */
	public static final String LATEST_NEWS_NO = "latest_news_no";
	public static final String NEWS_PREFERENCES = "news_perferences";

	public static final String KEY_ROWID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_LINK_URL = "link_url";
	public static final String KEY_TAG = "tag";
	public static final String KEY_HEADIMG_URL = "headimg_url";
	/**
	 * An entry tagged NOREAD_TAG is switched to READ_TAG the first time it is clicked.
	 */
	public static final String NOREAD_TAG = "noread";
	public static final String READ_TAG = "read";
	
	/**
	 * Backing list handed to NewsEntryAdapter; moveToFirst inserts into it directly, while the
	 * handler edits the list returned by _Adapter.getList().
	 */
	private List<NewsEntry> mList = new LinkedList<NewsEntry>();
	private Pull2RefreshListView _ListView;
	private NewsEntryAdapter _Adapter;

	/**
	 * Set in onCreate and read from the worker thread when cached news must be loaded.
	 */
	private static Context sContext = null;
	
	/**
	 * Set by the refresh and load-more listeners before loadData(0); it decides whether the page
	 * number advances and which message code the result is posted under.
	 */
	private boolean mbLoadMore;
	/**
	 * Stays -1 until the first type-0 load, is reset to 0 on refresh, goes up by one on load more,
	 * and steps back when a later page comes back empty or fails.
	 */
	private int mCurrentPageNo = -1;
	
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int READ_TOPNEWS_FINISH = 12;
	private static final String wxAppId = "YOUR_WX_APP_ID";	

	/**
	 * Image cache directory on external storage, shared by the list adapter and AsyncLoadImage.
	 */
	private File cache;
	private IWXAPI wxApi;
	
	/**
	 * Backing list of mHeaderAdapter; it is refilled in place when top news arrive, and header
	 * clicks index into it by pager position.
	 */
	private ArrayList<NewsEntry> mHeaderNews;
	private LoopViewPager mHeader;
	private NewsHeaderAdapter mHeaderAdapter;
	private NewsEntry mTopNewsEntry;
	
	private ImageView mTopImageView;
	private String mHost;
	private String mChannel;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sContext = this;
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.center_of_news);
        
        // Both extras are cast from Serializable to String; without extras, mHost and mChannel
        // stay null.
        Bundle _Bundle = this.getIntent().getExtras();
        if(_Bundle != null)
        {
        	mHost = (String)_Bundle.getSerializable("Host");
        	mChannel = (String)_Bundle.getSerializable("AppChannel");
        }
        
        this.cache = new File(Environment.getExternalStorageDirectory(), "csnewscache");
        if (!cache.exists()) {
			cache.mkdirs();
		}
        
        // initView looks up views, so it must run after setContentView.
        initView();
        
        Button ibReturn = (Button)findViewById(R.id.id_btn_return);
        ibReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CenterOfNewsActivity.this.finish();
			}
		});
    }

    @SuppressLint("HandlerLeak")
	private void initView() {
    	
    	mList.clear();
		_ListView = (Pull2RefreshListView)findViewById(R.id.mListView);
		_Adapter = new NewsEntryAdapter(this, mList,cache, _ListView);

		_ListView.setLabel("List");
		_ListView.setAdapter(_Adapter);

		// Created on the UI thread, so every completion below may touch views even though loadData
		// posts from worker threads.
		Handler _Handler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case LOAD_DATA_FINISH:
						// Appends the next page to the end of the list; a null payload from a
						// failed fetch only ends the load-more indicator.
						if (_Adapter != null && msg.obj != null) {
							
							_Adapter.getList().addAll( (LinkedList<NewsEntry>)msg.obj);
							_Adapter.notifyDataSetChanged();
						}

						_ListView.onLoadMoreComplete();
						break;
					// A null payload means no top news were read; only the first entry's head
					// image is loaded into the list's top image, and only when that entry has a
					// non-empty link.
					case READ_TOPNEWS_FINISH:
						mTopNewsEntry = null;
						LinkedList<NewsEntry>topnews = (LinkedList<NewsEntry>)msg.obj;
						if(topnews != null)
						{
							mTopNewsEntry = topnews.get(0);
							if(mTopNewsEntry.getLinkUrl().length() > 0)
							{
								// this is ASync
								new AsyncLoadImage(_ListView.getTopImageView(), mTopNewsEntry.getHeadImgUrl(), cache, null);
							}
						}
						else
						{
							_ListView.getTopImageView().setBackgroundResource(R.drawable.topimg);
						}
						
						_Adapter.notifyDataSetChanged();

						// The pager is stopped, its dots cleared, its list refilled and its
						// adapter set again so it rebuilds its pages before restarting.
						if(topnews != null)
						{
							mTopImageView.setVisibility(View.GONE);
							mHeader.setVisibility(View.VISIBLE);
							
							mHeader.stop();
							mHeader.clearDots();
							
							mHeaderNews.clear();
							mHeaderNews.addAll(topnews);
							
							mHeader.setAdater(mHeaderAdapter);
							mHeader.start();							
						}
						else
						{
							// The placeholder image is shown only if the header never held
							// entries; otherwise the old header stays and the break skips
							// onLoadMoreComplete.
							if(mHeaderNews.size() <= 0 )
							{
								mTopImageView.setVisibility(View.VISIBLE);
								mHeader.setVisibility(View.GONE);
								mTopImageView.setImageResource(R.drawable.topimg);
							}
							else
							{
								// top image still exist, keep it.
								break;
							}
						}
						
						_ListView.onLoadMoreComplete();
						break;
					case REFRESH_DATA_FINISH:
						// Replaces the whole list with the fetched page; a null payload leaves the
						// list unchanged but still ends the refresh indicator.
						if (_Adapter != null && msg.obj != null) {
							_Adapter.getList().clear();
							
							_Adapter.getList().addAll(0, (LinkedList<NewsEntry>) msg.obj);
							_Adapter.notifyDataSetChanged();
							
							//刷新完成后，记住最新消息的编号
							if(mCurrentPageNo == 0 && !((List<?>) msg.obj).isEmpty())
							{
								@SuppressWarnings("unchecked")
								NewsEntry entery = ((LinkedList<NewsEntry>) msg.obj).get(0);
								WebDatasCache.getInstance(null).setCacheDataInt(LATEST_NEWS_NO, entery.getId());
							}							
						} 						
						_ListView.onRefreshComplete();
						break;
					default:
						break;
				}
			}
		};
		
		//处理下拉刷新
		_ListView.setOnRefreshListener(new Pull2RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				// Refresh reloads page 0 and the top news on two separate threads, so their
				// results may arrive in either order.
				mbLoadMore = false;
				loadData(0, _Handler);
				loadData(1, _Handler);
			}
		});
		
		//处理加载更多
		_ListView.setOnLoadListener(new Pull2RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				mbLoadMore = true;
				loadData(0, _Handler);
			}
		});
		
		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				Log.e(TAG, "click position:" + position);
				// List view positions are one ahead of the adapter list, so position 1 is the
				// first entry.
				NewsEntry news = _Adapter.getList().get(position - 1);
				if(news.getTag().equals(NOREAD_TAG))
				{
					news.setTag(READ_TAG);
					_Adapter.getList().get(position - 1).setTag(READ_TAG);
					_Adapter.notifyDataSetChanged();
				}
				
				//如果链接地址为空，说明这条消息已经没有什么可以看了，因此直接返回。
				String url = news.getLinkUrl();			
				// The entry itself travels as an extra keyed by the package name.
				if(url.length() > 0)
				{
					Intent intent = new Intent();
					intent.setClass(CenterOfNewsActivity.this, WebViewActivity.class);
					intent.putExtra(getPackageName(), news);
					startActivity(intent);
					CenterOfNewsActivity.this.overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
				}
			}
		});
		
		//--------------------------header-----------------------------
		DisplayMetrics mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		int screenWidth = mMetrics.widthPixels;
		int screenHeight = mMetrics.heightPixels;		
		
		// header keeps an 11:24 ratio, capped at the screen height
		int height = screenWidth * 11 / 24;
		height = (height >= screenHeight) ? screenHeight : height;
		
		LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		mHeader = _ListView.getLoopViewPager();
		mHeader.setLayoutParams(vpParams);	
		
		mTopImageView = _ListView.getTopImageView();
		mTopImageView.setLayoutParams(vpParams);
		
		mHeaderNews = new ArrayList<NewsEntry>();
		mHeaderAdapter = new NewsHeaderAdapter(getBaseContext(), mHeaderNews);
		
		mHeader.setAdater(mHeaderAdapter);
		
		NestedViewPager mCustomNestedViewPager = (NestedViewPager) mHeader.getViewPager();

		mCustomNestedViewPager.setMyOnClickListener(new NestedViewPager.MyOnClickListener() 
		{
            @Override
            public void onClick() 
            {
            	// The tapped entry is found by the pager's current index in mHeaderNews.
            	int position = mHeader.getCurrentIndex();
            	
            	NewsEntry entry = mHeaderNews.get(position);
	        	String linkUrl = entry.getLinkUrl();
	        	
				Log.d(TAG, linkUrl);
	        	// A "weixin" link reports a count for the entry id and opens the WX client; other
	        	// links open only when they are http or https, and any other tap is ignored.
	        	if (linkUrl != null && linkUrl.equals("weixin"))
	        	{
					connectToCountLink(entry.getId());    		
	        		openWeiXin();	
	        	}
	        	else
	        	{
		        	if(isHttpUrl(linkUrl))
		        	{
		        		Intent intent = new Intent();
		        		intent.setClass(CenterOfNewsActivity.this, WebViewActivity.class);
		        		intent.putExtra(getPackageName(), entry);
		        		startActivity(intent);
		        		overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
		        	}
	        	}
            }
		});
		//--------------------------header-----------------------------
		
		mTopImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the placeholder retries the top-news fetch.
				loadData(1, _Handler);
			}
		});
		
		// Only top news are requested here; normal news come through the list's refresh and
		// load-more callbacks.
		loadData(1, _Handler);
		_ListView.setCanLoadMore(true);
		_ListView.setCanRefresh(true);
		_ListView.setAutoLoadMore(true);
		_ListView.setMoveToFirstItemAfterRefresh(true);
		_ListView.setDoRefreshOnUIChanged(true);
		_ListView.setDoRefreshOnUIChanged(true);
	}
    	
	/**
	 * Sends the count request on its own thread so the UI thread never waits on the network; the
	 * result is ignored.
	 */
	protected void connectToCountLink(final int id) 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				WebInfoService.connShowTopInfo(id, mChannel);  		
			}
		}).start();
	}

	/**
	 * If openWXApp returns false, a toast is shown; otherwise a fixed account name is copied to
	 * the clipboard.
	 */
	private void openWeiXin() 
	{
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
    	wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);  	

		// 判断是否未安装微信客户端
    	if (!wxApi.openWXApp()) {
    		Toast.makeText(this, getResources().getString(R.string.noinstall_weixin), Toast.LENGTH_SHORT).show();    		
    	} else {
    		ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE); 
    		cmb.setText("demo_account");
    	}		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * pType 0 reads a page of normal news and pType 1 reads top news; any other value posts
	 * READ_TOPNEWS_FINISH with no payload.
	 */
	public void loadData(final int pType, final Handler pHandler) {
		
		new Thread() {
			public void run() {
				List<NewsEntry> list = null;
				
				switch(pType)
				{
					case 0:
						{
							if (mbLoadMore == false) 
							{			
								mCurrentPageNo = 0;
							} 
							else 
							{
								++mCurrentPageNo;
							}
							
							try 
							{
								list = WebInfoService.readInfoPage(CenterOfNewsActivity.this, CenterOfNewsActivity.NORMAL_NEWS, mCurrentPageNo);
								// Stepping back lets the next load more ask for the same page
								// again: if page 2 is empty, the number returns to 1 and the next
								// load more requests 2.
								if ( (list == null || list.size() == 0) && mCurrentPageNo != 0 )
									--mCurrentPageNo;
							} 
							catch (UnknownHostException e) 
							{
								e.printStackTrace();
								// if this is first page and first access. get cache information.
								if (mbLoadMore == false) 
								{
									list = NewsEntry.getCacheData(sContext, CenterOfNewsActivity.NORMAL_NEWS);				
								}
								
								if(mCurrentPageNo != 0)
								{
									--mCurrentPageNo;
								}
							}
						}
						break;
					case 1:
						{
							try {
								// On failure the list stays null and the null branch below still
								// posts READ_TOPNEWS_FINISH.
								list = WebInfoService.readTopNews(CenterOfNewsActivity.this, CenterOfNewsActivity.TOP_NEWS);
							} 
							catch (UnknownHostException e) 
							{
								e.printStackTrace();
							}							
						}
						break;
				}
				// A null list is posted with no payload under the message of its own request
				// type, so the matching completion still runs.
				if (list == null) 
				{
					pHandler.sendMessage(pHandler.obtainMessage(pType == 0 ? (mbLoadMore ? LOAD_DATA_FINISH : REFRESH_DATA_FINISH) : READ_TOPNEWS_FINISH, null));
				} 
				else 
				{
					if(pType == 0)
					{
						// The code is chosen from mbLoadMore as it stands when the thread sends,
						// not when loadData was called.
						Message _Msg = pHandler.obtainMessage(mbLoadMore ? LOAD_DATA_FINISH : REFRESH_DATA_FINISH, list);
						pHandler.sendMessage(_Msg);
					}
					else if(pType == 1)
					{
						Message _Msg = pHandler.obtainMessage(READ_TOPNEWS_FINISH, list);
						pHandler.sendMessage(_Msg);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Inserts the entry at the top of the list and redraws it.
	 */
	public void moveToFirst(NewsEntry newsEntry) {
		if (mList != null) {
			mList.add(0, newsEntry);
		}
		_Adapter.notifyDataSetChanged();
	}

	private boolean isHttpUrl(String linkUrl) {
		if(TextUtils.isEmpty(linkUrl))
			return false;
		
		if(linkUrl.startsWith("http://") || linkUrl.startsWith("https://"))
			return true;
					
		return false;
	}
}
