/*
 * Shows one forum thread and lets the user read, reply to, share, collect and report it; the
 * thread header comes from a ThreadItem passed in the intent. The reply list is loaded page by
 * page in ServiceDataTask. What it loads is steered by mPostPageNo, mCurrentType, isLoadByType and
 * isLoadByPostPage, which the menu, the page selector and pull-to-refresh set before calling
 * refreshContent or loadMoreContent. Collect, share, send, delete and image uploads each run on a
 * plain Thread and report back to mHandler with the message codes declared below. Image uploads
 * share mImgArrayList, mLoadFlag, mLoadNum and mAidsJA with the handler and with cancel, and the
 * collected aids go out with the reply.
 */
package com.welnenix.yangsheng.jiuyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.jiuyou.adapter.ImageListAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.PageSelectAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.PostListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.jiuyou.util.MenuItem;
import com.welnenix.yangsheng.jiuyou.util.PageSelectBean;
import com.welnenix.yangsheng.jiuyou.util.PopupWindowUtil;
import com.welnenix.yangsheng.jiuyou.util.PostItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.model.JYQImgUploadItem;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.MyEditText;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for taps, long presses on reply rows, removal of a picked
 * thumbnail (ImageListAdapter) and page choice in the horizontal selector (PageSelectAdapter).
 */
public class JyqThreadInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, ImageListAdapter.CancelListener, PageSelectAdapter.onItemClickLister{
	private final String mTag = getClass().getSimpleName();

	private static final int DEFAULT_SIZE = 80;
	/**
	 * These are message codes for mHandler. Worker threads send them, and handleMessage turns each
	 * one into a toast, a list change or a checkbox reset on the thread that created the handler.
	 */
	protected static final int UPDATE_IMG_OK = 0;
	protected static final int UPDATE_IMG_FAIL = 1;
	protected static final int SEND_OK = 2;
	protected static final int SEND_FAIL = 3;
	/**
	 * This is the most characters the reply box takes, enforced with an InputFilter.LengthFilter
	 * in initView.
	 */
	public static final int CONTENT_LENGTH = 1500;
	protected static final int DEL_OK = 4;
	protected static final int DEL_FAIL = 5;
	protected static final int TITLE_CHANGE = 6;
	protected static final int GET_SHARE_URL_FAILER = 10;
	protected static final int GET_SHARE_URL_SUCCESS = 11;
	
	public static final int UNLOGIN_TOAST = 12;
	protected static final int COLLECT_UNKNOW_ERROR = 13;
	protected static final int COLLECT_SUCCESS = 14;
	protected static final int COLLECT_ERROR = 15;
	protected static final int CANCEL_COLLECT_UNKNOW_ERROR = 16;
	protected static final int CANCEL_COLLECT_SUCCESS = 17;
	protected static final int CANCEL_COLLECT_ERROR = 18;
	private LoadingBar mLoadingBar;
	private Button back = null;
	private TextView mTitle;
	private Button mMenuButton;
	private PopupWindow mPopupWindow;
	private List<MenuItem> mList;
	private Button mButton;
	private EditText mEditText;
	
	private TextView mShare;
	private CheckBox mCollect;
	
	private String mPhotoPath;

	// 底部按钮
	private TextView mReportButton = null;
	private TextView mReplieButton = null;
	private Button mFaceButton = null;
	private Button mPictureButton = null;
	private TextView mSendButton = null;
	private PullToRefreshListView mListView = null;
	private MyEditText mReplyEdit = null;
	private TextView mRepliesTextView = null;
	private GridView mGridView;

	private int mScreenWithd;
	private int mScreenHeight;
	private ImageListAdapter mImageListAdapter;
	private Bitmap mBitmap;
	private ThreadItem mThreadItem;
	private PostListAdapter mAdapter;
	private ArrayList<PostItem> mPostItemList = new ArrayList<PostItem>();
	private ArrayList<JYQImgUploadItem> mImgArrayList = new ArrayList<JYQImgUploadItem>();
	/**
	 * Entries still uploading count toward this cap too, because the picture button compares it
	 * with mImgArrayList.size().
	 */
	private final int mMaxImgNum = 4;
	/**
	 * An aid is added only after an upload returns a non-zero id. The array is sent as JSON text
	 * with the reply and replaced by an empty array after SEND_OK.
	 */
	private JSONArray mAidsJA = new JSONArray();// 上传成功的图片的aid

	// 是否启动后台线程上传图片
	private boolean mLoadFlag = false;
	// 第一张之外仍在上传中的图片数
	private int mLoadNum;
	/**
	 * This is true while a send request is in flight, and it blocks a second send. Only the
	 * SEND_OK and SEND_FAIL handler cases clear it.
	 */
	private boolean mReplyFlag = false;
	/**
	 * This is the 1-based page last requested. doInBackground sets it to 1 for a fresh load, adds
	 * 1 for load more, and subtracts 1 again when the page comes back empty.
	 */
	private int mPostPageNo;// 楼层页码
	public static final String ZXHF = "zxhf";// 最新回复
	public static final String ZZHF = "zzhf";// 最早回复
	public static final String ZKLZ = "zklz";// 只看楼主，
	public static final String ZKZJ = "zkzj";//只看自己
	/**
	 * The first load still uses the server's default order (desc -1), because isLoadByType stays
	 * false until a menu choice is made.
	 */
	private String mCurrentType = ZZHF;
	private boolean isLoadByType = false;
	/**
	 * This value is passed as "pid" to the reply screen and as the target post to sendPostByPost.
	 * SEND_OK and the reply-to-author button set it back to 0.
	 */
	private int mRpid = 0; // 0 表示回复楼主
	
	/**
	 * The send thread writes this from the response's optional "score" field, and the SEND_OK
	 * toast reads it.
	 */
	int mScore = 0;//发帖所获得的九币
	/**
	 * This is the index in mPostItemList of the post picked by a long press, or -1 when none is
	 * picked. DEL_OK removes that entry and resets the value to -1.
	 */
	private int mDelPos = -1;
	
	private TextView mFirstPage;
	private TextView mLastPage;
	private TextView mCurrPage;
	
	/**
	 * This is the zero-based index of the page shown in the selector and in the "n/N" label.
	 */
	private int mCrrentPosition = 0;
	
	private RecyclerView mRecyclerView;// 底部滑动要用到的列表框。
	
	private PageSelectAdapter mPageAdapter;
	
	private LinearLayout mLinearLayout;
	
	private ServiceDataTask mServiceDataTask;
	
	private List<PageSelectBean> mPageList;
	
	/**
	 * getDataInfo fills this from the response's "pageCount", and it is -1 when that field is
	 * missing.
	 */
	private int pageCount = 0;
	
	private boolean isLoadByPostPage = false; //是否是点击分页加载
	
	/**
	 * Sets which post the next reply targets. 0 means the thread's first post.
	 */
	public void setRpid(int rpid) {
		this.mRpid = rpid;
	}
	

	@Override
	protected void onDestroy() {
		// Tells other screens to refresh their unread state when this thread view goes away.
		sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_UNREAD));
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_thread_info);
		// The intent must carry a ThreadItem under "thread", because initView reads its fields
		// right away.
		mThreadItem = (ThreadItem) getIntent().getSerializableExtra("thread");
		// initView must run before the page selector is built and before refreshContent, because
		// it creates mLoadingBar and the list adapter that the load uses.
		initView();
		initPageSelect();
		mLinearLayout=(LinearLayout) findViewById(R.id.rl_page_select);
		mEditText=(EditText) this.findViewById(R.id.input_repeat);
		mButton= (Button) this.findViewById(R.id.show_page_select);
		// The page-selector toggle stays disabled until a load reports a positive page count in
		// onPostExecute.
		mButton.setEnabled(false);
		mEditText.setOnClickListener(this);
		//长按输入框弹出回复输入框，跳转到回复界面
		mEditText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				doRepeat();
				return true;
			}
		});
		mButton.setOnClickListener(this);
		mLoadingBar.show();
		// endDoTask hides the loading bar again when the task finishes.
		refreshContent();
	}

	/**
	 * Builds the horizontal page list. mPageList starts empty and is filled by initRecyleViewData
	 * once the server reports a page count.
	 */
	private void initPageSelect() {
		mFirstPage=(TextView) this.findViewById(R.id.firstpage);
		mLastPage=(TextView) this.findViewById(R.id.lastpage);
		mCurrPage=(TextView) this.findViewById(R.id.curpage);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
		
		mFirstPage.setOnClickListener(this);
		mLastPage.setOnClickListener(this);
		mCurrPage.setOnClickListener(this);
		
		//创建默认的线性LayoutManager  
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);  
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);    
        mRecyclerView.setLayoutManager(layoutManager);  
		
		mPageList = new ArrayList<PageSelectBean>();
		mPageAdapter = new PageSelectAdapter(this, mPageList);
		mPageAdapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(mPageAdapter);
	}


	/**
	 * PageSelectAdapter gives a zero-based position. The label shows it 1-based over the total,
	 * for example position 2 of 5 gives "3/5页".
	 */
	@Override
	public void onItemClick(int position) {
		mCrrentPosition = position;
		mCurrPage.setText((position + 1) + "/" + mPageList.size() + "页");
		loadContentByPostPageNum(mCrrentPosition);
	}
	
	/**
	 * mPostPageNo is set to the zero-based position because loadMoreContent adds 1 before the
	 * request. For position 2, page 3 is fetched. isLoadByPostPage makes onPostExecute replace the
	 * list instead of appending to it.
	 */
	private void loadContentByPostPageNum(int currentPosition) {
		mPostPageNo = currentPosition;
		isLoadByPostPage = true;
		loadMoreContent();
	}


	/**
	 * A non-positive count is logged and leaves the selector as it is. The page beans are rebuilt
	 * only when the count changed, so a reload with the same count keeps the existing beans. For
	 * current 0 and 4 pages the label becomes "1/4页".
	 */
	private void initRecyleViewData(int current, int pageCount) {
		if(pageCount <=0){
			Log.e(getClass().getSimpleName(), "pageCount is <=0 illegel");
			return;
		}
		if(mPageList.size() != pageCount){
			mPageList.clear();
			for(int i =0; i< pageCount; i++){
				mPageList.add(new PageSelectBean(String.valueOf(i+1), false));
			}
		}
        mPageAdapter.notifyDataSetChanged();  
        mPageAdapter.performClickPosition(current, false);
        mRecyclerView.smoothScrollToPosition(current);
        mCurrPage.setText((current + 1) + "/" + pageCount + "页");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	/**
	 * The screen size is cached here for judgmentSize, which scales picked images against a third
	 * of it.
	 */
	private void initView() {
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd = getWindowManager().getDefaultDisplay().getWidth();

		mTitle = (TextView) findViewById(R.id.jyq_thread_info_title);
		mTitle.setText(mThreadItem.getForumname());

		mReportButton = (TextView) findViewById(R.id.jyq_thread_info_report);
		mReportButton.setOnClickListener(this);
		mReplieButton = (TextView) findViewById(R.id.jyq_thread_info_reply);
		mReplieButton.setOnClickListener(this);
		mFaceButton = (Button) findViewById(R.id.jyq_face);
		mFaceButton.setOnClickListener(this);
		mPictureButton = (Button) findViewById(R.id.jyq_picture);
		mPictureButton.setOnClickListener(this);
		mSendButton = (TextView) findViewById(R.id.jyq_send);
		mSendButton.setOnClickListener(this);
		mReplyEdit = (MyEditText) findViewById(R.id.jyq_replyEdit);
		InputFilter[] contentFilters = new InputFilter[1];
		contentFilters[0] = new InputFilter.LengthFilter(CONTENT_LENGTH);
		mReplyEdit.setFilters(contentFilters);
		mListView = (PullToRefreshListView) findViewById(R.id.jyq_post_list);

		TextView titleTextView = (TextView) findViewById(R.id.jyq_thread_title);
		titleTextView.setText(mThreadItem.getTitle());
		TextView HitsTextView = (TextView) findViewById(R.id.jyq_thread_info_hits);
		HitsTextView.setText(mThreadItem.getHits() + "");

		mRepliesTextView = (TextView) findViewById(R.id.jyq_thread_info_replies);
		mRepliesTextView.setText(mThreadItem.getReplies() + "");
		
		mAdapter = new PostListAdapter(this);
		// The adapter shares mPostItemList. ServiceDataTask and DEL_OK change that list and then
		// hand it back through setList.
		mAdapter.setList(mPostItemList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new OnRefreshListenerJyq());
		// Positions given to the long-press listener count the list's header row, which is why
		// onItemLongClick subtracts 1.
		mListView.getRefreshableView().setOnItemLongClickListener(this);
		mGridView = (GridView) findViewById(R.id.jyq_info_bottom_gridview);
		mImageListAdapter = new ImageListAdapter(this);
		mImageListAdapter.setCancelListener(this);
		// The grid shows the same mImgArrayList that UploadIMG, the handler and cancel change.
		mImageListAdapter.setList(mImgArrayList);
		mGridView.setAdapter(mImageListAdapter);
		mReplyEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mReplyEdit.setTextColor(Color.BLACK);

			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
		mMenuButton = (Button) findViewById(R.id.menu);
		// Each menu tag equals one of the ZXHF, ZZHF, ZKLZ or ZKZJ constants, so
		// loadRepeatListByType can compare it with mCurrentType.
		mList = new ArrayList<MenuItem>();
		mList.add(new MenuItem(ZXHF, getResources().getString(R.string.last_repeat)));
		mList.add(new MenuItem(ZZHF, getResources().getString(R.string.early_repeat)));
		mList.add(new MenuItem(ZKLZ, getResources().getString(R.string.only_author)));
		//只看自己的功能
		mList.add(new MenuItem(ZKZJ, getResources().getString(R.string.only_himself)));
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
	            // The popup is rebuilt on every tap. The item position maps straight to mList,
	            // whose tag picks the list mode.
	            mPopupWindow = PopupWindowUtil.makePopupWindow(JyqThreadInfoActivity.this, mList, new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                    String tag = mList.get(position).getTag();
	                    loadRepeatListByType(tag);
	                    mPopupWindow.dismiss();
	                }
	            });
	            mPopupWindow.showAsDropDown(v);
	        }

		});
		mShare =(TextView) findViewById(R.id.jyq_thread_info_share);
		mCollect =  (CheckBox) findViewById(R.id.jyq_thread_info_collect);
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareThread();
			}

			
		});
		
		// The CheckBox has already toggled when onClick runs, so isChecked() is the state the user
		// now wants.
		mCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCollect.isChecked()){
					collectThread();
				}else{
					cancelCollectThread();
				}
			}
		});
	}


	/**
	 * The label is switched to "uncollect" before the request. The handler's error cases put the
	 * checkbox and label back to collected.
	 */
	private void cancelCollectThread() {
		if(!MyApp.isNetworkConnected()){
			mToast(R.string.has_no_network);
		}else {
			if(MyApp.isLoginOK()){
				mCollect.setText(R.string.uncollect);
				new Thread(new Runnable() {
					@SuppressWarnings("static-access")
					@Override
					public void run() {
						try {
							// A reply of "0" means success. A null reply, or any other string, is
							// reported as CANCEL_COLLECT_ERROR, and that handler case shows a
							// fixed message and ignores msg.obj. An unknown host gives
							// CANCEL_COLLECT_UNKNOW_ERROR.
							String result = WebJyqService.cancelCollectThread(MyApp.sUserInfo.mUsername, mThreadItem.getId()+"");
							MyLog.logd("dbg", "cancelCollect-->"+result);
							if (result==null) {
								mHandler.sendEmptyMessage(CANCEL_COLLECT_ERROR);
							}else {
								if (result!=null	&& result.equals("0")) {
									mHandler.sendEmptyMessage(CANCEL_COLLECT_SUCCESS);
								}else {
									Message msg = new Message();
									msg.obj = result;
									msg.what = CANCEL_COLLECT_ERROR;
									mHandler.sendMessage(msg );
								}
							}
						} catch (UnknownHostException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(CANCEL_COLLECT_UNKNOW_ERROR);
						}
					}
				}).start();
			}
			else {
				Toast.makeText(getBaseContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
			}
		}
	}


	@SuppressWarnings("static-access")
	private void collectThread() {
		if(!MyApp.isNetworkConnected()){
			mToast(R.string.has_no_network);
		}else {
			if(MyApp.isLoginOK()){
				mCollect.setText(R.string.collected);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							String result = WebJyqService.collectThread(MyApp.sUserInfo.mUsername, "" + mThreadItem.getFid(), ""+mThreadItem.getId());
							MyLog.logd("dbg", "collect-->"+result);
							if (result==null) {
								mHandler.sendEmptyMessage(COLLECT_UNKNOW_ERROR);
							}else {
								if (result!=null	&& result.equals("0")) {
									mHandler.sendEmptyMessage(COLLECT_SUCCESS);
								}else {
									Message msg = new Message();
									msg.obj = result;
									msg.what = COLLECT_ERROR;
									mHandler.sendMessage(msg );
								}
							}
						} catch (UnknownHostException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(COLLECT_UNKNOW_ERROR);
						}
					}
				}).start();
			}
			else {
				Toast.makeText(getBaseContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Choosing the mode already active does nothing. Choosing "only myself" while logged out opens
	 * login and leaves mCurrentType unchanged, so the same choice still works after logging in.
	 * Any accepted choice reloads from page 1 through refreshContent.
	 */
	private void loadRepeatListByType(String tag) {
		//判断是不是重复选同一个选项
		if(tag.equals(mCurrentType)){
			return;
		}
		//如果是看自己，登录的时候可以切换，没登录的时候要先回登录
		if (tag.equals(ZKZJ) && !MyApp.isLoginOK()){
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(intent);
		}else {
			mCurrentType = tag;
			//标识是根据类型加载列表信息
			isLoadByType = true;
			mLoadingBar.show();
			refreshContent();	
		}
	}
	
	protected void shareThread() {
		getShareUrl();
	}


	/**
	 * The link is fetched off the main thread. An empty or null link, or an unknown host, sends
	 * GET_SHARE_URL_FAILER. On success the link travels in msg.obj to doShareThread.
	 */
	private void getShareUrl() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String shareLink = WebJyqService.getShareUrl(mThreadItem.getFid(), mThreadItem.getId());
					if (TextUtils.isEmpty(shareLink)) {
						mHandler.sendEmptyMessage(GET_SHARE_URL_FAILER);
					}else {
						Message msg = new Message();
						msg.what = GET_SHARE_URL_SUCCESS;
						msg.obj = shareLink;
						mHandler.sendMessage(msg);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_SHARE_URL_FAILER);
				}
			}
		}).start();
	}

	/**
	 * The int overload below looks up a string resource and drops ids that do not exist.
	 */
	private void mToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}


	/**
	 * 回复列表，请求数据
	 * 
	 * @param page
	 *            请求第几页
	 */
	private ArrayList<PostItem> getDataInfo(int page) {
		return getDataInfo(page, -1, null);
	}
	
	/**
	 * @param page
	 * @param desc
	 *   0 最早回复在前，  1 最新回复在前   ， -1 默认
	 * @param onlyuid
	 *   只看某人
	 * @return
	 */
	private ArrayList<PostItem> getDataInfo(int page,int desc, String onlyuid) {
		// This method runs on the task's background thread and never returns null. Network
		// failures, a non-zero errcode and JSON errors all give an empty list or a partial one. As
		// side effects it updates pageCount and the ThreadItem's page count, collect flag, fid and
		// forum name.
		ArrayList<PostItem> list = new ArrayList<PostItem>();
		try {
			String text = WebJyqService.getThreadDataByTid(mThreadItem.getId(), page, desc, onlyuid);
			MyLog.logd("dbg", "text="+text);
			if (!TextUtils.isEmpty(text)) {
				try {
					JSONObject obj = new JSONObject(text);
					int error = obj.getInt("errcode");
					if (error == 0) {
						// A thread opened without its forum name takes fid and name from
						// "simpleForumInfo". TITLE_CHANGE then updates the title on the handler's
						// thread.
						if (mThreadItem.getForumname() == null) {
							String finfo = obj.getString("simpleForumInfo");
							JSONObject fObj = new JSONObject(finfo);
							mThreadItem.setFid(fObj.optInt("fid"));
							mThreadItem.setForumname(fObj.optString("name"));
							mHandler.sendEmptyMessage(TITLE_CHANGE);
						}
						pageCount = obj.optInt("pageCount", -1);
						mThreadItem.setPageCount(pageCount);
						//判断该帖子是否已经收藏
						JSONObject simpleThreadInfo = obj.getJSONObject("simpleThreadInfo");
						// A collect_status of 0, or a missing one, means not collected. Any other
						// value means collected. onPostExecute copies this flag into the checkbox.
						int isCollected = simpleThreadInfo.optInt("collect_status", 0);
						if (isCollected == 0) {
							mThreadItem.setCollected(false);
						}else {
							mThreadItem.setCollected(true);
						}
						String data = obj.getString("threadList");
						JSONArray array = new JSONArray(data);
						int len = array.length();
						// If building one item throws, the outer catch keeps the items added
						// before it, so the page can come back short.
						for (int i = 0; i < len; i++) {
							PostItem item;
							
								item = PostItem.build(array.getJSONObject(i));
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.jyq_thread_info_report:
			Intent intent = new Intent(getBaseContext(), JyqReportActivity.class);
			intent.putExtra("tid", mThreadItem.getId());
			startActivity(intent);
			break;
		case R.id.jyq_thread_info_reply:
			// Tapping reply on the thread itself always targets the first post, so mRpid is reset
			// before the reply screen opens.
			mEditText.setHint(R.string.jyq_repliy_louzhu_hint);
			mRpid = 0;
			doRepeat();
			break;
		case R.id.jyq_face:

			// The emoji popup writes into mReplyEdit. The soft keyboard of the focused view is
			// hidden after the popup is shown.
			FacePopuwindow facePopuwindow = new FacePopuwindow(JyqThreadInfoActivity.this, mReplyEdit);
			facePopuwindow.ShowUp(v);
			if (getCurrentFocus()!=null) {
				InputMethodManager imm = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(JyqThreadInfoActivity.this.getCurrentFocus().getWindowToken()
						, InputMethodManager.HIDE_NOT_ALWAYS);				
			}
			break;
		case R.id.jyq_picture:
			if (mImgArrayList.size() < mMaxImgNum) {
				// Uploading needs a login because UploadIMG puts MyApp.sUserInfo.mUsername into
				// the upload URL.
				if (MyApp.isLoginOK()) {
					gotoTuKu();
				}else {
					new AlertDialog.Builder(JyqThreadInfoActivity.this)
					.setTitle(R.string.remind)
					.setMessage(R.string.login_first)
					.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getBaseContext(), LoginActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.max_upload_per) + mMaxImgNum
								+ getResources().getString(R.string.imgs),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.jyq_send:
			// The checks run in order: login, then content, then uploads in progress, then a send
			// already in flight. An empty text box passes if at least one image has finished
			// uploading, because only finished uploads add to mAidsJA.
			if (!MyApp.isLoginOK()) {
				Intent intents = new Intent(JyqThreadInfoActivity.this, LoginActivity.class);
				startActivity(intents);
			} else if (mReplyEdit.getText().toString().length() == 0 && (mAidsJA.length() == 0)) {
				Toast.makeText(getApplicationContext(), R.string.imput_repeat_content, Toast.LENGTH_SHORT).show();
			} else if (mLoadFlag) {
				Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
			} else if(mReplyFlag){
				Toast.makeText(getApplicationContext(), R.string.repeat_uploading_wait, Toast.LENGTH_SHORT).show();
			} else {
				mReplyFlag = true;
				new Thread() {
					@Override
					public void run() {
						boolean flag = false;
						try {
							// The reply text and aid list are read on this worker thread. A JSON
							// "error" of 0 counts as success. Any exception, empty reply or other
							// code ends as SEND_FAIL.
							String reText = WebJyqService.sendPostByPost(mThreadItem.getFid(), mThreadItem.getId(), mRpid,
									MyApp.sUserInfo.mUsername, MyApp.sUserInfo.getNickname(),
									mReplyEdit.getText().toString(), mAidsJA.toString());
							if (!TextUtils.isEmpty(reText)) {
								try {
									JSONObject obj = new JSONObject(reText);
									int error = obj.getInt("error");
									if (error == 0) {
										flag = true;
										if (obj.has("score")) {
											mScore = obj.getInt("score");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						if (flag) {
							msg.what = SEND_OK;
						} else {
							msg.what = SEND_FAIL;
						}
						mHandler.sendMessage(msg);
					}
				}.start();
			}
			break;
			
			// 分页的点击事件监听
		case R.id.firstpage:
			// With no pages loaded yet there is nothing to jump to, so onClick returns early.
			if (mPageList == null || mPageList.isEmpty()) {
				return;
			}
			mPageAdapter.performClickPosition(0, true);
			mRecyclerView.smoothScrollToPosition(0);
			break;
		case R.id.lastpage:	
			if (mPageList == null || mPageList.isEmpty()) {
				return;
			}
			mPageAdapter.performClickPosition(mPageList.size() -1, true);
			mRecyclerView.smoothScrollToPosition(mPageList.size() -1);
			break;
		case R.id.curpage:
			 mRecyclerView.smoothScrollToPosition(mCrrentPosition);
			break;
		case R.id.input_repeat:
			doRepeat();
			break;
		// This case falls through into default, which only breaks.
		case R.id.show_page_select:
			if (mLinearLayout.getVisibility()==View.GONE) {
				mLinearLayout.setVisibility(View.VISIBLE);
			}else {
				mLinearLayout.setVisibility(View.GONE);
			}
		default:
			break;
		}
	}

	/**
	 * 底部的回复栏目，点击进入回复页面
	 */
	public	void doRepeat() {
		Intent intent = new Intent(this, JyqRepeatThreadActivity.class);
		int fid = mThreadItem.getFid();
		int tid = mThreadItem.getId();
		int pid = this.mRpid;
		intent.putExtra("fid", fid);
		intent.putExtra("tid", tid);
		intent.putExtra("pid", pid);
		startActivityForResult(intent, REPEAT_REQUESTCODE);
	}
	
	public void setReply(String reply) {
		mEditText.setText(reply);
	}
	
	public void setReplyHint(String hint) {
		mEditText.setHint(hint);
	}

	/**
	 * Request code 1 is the gallery pick that onActivityResult resolves to a file path.
	 */
	private void gotoTuKu() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}

	/**
	 * This is kept apart from the image request codes 1 and 2 used in onActivityResult.
	 */
	private static final int REPEAT_REQUESTCODE = 10;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, so a cancelled pick or reply screen does nothing.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1) {
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				String imagePath;
				if (null != cursor) {
					cursor.moveToFirst();
					// The picked image's file path is read from the data column of the media row.
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
					UploadIMG(imagePath);
				} else if (uri != null && uri.toString().startsWith("file://")) {
					imagePath = uri.toString().substring("file://".length());
					imagePath = Uri.decode(imagePath);
					UploadIMG(imagePath);
				} else {
					Toast.makeText(this, R.string.error_image_path,
							Toast.LENGTH_SHORT).show();
				}		
			} else if (requestCode == 2) {
				if (mPhotoPath != null) {
					UploadIMG(mPhotoPath);
				}
			}else if(requestCode == REPEAT_REQUESTCODE){
				//更新回复数
				mThreadItem.addReplies(1);
				mRepliesTextView.setText(""+mThreadItem.getReplies());
				// With fewer than 15 replies the list reloads from page 1. Otherwise only
				// load-more is re-enabled. For example, going from 14 to 15 replies leaves the
				// list as it is and lets a pull-up fetch the new reply.
				if (mThreadItem.getReplies() < 15) {
					refreshContent();
				} else {
					mListView.setHasMoreData(true);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param picturePath
	 */
	private void UploadIMG(final String picturePath) {
		// The first upload at a time sets mLoadFlag, and each one started while it is set adds 1
		// to mLoadNum. The uploading items are then the last mLoadNum+1 entries of the list.
		if (mLoadFlag) {
			mLoadNum++;
		} else {
			mLoadFlag = true;
		}
		// A placeholder bitmap holds the slot until the upload finishes. showChoosePicture
		// replaces it with the real preview.
		mBitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.map_ing);
		mImgArrayList.add(new JYQImgUploadItem(mBitmap, picturePath, false));
		mImageListAdapter.setList(mImgArrayList);
		new Thread() {
			@Override
			public void run() {
				int aid = 0;
				try {
					// The URL carries the user and forum as query parameters. jyq_upload returns
					// the attachment id, and 0 or an exception means failure.
					StringBuilder sb = new StringBuilder(WebService.JY_UP_IMG_URL);
					sb.append("?uid=" + MyApp.sUserInfo.mUsername);
					sb.append("&fid=" + mThreadItem.getFid());
					aid = UploadFile.jyq_upload(picturePath, sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				if (aid != 0) {
					// Several upload threads can finish at once, so appending to the shared
					// JSONArray is guarded by the activity's monitor.
					synchronized (JyqThreadInfoActivity.this) { mAidsJA.put(aid); }
					msg.what = UPDATE_IMG_OK;
				} else {
					msg.what = UPDATE_IMG_FAIL;
				}
				// The path goes back in msg.obj so the success case can decode a preview from the
				// same file.
				msg.obj = picturePath;
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_IMG_OK: // 成功。
				String path = (String) msg.obj;
				showChoosePicture(path);
				break;
			case UPDATE_IMG_FAIL: // 失败。
				Toast.makeText(getApplicationContext(), R.string.upload_img_failer, Toast.LENGTH_SHORT).show();
				// The finished slot is taken as size-1-mLoadNum, which is the oldest upload still
				// marked in progress. For example, with two uploads running the list has 2 entries
				// and mLoadNum is 1, so the first result maps to index 0.
				mImgArrayList.remove(mImgArrayList.size() - 1 - mLoadNum);
				if (mLoadNum > 0) {
					mLoadNum--;
				} else {
					mLoadFlag = false;
				}
				mImageListAdapter.setList(mImgArrayList);
				break;

			case SEND_OK:
				mReplyFlag = false;
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_suc_get) + mScore+ getResources().getString(R.string.jiu_coin),
						Toast.LENGTH_SHORT).show();
				// A successful send clears all draft state: the target post, the text, the
				// uploaded aids and the thumbnails.
				mRpid = 0;
				mReplyEdit.setText("");
				mAidsJA = new JSONArray();
				mImgArrayList.clear();
				mImageListAdapter.setList(mImgArrayList);
				//更新回复数
				mThreadItem.addReplies(1);
				mRepliesTextView.setText(""+mThreadItem.getReplies());
				if (getCurrentFocus()!=null) {
					InputMethodManager imm = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
					imm.hideSoftInputFromWindow(JyqThreadInfoActivity.this.getCurrentFocus().getWindowToken()
							, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Uses the same 15-reply rule as a reply sent from the separate reply screen.
				if (mThreadItem.getReplies() < 15) {
					refreshContent();
				} else {
					mListView.setHasMoreData(true);
				}
				break;

			case SEND_FAIL:
				mReplyFlag = false;
				Toast.makeText(getApplicationContext(), R.string.send_repeat_failer,
						Toast.LENGTH_SHORT).show();
				break;
			case DEL_OK:
				Toast.makeText(getBaseContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
				mThreadItem.addReplies(-1);
				mRepliesTextView.setText(""+mThreadItem.getReplies());
				// -1 means no long-pressed post is waiting for removal, so only the count and
				// toast change.
				if (-1 != mDelPos ) {
					mPostItemList.remove(mDelPos);
					mAdapter.setList(mPostItemList);
					mListView.onRefreshComplete();
					mDelPos = -1;
				}
				break;
			case DEL_FAIL:
				Toast.makeText(getBaseContext(), R.string.delete_error, Toast.LENGTH_SHORT).show();
				break;
			case TITLE_CHANGE:
				mTitle.setText(mThreadItem.getForumname());
				break;
			case GET_SHARE_URL_FAILER:
				Toast.makeText(getBaseContext(), R.string.get_share_url_failed, Toast.LENGTH_SHORT).show();
				break;
			case GET_SHARE_URL_SUCCESS:
				doShareThread(mThreadItem.getTitle(), mThreadItem.getContent(), (String)msg.obj);
				break;
			case UNLOGIN_TOAST:
				mToast(R.string.login_first);
				break;
			case COLLECT_SUCCESS:
				mToast(R.string.collect_success);
				mThreadItem.setCollected(true);
				break;
			case COLLECT_ERROR:
				mToast(R.string.collect_error);
				// Puts back the checkbox and label that collectThread switched before the request.
				mCollect.setText(R.string.uncollect);
				mCollect.setChecked(false);
				break;
			case COLLECT_UNKNOW_ERROR:
				if (msg.obj instanceof String) {
					mToast((String)msg.obj);					
				}
				mCollect.setText(R.string.uncollect);
				mCollect.setChecked(false);
				break;
			case CANCEL_COLLECT_SUCCESS:
				mToast(R.string.cancel_collect_success);
				mThreadItem.setCollected(false);
				break;
			case CANCEL_COLLECT_ERROR:
				mToast(R.string.cancel_collect_error);
				mCollect.setText(R.string.collected);
				mCollect.setChecked(true);
				break;
			case CANCEL_COLLECT_UNKNOW_ERROR:
				if (msg.obj instanceof String) {
					mToast((String)msg.obj);					
				}
				mCollect.setText(R.string.collected);
				mCollect.setChecked(true);
			// This case falls through into default, which only breaks.
			default:
				break;
			}
		};
	};

	/**
	 * A missing resource id is logged instead of crashing the caller.
	 */
	private void mToast(int resID) {
		try {
			mToast(getResources().getString(resID));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 显示压缩过的图片,将压缩过的图片赋给对应的上传中的 item
	 * 
	 */
	private void showChoosePicture(String path) {
		// The picked file is decoded again at a reduced sample size. The result replaces the
		// oldest uploading placeholder, using the same index rule as the failure case, and then
		// the upload counters are stepped down.
		int size = judgmentSize(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		mImgArrayList.set(mImgArrayList.size() - 1 - mLoadNum, new JYQImgUploadItem(bitmap, path, false));
		if (mLoadNum > 0) {
			mLoadNum--;
		} else {
			mLoadFlag = false;
		}
		mImageListAdapter.setList(mImgArrayList);
	}
	
	/**
	 * Wraps the title, content and fetched link in a ShareItem and hands it to the share screen.
	 */
	protected void doShareThread(String title, String content, String link) {
        Intent intent = new Intent(this, ShareActivity.class);
        
        ShareItem item = new ShareItem();
        item.setTitle(title);
        item.setContent(content);
        item.setLinkUrl(link);
        
        intent.putExtra("shareItem", item);
        
        startActivity(intent);
	}


	/**
	 * Reads only the image bounds and divides the longer side by a third of the screen's matching
	 * side. For example, a 3000x2000 photo on a 1080-wide screen gives 3000/360 = 8 by integer
	 * division. Small images give 0, which BitmapFactory treats as 1.
	 */
	private int judgmentSize(String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		options.inJustDecodeBounds = false;
		int multiple;
		if (options.outWidth > options.outHeight) {
			multiple = options.outWidth / (mScreenWithd / 3);
		} else {
			multiple = options.outHeight / (mScreenHeight / 3);
		}
		return multiple;
	}

	/**
	 * Clearing the task reference means the next refreshContent does not cancel a task that has
	 * already finished.
	 */
	public void endDoTask() {
		mLoadingBar.hide();
		mListView.onRefreshComplete();
		
		mServiceDataTask = null;
	}


	//刷新内容，
	private void refreshContent() {
		// A fresh load always starts at page 1, so the selector is moved back to its first entry
		// before the request.
		if (mRecyclerView != null) {
			mPageAdapter.performClickPosition(0, false);
			mRecyclerView.smoothScrollToPosition(0);
		}
		refreshContent(false);
	}

	private void loadMoreContent() {
		refreshContent(true);
	}

	/**
	 * 刷新分页，或 点击下一页
	 * @param bLoadMore
	 */
	private void refreshContent(boolean bLoadMore) {
		// Only the newest request should fill the list. A cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so its results are dropped.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute(new Void[0]);
	}

	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<PostItem>> {
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh load turns load-more back on, because a previous short page may have
			// switched it off.
			if (!mbLoadMore) {
				mListView.setHasMoreData(true);
			}
		}

		@Override
		protected ArrayList<PostItem> doInBackground(Void... params) {
			ArrayList<PostItem> list = null;
			try {
				// mPostPageNo is a field of the activity and is changed here on the background
				// thread.
				if (!mbLoadMore) {
					mPostPageNo = 1;
				} else {
					mPostPageNo++;
				}
				//如果是根据最新回复、只看自己等选项加载列表的话
				if (isLoadByType) {
					if (mCurrentType.equals(ZZHF)) {
						list = getDataInfo(mPostPageNo,0,null);
					}else if (mCurrentType.equals(ZXHF)) {
						list = getDataInfo(mPostPageNo,1,null);
					}else if (mCurrentType.equals(ZKLZ)){					
						if (MyApp.isLoginOK()) {
							list = getDataInfo(mPostPageNo, -1, mThreadItem.getUsername());		
						}else {
							mHandler.sendEmptyMessage(UNLOGIN_TOAST);
						}
					}else if (mCurrentType.equals(ZKZJ)){	
							if (MyApp.isLoginOK()) {
								list = getDataInfo(mPostPageNo, -1, MyApp.sUserInfo.mUsername);		
							}else {
								mHandler.sendEmptyMessage(UNLOGIN_TOAST);
							}
					}else {
						list = getDataInfo(mPostPageNo);			
					}
				}else {
					list = getDataInfo(mPostPageNo);			
				}
				// Rolling back means the next pull-up asks for the same page again. For example,
				// on page 3 a pull-up requests 4, gets nothing, and returns to 3.
				if (list == null || list.size() == 0) {
					mPostPageNo--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPostPageNo--;
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<PostItem> list) {
			// A page of at least 10 posts counts as full, so load-more stays on. A shorter or null
			// page turns it off.
			if (list == null || list.size() < 10) {
				mListView.setHasMoreData(false);
			}
			if (list != null && list.size() >= 10) {
				if (list.size() >= 10) {
					mListView.setHasMoreData(true);
				}
			}
			// A null list, from a filter mode while logged out, leaves the shown posts untouched.
			// A fresh load or a page-selector jump replaces the list, and a pull-up appends to it.
			if (list != null) {
				if (!mbLoadMore || isLoadByPostPage) {
					if (isLoadByPostPage) {
						isLoadByPostPage = false;
					}
					//如果加载第一次显示数据清空所有的 item对象
					mPostItemList.clear();
				}
				mPostItemList.addAll(list);
			}
			
			mAdapter.setList(mPostItemList);
			mListView.onRefreshComplete();
			
			if (mThreadItem.isCollected()) {
				mCollect.setChecked(true);
				mCollect.setText(R.string.collected);
			}else {
				mCollect.setChecked(false);
				mCollect.setText(R.string.uncollect);
			}
            
			// The selector index is page minus one, clamped at 0. For example, mPostPageNo 0 after
			// a failed first load still selects index 0.
			if (mThreadItem.getPageCount() > 0) {
			  mCrrentPosition = Math.max(mPostPageNo -1, 0);
			  initRecyleViewData(mCrrentPosition,  JyqThreadInfoActivity.this.pageCount );
			  mButton.setEnabled(true);
			}
			
			endDoTask();

			super.onPostExecute(list);
		}
	}

	/**
	 * Pulling down reloads from page 1 and resets the selector. Pulling up fetches the next page.
	 */
	private class OnRefreshListenerJyq implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshContent();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreContent();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("dbg-->onItemLongClick posi="+position);
		// Subtracts 1 to skip the pull-to-refresh header row, so the index matches mPostItemList.
		mDelPos = position-1;
		final PostItem postItem = mPostItemList.get(position - 1);
		String [] strs = null;
		// Delete is offered only to the logged-in author of the post. Everyone else gets copy and
		// cancel.
		if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(postItem.getUsername())) {
			strs = new String[]{
					getResources().getString(R.string.copy),
					getResources().getString(R.string.delete),
					getResources().getString(R.string.cancel)
			};
		}else {
			strs = new String[]{
					getResources().getString(R.string.copy),
					getResources().getString(R.string.cancel)
			};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(JyqThreadInfoActivity.this);
		AlertDialog alertDialog = builder.setItems(strs, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){//复制
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(postItem.getContent()); 
					Toast.makeText(getBaseContext(), getResources().getString(R.string.copy_success)+postItem.getContent(),
							Toast.LENGTH_SHORT).show();
					
				} else if (1 == which) {//删除
					// In the two-item menu, index 1 is cancel. Rechecking ownership here makes
					// that choice only dismiss the dialog.
					if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(postItem.getUsername())) {
						delPost(postItem.getTid(), postItem.getId());
					} else {
						dialog.dismiss();
					}
				} else {//取消
					dialog.dismiss();
				}
			}
		}).create();
		alertDialog.show();
		return true;
	}

	/**
	 * 删除回复
	 * @param pid
	 */
	public void delPost(final int tid, final int pid) {
		new Thread() {
			public void run() {
				boolean flag = false;
				try {
					flag = WebJyqService.delPost(tid, pid, MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				if (flag) {
					msg.what = DEL_OK;
				} else {
					msg.what = DEL_FAIL;
				}
				mHandler.sendMessage(msg );
			};
		}.start();
	}

	@Override
	public void cancel(int index) {
		// Slots still uploading are the last mLoadNum+1 entries, and they cannot be removed until
		// their result arrives.
		if (mLoadFlag && index >= mImgArrayList.size() - 1 - mLoadNum) {
			Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The thumbnail and the aid at the same index are removed together, so the code pairs
			// them by position. A failure is logged, and the grid is refreshed either way.
			mImgArrayList.remove(index);
			mAidsJA.remove(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mImageListAdapter.notifyDataSetChanged();
	}
}
