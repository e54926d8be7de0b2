/*
 * Runs the questions tab of the main screen: a pull-to-refresh list that switches between four
 * cached question lists (the user's own, everyone's, and for doctors the answered and unanswered
 * ones), plus ways to ask by text, by a held-down voice recording or by phone. mCurrentType picks
 * which cache and page counter a ServiceDataTask fills, and which cache updateQuestionList copies
 * into the adapter's list. Login and logout broadcasts clear every cache and pick a default tab by
 * role, and message-manager callbacks mark questions with new comments and reload. The host
 * activity must forward onResume, onDestroy and onActivityResult, or new questions, count updates
 * and login results never reach the page. A new question appears at once as a placeholder at the
 * top of the user's list and is replaced, removed or marked once the server call and any upload
 * finish.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter.ViewHolder;
import com.welnenix.yangsheng.adapter.PhoneNumberAdapter;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.receiver.ServiceReceiver;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial.scanJDFListener;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyAlertDialog;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.brimezo.demo.MP3Recorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MainQuestionPage extends MainPage implements OnClickListener,
		OnLongClickListener, OnItemClickListener, OnTouchListener,
		MessageManager.OnMessageListener, OnItemLongClickListener {

	private static final String TAG = "qiu";

	/**
	 * Request code for the text-question editor; onActivityResult routes this code to
	 * onAddQuestion.
	 */
	public static final int RC_ADD_QUESTION = 2;
	/**
	 * Request code that onActivityResult routes to onUpdateNums, which copies praise and comment
	 * counts back into the current tab's cache.
	 */
	public static final int RC_UPDATE_NUM = 3;

	/**
	 * Message code that mhaHandler treats as a red-point refresh; onReceived posts it with a
	 * question id string as obj.
	 */
	private static final int REFRESH_RED_POINT = 0;
	private static final int REQUEST_CODE = 1;
	/**
	 * Result of RegisterByJDFMachineActivity; on RESULT_OK the returned username and password are
	 * used by JDFSerialLoginTask.
	 */
	private static final int REQUEST_JDF_MACHINE_SERIAL_REGISTER = 300;
	/**
	 * Request code of the login screen; any result, OK or not, ends in saveRegisterBehavior.
	 */
	private static final int REQCODE_LOGIN = 10100;

	/**
	 * Static flag set to false before leaving for the detail, search or editor screens, and set
	 * back to true at the end of onResume and after a question post finishes.
	 */
	public static boolean mRefreshList = true;

	private static boolean collect_mod_flag = false;

	private ImageView mQuestionSearch;

	private Button mQuestionBtn = null;
	private Button mAllQuestionBtn = null;
	private Button mDoctorAnswerBtn = null;
	private Button mDoctorAskBtn = null;
	private Button mDoctorAllQuestionBtn = null;
	private Button mDoctorUnansweredBtn = null;

	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mListView = null;

	/**
	 * Per-tab caches kept across tab switches: type 1 mine, 0 all, 4 doctor answered, 5 doctor
	 * unanswered. ServiceDataTask replaces or appends to them, and updateQuestionList copies the
	 * chosen one for display.
	 */
	private ArrayList<QuestionItem> mMyQuestionlist = new ArrayList<QuestionItem>();
	private ArrayList<QuestionItem> mAllQuestionlist = new ArrayList<QuestionItem>();
	private ArrayList<QuestionItem> mDoctorAnswerlist = new ArrayList<QuestionItem>();
	private ArrayList<QuestionItem> mDoctorUnansweredlist = new ArrayList<QuestionItem>();
	/**
	 * List given to the adapter; updateQuestionList clears and refills it from a cache on every
	 * call, so it is a separate list in the same order as that cache.
	 */
	private ArrayList<QuestionItem> mQuestionlist = null;

	private ListView mPhoneList = null;
	private View mLoopLayout = null;
	private View mRecordLayout = null;
	private TextView mLoopHint = null;
	private LinearLayout mNo_content = null;
	private ImageView mNo_content_iv = null;
	private TextView mNo_content_tv = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private AnimationDrawable mRecordAnimationDrawable = null;

	private ServiceDataTask mServiceDataTask = null;

	private LinearLayout mUserLinearLayout = null;
	private LinearLayout mDoctorLinearLayout = null;

	/**
	 * Last loaded page per tab, -1 before any load. A refresh sets it to 0, load-more adds 1, and
	 * an empty or failed page steps it back by 1 so the next load-more asks for that page again.
	 */
	private int mMyQuestionsCurrentPageNo = -1;
	private int mAllQuestionsCurrentPageNo = -1;
	private int mDoctorAnswerCurrentPageNo = -1;
	private int mDoctorUnansweredCurrentPageNo = -1;

	private LayoutInflater mLayoutInflater = null;

	private ImageButton mPhoneAskBtn = null;
	private ImageButton mRecordAskBtn = null;
	private ImageButton mTextAskBtn = null;

	private MyQuestionListAdapter mQuestionListAdapter = null;
	private PhoneNumberAdapter mPhoneNumberAdapter = null;

	/**
	 * Makes onResume choose the starting tab and start a load only on the first resume.
	 */
	private boolean isfirstLoad = true;
	private boolean reset = false;
	/**
	 * Selected tab: 0 all questions, 1 my questions, 4 doctor answered, 5 doctor unanswered; -1
	 * until first set.
	 */
	private int mCurrentType = -1;
	private Dialog mDialog = null;
	private IntentFilter mDoctorIntentFilter = null;

	/**
	 * The first press of the VIP button builds the Bluetooth scanner; later presses call start on
	 * it unless noBlueTooth has reported no Bluetooth.
	 */
	private boolean mIsFirstin = true;
	/**
	 * Device names seen in the current scan; scanStart clears it and each name not yet in it
	 * starts one BecomeVipTask.
	 */
	private ArrayList<String> mBleList = new ArrayList<String>();
	private String mAccount = null;
	private String mPassword = null;
	private OScanJDFMachineSerial mScanJDF = null;

	/**
	 * Set when a doctor's number is dialed from the dialog list; onResume turns the time since
	 * then into a call length and resets it to 0 so a call is reported once.
	 */
	private Long mPhoneTimeStart = 0L;
	private Long mPhoneTimeEnd = 0L;
	private String mJiuDFname = null;
	private ServiceReceiver mServiceReceiver = null;

	private TextView mTextView = null;

	private long mRecordTime = 0;
	private boolean mIsBTExist = true;

	/**
	 * Saved first visible row per tab, stored when scrolling stops and restored by
	 * updateQuestionList.
	 */
	private int myQuestionCurPosition = -1;
	private int allQuestionCurPosition = -1;
	private int docUnanswerQuestionCurPosition = -1;
	private int docAnswerQuestionCurPosition = -1;
	/**
	 * Set by mhaHandler when a new-comment message arrives while another tab is shown, so the next
	 * getMyQuestion reloads from the server instead of showing the cache.
	 */
	private boolean isMyQuestionNeedFresh = false;//我的提问需要更新

	/**
	 * True while a delete request runs; onItemClick ignores taps on both lists until the delete
	 * finishes.
	 */
	protected boolean isItemDeleting = false;
	

	/**
	 * setRecordPath must run before any recording since it fixes mSoundDataPath; initPage must run
	 * before initView, because refreshLoginOk at the end of initView enables, labels and colours
	 * the buttons that initPage looks up.
	 */
	public MainQuestionPage(Activity context) {
		super(context, R.layout.activity_question);
		registerMsgOnRecever();
		setRecordPath();
		initPage();
		initView();
	}

	// 注册消息监听
	private void registerMsgOnRecever() {
		if (MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().addMessageListener(this);
		}
	}

	// 注销消息监听
	private void unRegisterMsgOnRecever() {
		if (MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().removeMessageListener(this);
		}
	}

	/**
	 * Looks up the tab buttons of both rows and the ask buttons; the record button gets touch and
	 * long-click listeners so holding it records and releasing it posts.
	 */
	private void initPage() {
		mUserLinearLayout = (LinearLayout) findViewById(R.id.top_user_layout);
		mDoctorLinearLayout = (LinearLayout) findViewById(R.id.top_doctor_layout);
		mQuestionBtn = (Button) findViewById(R.id.my_question_btn);
		mAllQuestionBtn = (Button) findViewById(R.id.all_question_btn);
		mDoctorUnansweredBtn = (Button) findViewById(R.id.doctor_unanswered_btn);
		mDoctorAskBtn = (Button) findViewById(R.id.doctor_ask_btn);
		mDoctorAllQuestionBtn = (Button) findViewById(R.id.doctor_all_question_btn);		
		mDoctorAnswerBtn = (Button) findViewById(R.id.doctor_answer_btn);

		mNo_content = (LinearLayout) findViewById(R.id.no_content);
		mNo_content_iv = (ImageView) findViewById(R.id.no_content_iv);
		mNo_content_tv = (TextView) findViewById(R.id.no_content_tv);

		mTextAskBtn = (ImageButton) findViewById(R.id.text_ask_btn);
		mPhoneAskBtn = (ImageButton) findViewById(R.id.phone_ask_btn);
		mRecordAskBtn = (ImageButton) findViewById(R.id.record_ask_btn);
		mRecordAskBtn.setOnTouchListener(this);
		mRecordAskBtn.setOnLongClickListener(this);

		mQuestionBtn.setOnClickListener(this);
		mAllQuestionBtn.setOnClickListener(this);
		mTextAskBtn.setOnClickListener(this);
		mPhoneAskBtn.setOnClickListener(this);
		mDoctorAnswerBtn.setOnClickListener(this);
		mDoctorAskBtn.setOnClickListener(this);
		mDoctorAllQuestionBtn.setOnClickListener(this);
		mDoctorUnansweredBtn.setOnClickListener(this);
	}

	/**
	 * Ends with refreshLoginOk, which clears the caches, picks the default tab for the current
	 * role and starts the first load.
	 */
	private void initView() {
		initMainView();
		initLoopView();
		initRecordView();
		refreshLoginOk();
	}

	// 加载PullToRefreshListView
	private void initMainView() {
		// Receives login and logout broadcasts for the page's lifetime; stopBroadCast in onDestroy
		// unregisters it.
		mDoctorIntentFilter = new IntentFilter();
		mDoctorIntentFilter.addAction("welnenix.LoginOK");
		mDoctorIntentFilter.addAction("welnenix.Logout");
		mContext.registerReceiver(mBroadcastReceiver, mDoctorIntentFilter);

		mServiceReceiver = new ServiceReceiver();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_listview);
		mListView = mPullRefreshListView.getRefreshableView();

		mListView.setOnItemClickListener(this);
		// 设置footer的分割线
		mListView.setFooterDividersEnabled(true);

		mQuestionListAdapter = new MyQuestionListAdapter(mContext, mActivity,
				this);
		mQuestionListAdapter.setListView(mListView);
		mListView.setAdapter(mQuestionListAdapter);
		mListView.setOnItemLongClickListener(this);

		mPhoneNumberAdapter = new PhoneNumberAdapter(mContext);
		// Loads the service doctors' phone list early so the adapter already has numbers;
		// actionDialog starts another load each time the dialog opens.
		GetPhoneNumberTask task = new GetPhoneNumberTask();
		task.execute();

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshContent();
					}

					// 上拉加载更多数据
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreContent();
					}
				});
		// 监听列表滑动结束后状态
		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is saved, so the stored row for the current tab is where
				// scrolling came to rest.
				if (scrollState == SCROLL_STATE_IDLE) {
					int position = mPullRefreshListView.getRefreshableView()
							.getFirstVisiblePosition();
					if (mCurrentType == 1) {
						myQuestionCurPosition = position;
					} else if (mCurrentType == 0) {
						allQuestionCurPosition = position;
					} else if (mCurrentType == 5) {
						docUnanswerQuestionCurPosition = position;
					} else if (mCurrentType == 4) {
						docAnswerQuestionCurPosition = position;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mQuestionSearch = (ImageView) findViewById(R.id.question_search);
		mQuestionSearch.setOnClickListener(this);

	}

	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);

		ImageView loopImageView = (ImageView) mLoopLayout
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable) loopImageView
				.getDrawable();
	}

	private void initRecordView() {
		mRecordLayout = findViewById(R.id.record_animation);
		ImageView recordImageView = (ImageView) mRecordLayout
				.findViewById(R.id.record_image);
		mRecordAnimationDrawable = (AnimationDrawable) recordImageView
				.getDrawable();
	}

	// 显示录音动画
	private void showRecordAnimation() {
		mRecordLayout.setVisibility(View.VISIBLE);
		mRecordAnimationDrawable.start();
	}

	// 隐藏录音动画
	private void HideRecordAnimation() {
		mRecordLayout.setVisibility(View.GONE);
		mRecordAnimationDrawable.stop();
	}

	/**
	 * Shows the loading overlay; a resId of 0 keeps the hint text that was set before.
	 */
	private void readyDoTask(int resId, boolean isPullRefresh) {
		if (isPullRefresh) {
			mPullRefreshListView.setRefreshing(false);
		}
		mLoopLayout.setVisibility(View.VISIBLE);

		if (resId != 0) {
			mLoopHint.setText(resId);
		}

		mLoopAnimationDrawable.start();
	}

	/**
	 * Clearing mServiceDataTask here means refreshContent does not try to cancel a task that has
	 * already finished.
	 */
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		mServiceDataTask = null;
	}

	// 更新问题列表
	private void updateQuestionList(ArrayList<QuestionItem> list) {
		// Lazily creates the display list on first use, then rebuilds it from the given cache.
		if (mQuestionlist == null) {
			mQuestionlist = new ArrayList<QuestionItem>();
		}

		mQuestionlist.clear();
		// When logged out on tab 1 the display list stays empty and the empty view is shown,
		// whatever the cache holds.
		if (!MyApp.isLoginOK() && mCurrentType == 1) {// 没登录的情况下只显示没有内容
			mNo_content.setVisibility(View.VISIBLE);
			mQuestionListAdapter.setList(mQuestionlist);
		} else {
			mQuestionlist.addAll(list);
			mQuestionListAdapter.setList(mQuestionlist);
			
			// Restores the saved scroll row for the tab; a row of -1 means none was saved yet.
			if (mCurrentType == 1) {
				mPullRefreshListView.getRefreshableView().setSelection(
						myQuestionCurPosition);
			} else if (mCurrentType == 0) {
				mPullRefreshListView.getRefreshableView().setSelection(
						allQuestionCurPosition);
			} else if (mCurrentType == 4) {
				mPullRefreshListView.getRefreshableView().setSelection(
						docAnswerQuestionCurPosition);
			} else if (mCurrentType == 5) {
				mPullRefreshListView.getRefreshableView().setSelection(
						docUnanswerQuestionCurPosition);
			}

			// An empty result shows the empty view with a prompt to ask; tabs 4 and 5 replace that
			// text with their own.
			if (mQuestionlist.size() == 0) {
				mNo_content.setVisibility(View.VISIBLE);
				mNo_content_tv.setText(R.string.no_content_and_ask);
				if (mCurrentType == 4) {// 已答的
					mNo_content_tv.setText(R.string.no_content_doc_unanswer);
				} else if (mCurrentType == 5) {// 未答的
					mNo_content_tv.setText(R.string.no_content_doc_noquestion);
				}
			} else {
				mNo_content.setVisibility(View.GONE);
			}
		}
	}

	// 文字提问
	private void enterSuggestEiteModule() {
		// Started for a result with RC_ADD_QUESTION, so the finished question arrives through
		// onActivityResult and onAddQuestion.
		Intent intent = new Intent(mContext, SuggestEditeModule.class);
		intent.putExtra("from_package_name", "com.welnenix.yangsheng.activity");
		intent.putExtra("from_class_name", "MainActitvity");
		mActivity.startActivityForResult(intent, RC_ADD_QUESTION);
		mRefreshList = false;
	}

	// 当前list的获取
	public List<QuestionItem> getQuestionList(String questionType, int pageNo) {
		// Username rules: normally the user's name; "0" when a doctor is on tab 0; "1" when logged
		// out. The logged-out check runs last and so overrides the doctor case. Example: a
		// logged-out session on tab 0 sends "1".
		List<QuestionItem> questionlistdata = null;
		String username = MyApp.sUserInfo.mUsername;
		if (mCurrentType == 0 && MyApp.sUserInfo.isDoctor()) {
			// 所有提问
			username = Integer.toString(0);
		}
		// 所有人
		if (!MyApp.isLoginOK()) {
			username = Integer.toString(1);
		}

		// 网络获取数据
		try {
			// If the host cannot be resolved the cached data for questionType is returned instead;
			// other exceptions reach the caller, and ServiceDataTask catches them.
			questionlistdata = WebResService.getQuestionList(questionType,
					pageNo, mCurrentType, username);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			questionlistdata = QuestionItem.getQuestionCacheData(mContext,
					questionType);
		}

		return questionlistdata;
	}

	/**
	 * Fetches one page of questions answered by the current user name, with the same cache
	 * fallback when the host cannot be resolved.
	 */
	public List<QuestionItem> getDoctorAskList(String questionType, int pageNo) {
		List<QuestionItem> questionlistdata = null;
		String username = MyApp.sUserInfo.mUsername;

		// 网络获取数据
		try {
			questionlistdata = WebResService.getAnsweredQuestion(questionType,
					pageNo, username);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			questionlistdata = QuestionItem.getQuestionCacheData(mContext,
					questionType);
		}

		return questionlistdata;
	}

	/**
	 * Fetches one page of questions for the current user name as a doctor, falling back to cached
	 * data when the host cannot be resolved.
	 */
	public List<QuestionItem> getDoctorUnansweredList(String questionType,
			int pageNo) {
		List<QuestionItem> questionlistdata = null;
		String username = MyApp.sUserInfo.mUsername;

		try {
			questionlistdata = WebResService.getQuestionForDoctor(questionType,
					pageNo, username);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			questionlistdata = QuestionItem.getQuestionCacheData(mContext,
					questionType);
		}

		return questionlistdata;
	}

	//改变按钮颜色
	private void changeBtnTextColour() {
		// Colours both button rows, though only one row is visible: the selected tab's buttons get
		// the pressed colour, all others the normal one. Tab 1 highlights both my-question buttons
		// and tab 0 both all-question buttons; any other type leaves the colours unchanged.
		if (mCurrentType == 1) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_pressed));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_pressed));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
		} else if (mCurrentType == 0) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_pressed));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_pressed));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
		}
		else if(mCurrentType ==4)
		{
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_pressed));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
		}
		else if (mCurrentType == 5) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_pressed));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(
					R.color.ask_doctor_tab_normal));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.ask_doctor_tab_normal));
		}
	}

	// 获取我的问题
	public void getMyQuestion() {
		// Switches to tab 1, disables the selected buttons in both rows so they can't be tapped
		// again, and re-arms load-more. It shows the cache as is and only goes to the server if a
		// new-comment message flagged the list.
		mCurrentType = (1);
		reset = true;
		changeBtnTextColour();
		
		mQuestionBtn.setEnabled(false);
		mAllQuestionBtn.setEnabled(true);
		mDoctorUnansweredBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mDoctorAskBtn.setEnabled(false);
		mDoctorAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);
		if (isMyQuestionNeedFresh) {
			isMyQuestionNeedFresh = false;
			refreshContent();
		} else {
			if (mMyQuestionlist.size() == 0) {
				updateQuestionList(mMyQuestionlist);
			} else {
				updateQuestionList(mMyQuestionlist);
			}
		}

	}

	// 获取所有问题
	public void getAllQuestion() {
		// Unlike tab 1, an empty cache here starts a network refresh; a filled one is shown at
		// once.
		mCurrentType = (0);
		reset = true;
		changeBtnTextColour();

		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(false);
		mDoctorUnansweredBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mDoctorAskBtn.setEnabled(true);
		mDoctorAllQuestionBtn.setEnabled(false);
		mPullRefreshListView.setHasMoreData(true);

		if (mAllQuestionlist.size() == 0) {
			refreshContent();
		} else {
			updateQuestionList(mAllQuestionlist);
		}

	}

	// 获取医生回答数据
	public void getDoctorAnswerData() {
		// Switches to the doctor answered tab; an empty cache starts a load, otherwise the cache
		// is shown.
		mCurrentType = (4);
		reset = true;
		changeBtnTextColour();

		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(true);
		mDoctorUnansweredBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(false);
		mDoctorAskBtn.setEnabled(true);
		mDoctorAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);

		if (mDoctorAnswerlist.size() == 0) {
			refreshContent();
		} else {
			updateQuestionList(mDoctorAnswerlist);
		}
	}

	// 获取医生未回答数据
	public void getDoctorUnansweredData() {
		// Switches to the doctor unanswered tab, loading only when its cache is empty.
		mCurrentType = (5);
		reset = true;
		changeBtnTextColour();

		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mDoctorUnansweredBtn.setEnabled(false);
		mDoctorAskBtn.setEnabled(true);
		mDoctorAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);

		if (mDoctorUnansweredlist.size() == 0) {
			refreshContent();
		} else {
			updateQuestionList(mDoctorUnansweredlist);
		}
	}

	/**
	 * Text questions need a login; otherwise the login screen opens with REQCODE_LOGIN.
	 */
	public void enterTextAsk() {
		if (MyApp.isLoginOK()) {
			enterSuggestEiteModule();
		} else {
			gotoLogin();
		}
	}

	@Override
	public void onClick(View v) {
		// Each id is tested in turn; buttons from the user row and the doctor row lead to the same
		// actions.
		final int id = v.getId();
		// 我的提问
		if (id == R.id.doctor_ask_btn || id == R.id.my_question_btn) {
			// A logged-out user gets the login screen without a request code, and the tab still
			// switches, which shows the empty view.
			if (!MyApp.isLoginOK()) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			getMyQuestion();
		}
		// 所有提问
		if (id == R.id.doctor_all_question_btn || id == R.id.all_question_btn) {
			getAllQuestion();
		}

		//医生未回答
		if (id == R.id.doctor_unanswered_btn) {
			getDoctorUnansweredData();
		}
		
		//医师回答
		if (id == R.id.doctor_answer_btn)
		{
			getDoctorAnswerData();
		}
		
		// 文字提问
		if (id == R.id.text_ask_btn) {
			enterTextAsk();
		}

		// 电话提问
		if (id == R.id.phone_ask_btn) {
			// Phone asking needs both a login and VIP status; a logged-in user without VIP status
			// gets the upgrade dialog.
			if (MyApp.isLoginOK()) {
                if (MyApp.sUserInfo.isVIP()) {
                    actionDialog();
                } else {
                    warnDialog();
                }
            } else {
				gotoLogin();
			}
		}

		// 问题搜索
		if (id == R.id.question_search) {
			// Cleared before the search screen opens; onResume sets it back.
			mRefreshList = false;
			Intent intent = new Intent(mContext,SearchActivity.class);
			mContext.startActivity(intent);
		}
	}

	// 登录
	private void gotoLogin() {
		// The result returns as REQCODE_LOGIN and is reported through saveRegisterBehavior.
		Intent intent = new Intent(mContext, LoginActivity.class);
		mActivity.startActivityForResult(intent, REQCODE_LOGIN);
	}

	/**
	 * Keeps one ServiceDataTask at a time: a running one is cancelled, and AsyncTask then skips
	 * its onPostExecute, so its rows never reach a cache. The overlay is shown only when the pull
	 * view is not already refreshing from a gesture.
	 */
	private void refreshContent(boolean loadMoreData) {
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(loadMoreData);
		mServiceDataTask.execute();

		if (!mPullRefreshListView.isRefreshing()) {
			readyDoTask(R.string.online_loading, true);
		}
	}

	/**
	 * Fresh load of page 0 for the current tab, replacing its cache.
	 */
	private void refreshContent() {
		refreshContent(false);
	}

	/**
	 * Next page for the current tab, appended to its cache.
	 */
	private void loadMoreContent() {
		refreshContent(true);
	}

	/**
	 * Opens the doctor phone dialog and starts a fresh GetPhoneNumberTask, which attaches the
	 * adapter to mPhoneList when it finishes.
	 */
	private void actionDialog() {

		Dialog dialog = new Dialog(mContext, R.style.alart_dialog_style);

		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(R.layout.phone_number_list,
				(ViewGroup) findViewById(R.id.layout_myview));

		mPhoneList = (ListView) layout.findViewById(R.id.mylistview);

		mTextView = (TextView) layout.findViewById(R.id.textview);

		mPhoneList.setOnItemClickListener(this);
		dialog.setContentView(layout);
		dialog.show();
		// Sized after show(): screen width minus 100 px by half the height minus 100 px; on a 1080
		// by 1920 screen that is 980 by 860.
		dialog.getWindow()
				.setLayout(
						mActivity.getWindowManager().getDefaultDisplay()
								.getWidth() - 100,
						mActivity.getWindowManager().getDefaultDisplay()
								.getHeight() / 2 - 100);

		dialog.setCanceledOnTouchOutside(true);

		GetPhoneNumberTask phoneNumberTask = new GetPhoneNumberTask();
		phoneNumberTask.execute();
	}

	/**
	 * Upgrade dialog, full width and a third of the screen height, for example 640 px on a 1920 px
	 * screen; its three buttons share OnClickListenerImp.
	 */
	private void warnDialog() {
		mDialog = new Dialog(mContext, R.style.alart_dialog_style);

		View layout = View.inflate(mActivity, R.layout.vip_alart, null);

		Button cancelBtn = (Button) layout.findViewById(R.id.cancle_btn);
		Button buyBtn = (Button) layout.findViewById(R.id.buy_btn);
		Button toVipBtn = (Button) layout.findViewById(R.id.to_vip_button);

		mDialog.setContentView(layout);
		mDialog.show();
		mDialog.getWindow()
				.setLayout(
						mActivity.getWindowManager().getDefaultDisplay()
								.getWidth(),
						mActivity.getWindowManager().getDefaultDisplay()
								.getHeight() / 3);

		cancelBtn.setOnClickListener(new OnClickListenerImp());
		buyBtn.setOnClickListener(new OnClickListenerImp());
		toVipBtn.setOnClickListener(new OnClickListenerImp());

		mDialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * Registered on both the question list and the dialog's phone list, so parent tells which one
	 * was tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 非长按状态下点击触发相应事件
		if (!isItemDeleting) {
			// Cleared before leaving for the detail screen; onResume sets it back.
			mRefreshList = false;
			if (parent == mListView) {
				// The row id is used as the index into the display list; placeholder rows with
				// negative ids (-1 while posting, -2 after a failed post) do not open.
				if (mQuestionlist.get((int) id).getId() >= 0 ) {
					// Records this page and index so getCurrentItemQuestionid can later find which
					// question the detail screen shows.
					UpdateManager.getInstance().setKeepWatchPageListData(this,
							(int) id);
					ViewHolder holder = (ViewHolder) view.getTag();

					holder.setBlackIcon(mContext);
					isTeacherHuang = false;
					DetailQuestionActivity.setQuestionItem(mQuestionlist
							.get((int) id));
					Intent intent = new Intent(mActivity,
							DetailQuestionActivity.class);
					intent.putExtra("frompage", "MainQuestionPage");
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				}
			} else if (parent == mPhoneList) {
				// ACTION_CALL dials the chosen doctor directly; the start time and name kept here
				// let onResume report the call length afterwards.
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ mPhoneNumberAdapter.getList().get(position)
										.getTelephone()));

				mContext.startActivity(intent);
				mPhoneTimeStart = System.currentTimeMillis();
				mJiuDFname = mPhoneNumberAdapter.getList().get(position)
						.getJiuDFname();
			}			
		}
	}

	/**
	 * On RESULT_OK the returned question is matched by id in the current tab's cache only, and its
	 * praise and comment counts are copied in; data must not be null for that result.
	 */
	public void onUpdateNums(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// 刷新数据
		case Activity.RESULT_OK: {
			QuestionItem questionItem =(QuestionItem) data.getExtras().getSerializable("questionItem");
			if (mCurrentType == 0) {
				for (QuestionItem questionItems : mAllQuestionlist) {
					if (questionItems.getId() == questionItem.getId()) {
						questionItems.setPraiseNum(questionItem.getPraiseNum());
						questionItems.setCommentNum(questionItem.getCommentNum());
						mQuestionListAdapter.setList(mAllQuestionlist);
					}
				}
			}else if (mCurrentType == 1) {
				for (QuestionItem questionItems : mMyQuestionlist) {
					if (questionItems.getId() == questionItem.getId()) {
						questionItems.setPraiseNum(questionItem.getPraiseNum());
						questionItems.setCommentNum(questionItem.getCommentNum());
						mQuestionListAdapter.setList(mMyQuestionlist);
					}
				}
			}else if (mCurrentType == 4) {
				for (QuestionItem questionItems : mDoctorAnswerlist) {
					if (questionItems.getId() == questionItem.getId()) {
						questionItems.setPraiseNum(questionItem.getPraiseNum());
						questionItems.setCommentNum(questionItem.getCommentNum());
						mQuestionListAdapter.setList(mDoctorAnswerlist);
					}
				}
				
			}else if (mCurrentType == 5) {
				for (QuestionItem questionItems : mDoctorUnansweredlist) {
					if (questionItems.getId() == questionItem.getId()) {
						questionItems.setPraiseNum(questionItem.getPraiseNum());
						questionItems.setCommentNum(questionItem.getCommentNum());
						mQuestionListAdapter.setList(mDoctorUnansweredlist);
					}
				}
			}
			break;

		}

		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	// 添加问题
	private void showAddQuestion(Intent data) {

		// A null intent means a voice question: empty text and the temp recording path. The row
		// gets id -1 as a placeholder until addQuestion replaces it or marks it -2.
		String text = null;
		String picturePath = null;
		String recordPath = null;

		if (data != null) {
			text = data.getStringExtra("questioncontent");
			picturePath = data.getStringExtra("questionPicture");
		} else {
			text = "";
			recordPath = mSoundDataPath.toString();
		}

		QuestionItem item = new QuestionItem();
		item.setId(-1);
		item.setUsername(MyApp.sUserInfo.mUsername);
		item.setContent(text);
		if (TextUtils.isEmpty(picturePath)) {
			item.setHasPicture(0);
		} else {
			item.setHasPicture(1);
			item.setPictureUrl(picturePath);
		}

		if (TextUtils.isEmpty(recordPath)) {
			item.setHasRecord(0);
		} else {
			item.setHasRecord(1);
			item.setPictureUrl(recordPath);
		}
		item.setCommentNum(0);
		item.setPraiseNum(0);
		item.setCreatTime(getResources().getString(
				R.string.just_now));
        // Always put at the top of my questions, whichever tab is showing.
        mMyQuestionlist.add(0, item);

		updateQuestionList(mMyQuestionlist);
	}

	/**
	 * Forwarded by the host activity: refreshes the red points, picks and loads the starting tab
	 * on first resume, redraws after edits or deletes, and reports a finished doctor call.
	 */
	@Override
	public void onResume() {
		super.onResume();

		QuestionNewCommentManager.getInstance().UpdataRedPoint();

		// Starting tab: logged-in doctors get 5, other logged-in users 1, logged-out users 0.
		if (isfirstLoad) {
			isfirstLoad = false;

			mCurrentType = (0);

			if (MyApp.isLoginOK()) {
				if (MyApp.sUserInfo.isDoctor()) {
					mCurrentType = (5);
					mQuestionBtn.setEnabled(false);
					mDoctorAnswerBtn.setEnabled(true);
				} else {
					mCurrentType = (1);
					mQuestionBtn.setEnabled(false);
					mAllQuestionBtn.setEnabled(true);
				}
			} else {
				mQuestionBtn.setEnabled(true);
				mAllQuestionBtn.setEnabled(false);
			}
			refreshContent();
		}
		changeBtnTextColour();
		
		//编辑过或者问题被删除，刷新
		if(UpdateManager.getInstance().ismDataIsChange()){
			if (mCurrentType == 0) {
				updateQuestionList(mAllQuestionlist);

			} else if (mCurrentType == 1) {
				updateQuestionList(mMyQuestionlist);

			} else if (mCurrentType == 4) {
				updateQuestionList(mDoctorAnswerlist);
			
			} else if (mCurrentType == 5) {
				updateQuestionList(mDoctorUnansweredlist);
			}
			UpdateManager.getInstance().setmDataIsChange(false);
		}
		// 每次resume都要判断是否拨打过医生电话
		if (mPhoneTimeStart != 0) {
			// Call length in whole seconds; for example a start at 10000 ms and a resume at 75500
			// ms gives (75500 - 10000) / 1000 = 65. The report runs on a new thread so the network
			// call stays off the main thread.
			mPhoneTimeEnd = System.currentTimeMillis();
			if (mPhoneTimeStart != null) {
				final int dialTime = (int) ((mPhoneTimeEnd - mPhoneTimeStart) / 1000);
				final String jiuDFname = mJiuDFname;
				mPhoneTimeStart = 0L;
				new Thread() {
					@Override
					public void run() {
						try {
							WebService.justCalledDoctor(jiuDFname, dialTime);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		
		// Set back to true on every resume.
		mRefreshList = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Undoes what the constructor and the VIP flow set up: the login receiver, the message
		// listener and the scanner if one was built.
		super.onDestroy();
		stopBroadCast();
		unRegisterMsgOnRecever();
		if (mScanJDF != null) {
			mScanJDF.release();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Forwarded by the host activity; each request code started from this page has its own
		// branch.
		if (requestCode == RC_ADD_QUESTION) {
			onAddQuestion(requestCode, resultCode, data);
		} else if (requestCode == RC_UPDATE_NUM) {
			onUpdateNums(requestCode, resultCode, data);
		}
		else if (requestCode == REQUEST_JDF_MACHINE_SERIAL_REGISTER) {
			// Registration succeeded: the returned account and password are used to log in in the
			// background.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(mContext,getResources().getString(R.string.register_become_vip), Toast.LENGTH_SHORT).show();
				Bundle bundle = data.getExtras();
				mAccount = (String) bundle.get("username");
				mPassword = (String) bundle.get("passwd");

				new JDFSerialLoginTask().execute();
			}
		}else if (requestCode == REQCODE_LOGIN) {
			// A registration counts as done only when the result is OK and the intent carries
			// isRegisterSuccess as true; every other outcome reports false.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("isRegisterSuccess") && data.getBooleanExtra("isRegisterSuccess", false)) {
					saveRegisterBehavior(true);
				} else {
					saveRegisterBehavior(false);
				}
			} else {
				saveRegisterBehavior(false);
			}
		}
	}
	
	/**
	 * Reports in a background thread; failures are printed and nothing is returned.
	 */
	private void saveRegisterBehavior(final boolean isRegisterSuccess) {
		new Thread() {
			@Override
			public void run() {
				try {
					WebCommonService.saveRegisterBahavior("accupoint", "doctor", isRegisterSuccess);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}.start();
	}

	/**
	 * 提问后回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onAddQuestion(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK goes on to post the question.
		switch (resultCode) {

		case Activity.RESULT_OK:
			addQuestionOperation(requestCode, data);
			break;

		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	// 添加问题控制操作
	private void addQuestionOperation(final int requestCode, final Intent data) {
		// Before posting, checks whether the user has a complaint on record. A null or empty
		// reason, which includes a host lookup failure, allows the post; otherwise the reason is
		// shown and no placeholder is added.
		AsyncTask<Void, Void, String> checkComplainTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String complainReason = null;
				try {
					// 检查
					complainReason = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return complainReason;
			}

			@Override
			protected void onPostExecute(String complainReason) {
				super.onPostExecute(complainReason);
				if (TextUtils.isEmpty(complainReason)) {// complainReason为null或者为空表示没有投诉过，可以进行提问
					addQuestion(requestCode, data);
				} else {// 有投诉过，显示投述原因
					Toast.makeText(mContext, complainReason, Toast.LENGTH_LONG).show();
				}
			}
		};
		checkComplainTask.execute();
	}

	public void refreshAddQuestionContent() {
		// Reloads page 0 of the user's questions into the cache without touching the view; a null
		// result leaves the cache as it was.
		AsyncTask<Void, Void, ArrayList<QuestionItem>> refreshTask = new AsyncTask<Void, Void, ArrayList<QuestionItem>>() {

			@Override
			protected ArrayList<QuestionItem> doInBackground(Void... params) {
				ArrayList<QuestionItem> questionItems = null;
				try {
					questionItems = WebResService.getQuestionList("mainPageQuestionMy", 0, 1,MyApp.sUserInfo.mUsername);

				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return questionItems;
			}

			@Override
			protected void onPostExecute(ArrayList<QuestionItem> questionItems) {
				if (questionItems != null) {
					mMyQuestionlist.clear();
					mMyQuestionlist.addAll(questionItems);
				}
			}
		};
		refreshTask.execute();
	}

	/**
	 * showAddQuestion adds the placeholder right away on the main thread; the task then posts to
	 * the server, uploads any picture or recording, and finally replaces, removes or marks the
	 * placeholder.
	 */
	public void addQuestion(final int requestCode, final Intent data) {

		// UI更新
		showAddQuestion(data);

		// 数据更新
		AsyncTask<Void, Void, Boolean> addTask = new AsyncTask<Void, Void, Boolean>() {
			// Both start at 1 and are cleared when the matching path is empty; a text question has
			// a null recordPath, so hasrecord becomes 0.
			int haspicture = 1;
			int hasrecord = 1;

			QuestionItem questionitem = null;

			String text = null;
			String picturePath = null;
			String recordPath = null;
			String userName = null;
			String content = null;

			String publicityVal = "1";

			@Override
			protected Boolean doInBackground(Void... params) {
				if (data != null) {
					text = data.getStringExtra("questioncontent");
					picturePath = data.getStringExtra("questionPicture");
					// Visibility value from the editor, parsed as an int for the request; voice
					// questions keep the default "1".
					publicityVal = data.getStringExtra("questionpublicity");
				} else {
					text = "";
					recordPath = mSoundDataPath.toString();
				}

				userName = MyApp.sUserInfo.mUsername;
				content = text;
				// 判断是否有图片、录音
				if (TextUtils.isEmpty(picturePath)) {
					haspicture = 0;
				}

				if (TextUtils.isEmpty(recordPath)) {
					hasrecord = 0;
				}

				try {
					questionitem = WebResService.addQuestion(userName, content,
							haspicture, hasrecord, "0",Integer.parseInt(publicityVal));

					if (questionitem == null) {
						Log.w(TAG, "questionitem is null");
						return false;
					}

					// A server-side rejection comes back in errorMsg and ends the task with false;
					// onPostExecute then removes the placeholder and shows the message.
					if (questionitem.getErrorMsg() != null) {
						return false;
					}

					// Outcome by content: with a picture, the result follows the picture upload;
					// with neither picture nor recording the message is sent at once; with only a
					// recording the later record upload decides.
					if (haspicture == 1) {
						if (questionitem != null) {
							String questionid = Integer.toString(questionitem
									.getId());
							boolean uploadsucceed = UploadFile
									.uploadAskQuestionPicture(picturePath,
											questionid);

							if (uploadsucceed) {
								// The new question id is sent through the message manager only
								// after its upload succeeded.
								MyApp.getMessageManager().sendQuestionMessage(
										questionid);
								return true;
							} else {
								return false;
							}
						}
					} else if (questionitem != null && hasrecord != 1) {
						Integer.toString(questionitem.getId());
						MyApp.getMessageManager().sendQuestionMessage(
								Integer.toString(questionitem.getId()));
						return true;
					}

					// Reached only for a question with a recording and no picture, which is the
					// voice path from onTouch.
					if (hasrecord == 1) {
						if (questionitem != null) {

							String questionid = Integer.toString(questionitem
									.getId());

							boolean uploadsucceed = UploadFile
									.uploadAskQuestionRecord(recordPath,
											questionid);

							if (uploadsucceed) {
								MyApp.getMessageManager().sendQuestionMessage(
										questionid);
								return true;
							} else {
								return false;
							}
						}
					} else if (questionitem != null && haspicture != 1) {
						Integer.toString(questionitem.getId());
						MyApp.getMessageManager().sendQuestionMessage(
								Integer.toString(questionitem.getId()));
						return true;
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean uploadScueed) {
				// 发布后自动跳转到我的问题
				mCurrentType = (1);
				// Sets the my-question buttons to the selected state for both rows, as
				// getMyQuestion does.
				mQuestionBtn.setEnabled(false);
				mAllQuestionBtn.setEnabled(true);
				mDoctorUnansweredBtn.setEnabled(true);
				mDoctorAnswerBtn.setEnabled(true);
				mDoctorAskBtn.setEnabled(false);
				mDoctorAllQuestionBtn.setEnabled(true);
				changeBtnTextColour();
				// Success: a toast shows the points cost if there is one, and the server's item
				// replaces the placeholder at index 0.
				if (uploadScueed) {// 有上传
					if (questionitem != null
							&& questionitem.getCostPoints() > 0) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.qsn_cost_points,
										questionitem.getCostPoints()),
								Toast.LENGTH_LONG).show();
					}

					if (mMyQuestionlist.size() != 0) {
						mMyQuestionlist.set(0, questionitem);
					}

					if (mCurrentType == 1) {
						updateQuestionList(mMyQuestionlist);
					}
				} else {// 上传失败
					// A server error removes the placeholder and returns early, so mRefreshList is
					// not reset here.
					if (questionitem != null
							&& questionitem.getErrorMsg() != null) {
						if (mMyQuestionlist != null
								&& mMyQuestionlist.size() > 0) {
							mMyQuestionlist.remove(0);
							updateQuestionList(mMyQuestionlist);
						}
						Toast.makeText(mContext, questionitem.getErrorMsg(),
								Toast.LENGTH_LONG).show();
						return;
					} else if (mCurrentType == 1
							&& mMyQuestionlist != null) {
						// Other failures keep the row but mark it -2, so onItemClick will not open
						// it.
						mMyQuestionlist.get(0).setId(-2);
						updateQuestionList(mMyQuestionlist);
					}

				}
				
				mRefreshList = true;
			}
		};
		addTask.execute();
	}

	private MyWaitDialog mWaitDialog = null;

	/**
	 * The wait dialog is built once and reused; it cannot be cancelled, so only dismissWaitDialog
	 * closes it.
	 */
	private void ShowWaitDialog() {
		if (mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0,
					R.string.wait_processing);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		mWaitDialog.show();
	}

	private void dismissWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * The filter doubles as a registered flag: it is nulled after unregistering, so a second call
	 * does not unregister again, which Android would reject.
	 */
	private void stopBroadCast() {
		if (mDoctorIntentFilter != null) {
			if (mBroadcastReceiver != null) {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
			mDoctorIntentFilter = null;
		}
	}

	/**
	 * Loads one page for the tab that was selected when the task was created.
	 */
	private class ServiceDataTask extends
			AsyncTask<Void, Void, ArrayList<QuestionItem>> {
		boolean mbLoadMore = false;
		/**
		 * Captured at construction, so results always go to that tab's cache even if the user
		 * switches tabs while it runs.
		 */
		int mType = mCurrentType;

		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh load re-arms load-more, which a short earlier page may have switched off.
			if (!mbLoadMore) {
				mPullRefreshListView.setHasMoreData(true);
			}
		}

		@Override
		protected ArrayList<QuestionItem> doInBackground(Void... params) {
			ArrayList<QuestionItem> questionItems = null;

			// Page counters change on the background thread; each tab branch follows the same
			// pattern.
			if (mType == 1) {
				// 我的问题
				try {
					// Refresh starts at page 0, load-more advances one page.
					if (!mbLoadMore) {
						mMyQuestionsCurrentPageNo = 0;
					} else {
						mMyQuestionsCurrentPageNo += 1;
					}

					// After the page, the user's favourites are reloaded too; any exception rolls
					// the page counter back.
					questionItems = (ArrayList<QuestionItem>) getQuestionList("mainPageQuestionMy",
							mMyQuestionsCurrentPageNo);
					// Example: page 2 is loaded, a pull-up asks for 3, the server returns nothing,
					// so the counter goes back to 2 and the next pull-up asks for 3 again.
					if(questionItems ==null || questionItems.size()==0){
						mMyQuestionsCurrentPageNo -= 1;
					}

					// 添加问题收藏
					FavoriteManager.getInstance().loadData(
							MyApp.sUserInfo.mUsername);
				} catch (Exception e) {
					e.printStackTrace();
					mMyQuestionsCurrentPageNo -= 1;
				}
			} else if (mType == 0) {
				// 所有人的问题
				try {
					if (!mbLoadMore) {
						mAllQuestionsCurrentPageNo = 0;
					} else {
						mAllQuestionsCurrentPageNo += 1;
					}

					questionItems = (ArrayList<QuestionItem>) getQuestionList("mainPageQuestionAll",
							mAllQuestionsCurrentPageNo);
					if(questionItems ==null || questionItems.size()==0){
						mAllQuestionsCurrentPageNo -= 1;
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					mAllQuestionsCurrentPageNo -= 1;
				}
			}else if (mType ==4)
			{
				// Tabs 4 and 5 keep page counters of their own, apart from tab 0.
				try {
					if (!mbLoadMore) {
						mDoctorAnswerCurrentPageNo = 0;
					} else {
						mDoctorAnswerCurrentPageNo += 1;
					}

					questionItems = (ArrayList<QuestionItem>) getDoctorAskList("mainPageQuestionAll",
							mDoctorAnswerCurrentPageNo);
					if(questionItems ==null || questionItems.size()==0){
						mDoctorAnswerCurrentPageNo -= 1;
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					mDoctorAnswerCurrentPageNo -= 1;
				}
			}
			else if(mType ==5){
				try {
					if (!mbLoadMore) {
						mDoctorUnansweredCurrentPageNo = 0;
					} else {
						mDoctorUnansweredCurrentPageNo += 1;
					}

					questionItems = (ArrayList<QuestionItem>) getDoctorUnansweredList(
							"mainPageQuestionAll", mDoctorUnansweredCurrentPageNo);
					if(questionItems ==null || questionItems.size()==0){
						mDoctorUnansweredCurrentPageNo -= 1;
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					mDoctorUnansweredCurrentPageNo -= 1;
				}
			}

			return questionItems;
		}

		@Override
		protected void onPostExecute(ArrayList<QuestionItem> questionItems) {

			// Fewer than 10 rows ends load-more, but only when the task's tab is still shown; for
			// example 7 rows turns it off.
			if (mType == mCurrentType && (questionItems == null || questionItems.size() < 10)) {
				// 小于10条不再加载更多
				mPullRefreshListView.setHasMoreData(false);
			}

			if (mType == 1) {
				if (questionItems != null) {
					// A refresh replaces the cache and load-more appends; a null result keeps the
					// cache as it was.
					if (!mbLoadMore) {
						mMyQuestionlist.clear();
					}
					mMyQuestionlist.addAll(questionItems);
				}
				if (mType == mCurrentType) {
					updateQuestionList(mMyQuestionlist);
				}
				// Red points are refreshed after every load of my questions, shown or not.
				QuestionNewCommentManager.getInstance().UpdataRedPoint();
			} else if (mType == 0) {
				if (questionItems != null) {
					if (!mbLoadMore) {
						mAllQuestionlist.clear();
					}
					mAllQuestionlist.addAll(questionItems);
					
				}
				if (mType == mCurrentType) {
					updateQuestionList(mAllQuestionlist);
				}
			} else if (mType == 4) {
				if (questionItems != null) {
					if (!mbLoadMore) {
						mDoctorAnswerlist.clear();
					}
					mDoctorAnswerlist.addAll(questionItems);
				}
				if (mType == mCurrentType) {
					updateQuestionList(mDoctorAnswerlist);
				}
					
			}else if (mType == 5) {
				if (questionItems != null) {
					if (!mbLoadMore) {
						mDoctorUnansweredlist.clear();//清空记录
					}
					mDoctorUnansweredlist.addAll(questionItems);
				}
				if (mType == mCurrentType) {
					updateQuestionList(mDoctorUnansweredlist);
				}
				
			}

			// Runs for every tab, so the overlay and pull indicator close even if the tab changed
			// meanwhile.
			endDoTask();
			super.onPostExecute(questionItems);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public ArrayList<QuestionItem> getmMyQuestionlist() {
		return mMyQuestionlist;
	}

	/**
	 * Replacing a cache does not redraw the list; the new list shows only on the next
	 * updateQuestionList.
	 */
	public void setmMyQuestionlist(ArrayList<QuestionItem> mMyQuestionlist) {
		this.mMyQuestionlist = mMyQuestionlist;
	}

	public ArrayList<QuestionItem> getmAllQuestionlist() {
		return mAllQuestionlist;
	}

	public ArrayList<QuestionItem> getmDoctorAnswerlist() {
		return mDoctorAnswerlist;
	}

	public void setmDoctorAnswerlist(ArrayList<QuestionItem> mDoctorAnswerlist) {
		this.mDoctorAnswerlist = mDoctorAnswerlist;
	}

	public ArrayList<QuestionItem> getmDoctorUnansweredlist() {
		return mDoctorUnansweredlist;
	}

	public void setmDoctorUnansweredlist(
			ArrayList<QuestionItem> mDoctorUnansweredlist) {
		this.mDoctorUnansweredlist = mDoctorUnansweredlist;
	}

	public void setmAllQuestionlist(ArrayList<QuestionItem> mAllQuestionlist) {
		this.mAllQuestionlist = mAllQuestionlist;
	}

	public int getmCurrentType() {
		return mCurrentType;
	}

	public void setmCurrentType(int mCurrentType) {
		this.mCurrentType = mCurrentType;
	}

	// ---------------------------录音---------------------------------------
	private boolean hasRecord = false;

	// 录音设备
	private MP3Recorder mMP3Recorder = null;
	/**
	 * One fixed temp.mp3 file; every recording writes to the same file.
	 */
	private File mSoundDataPath = null;

	public void setRecordPath() {
		// Creates the recording folder if it is missing; the path is kept even if creation fails.
		String path = ConfigUtil.QUESTION_SOUND_PATH;

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
			Log.v(TAG, "创建录音文件！" + file.exists());
		}
		mSoundDataPath = new File(file, "temp.mp3");
	}

	// 开始录音
	private void startRecord() {
		// A new recorder is built for each recording, writes to the temp file and reports errors
		// to mhaHandler.
		mMP3Recorder = new MP3Recorder(mSoundDataPath.getAbsolutePath(), 8000);
		mMP3Recorder.setHandle(mhaHandler);
		mMP3Recorder.start();
	}

	// 结束录音
	private void stopRecord() {
		if (mMP3Recorder != null) {
			mMP3Recorder.stop();
		}
	}

	/**
	 * Returns 0 when no recording has been started yet.
	 */
	private int getRecordSize() {
		if (mMP3Recorder != null) {
			return mMP3Recorder.getRecordsize();
		}

		return 0;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press starts recording only when logged in; false is returned so touch handling
		// goes on and onTouch still sees the release.
		if (v.getId() == R.id.record_ask_btn) {

			if (MyApp.isLoginOK()) {
				startRecord();
				hasRecord = true;
			} else {
				gotoLogin();
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press and release of the record button: down stores the time and shows the animation, up
		// or cancel hides it and stops any recording.
		if (v.getId() == R.id.record_ask_btn) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mRecordTime = System.currentTimeMillis();
				showRecordAnimation();
			} else if ((event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
				HideRecordAnimation();

				if (MyApp.isLoginOK()) {
					if (hasRecord) {
						hasRecord = false;
						stopRecord();

						// The button must be held more than 3000 ms: for 2500 ms the too-short
						// toast shows; for 4000 ms with a non-empty file, addQuestionOperation(0,
						// null) posts it as a voice question.
						if (System.currentTimeMillis() - mRecordTime > 3000) {
							if (getRecordSize() != 0) {
								addQuestionOperation(0, null);
							}
						} else {
							Toast.makeText(mContext, R.string.record_time_short, Toast.LENGTH_LONG).show();
						}
					}
					// Reset only when logged in; a logged-out release leaves the stored time in
					// place.
					mRecordTime = 0;
				}
			}
		}

		return false;
	}

	/**
	 * Runs on the thread that created the page, so recorder errors and red-point messages from
	 * onReceived reach the views there.
	 */
	private Handler mhaHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Clearing hasRecord after an error stops the release from posting the broken
			// recording.
			case MP3Recorder.MSG_ERROR:
				hasRecord = false;
				Toast.makeText(mActivity,R.string.record_error,Toast.LENGTH_LONG).show();
				break;
			// Any tab other than mine flags my questions for reload on the next getMyQuestion.
			case REFRESH_RED_POINT://更新红点
				String qid = (String) msg.obj;
				// 不在我的提问页时，下次进入需要刷新
				if (mCurrentType != 1) {
					isMyQuestionNeedFresh =true;
				}

				refreshRedPoint(qid);
				break;
			default:
				break;

			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login and logout both rebuild the page through refreshLoginOk.
			if (action.equals("welnenix.LoginOK") || action.equals("welnenix.Logout")) {
				refreshLoginOk();
			}
		}
	};

	private void refreshLoginOk() {
		// Every cache is emptied, so nothing from the previous account stays visible.
		if (mMyQuestionlist != null) {
			mMyQuestionlist.clear();
		}
		if (mAllQuestionlist != null) {
			mAllQuestionlist.clear();
		}
		if (mDoctorAnswerlist != null) {
			mDoctorAnswerlist.clear();
		}
		if (mDoctorUnansweredlist != null) {
			mDoctorUnansweredlist.clear();
		}
		// Doctors get the doctor row with tab 5, everyone else the user row with tab 1; INVISIBLE
		// keeps the hidden row's space in the layout.
		if (MyApp.sUserInfo.isDoctor()) {
			mDoctorLinearLayout.setVisibility(View.VISIBLE);
			mUserLinearLayout.setVisibility(View.INVISIBLE);

			mCurrentType = (5);

			mDoctorUnansweredBtn.setEnabled(false);
			mDoctorAnswerBtn.setText(getResources().getString(
					R.string.doctor_unanswered));

			mDoctorAnswerBtn.setEnabled(true);
			mDoctorAnswerBtn.setText(getResources()
					.getString(R.string.doctor_answer));

			mDoctorAskBtn.setEnabled(true);
			mDoctorAskBtn.setText(getResources().getString(
					R.string.my_question_doctor));

			mDoctorAllQuestionBtn.setEnabled(true);
			mDoctorAllQuestionBtn.setText(getResources().getString(
					R.string.all_question_doctor));

			// Doctors also get their own questions filled into the cache in the background.
			if (mMyQuestionlist.size() == 0) {
				refreshAddQuestionContent();
			}
		} else {
			mUserLinearLayout.setVisibility(View.VISIBLE);
			mDoctorLinearLayout.setVisibility(View.INVISIBLE);

			mCurrentType = (1);
			mQuestionBtn.setEnabled(false);
			mQuestionBtn.setText(getResources().getString(
					R.string.my_question));
			mAllQuestionBtn.setEnabled(true);
			mAllQuestionBtn
					.setText(getResources().getString(R.string.all_question));
		}
		refreshContent();
		changeBtnTextColour();
	}

	String getTopActivity(Context context) {
		// Reads the short class name of the top activity from the first running task, or null when
		// none is reported.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			return topActivity.getShortClassName();
		} else
			return null;
	}
	
	
	private String getCurrentItemQuestionid(){
		
		// Index of the question opened from this page, as recorded by onItemClick; -1 gives an
		// empty string.
		String ret = "";
		
		int index = UpdateManager.getInstance().getmDataListIndex();
		
		if(-1 == index)
		{
			return ret;
		}
		
		QuestionItem questionitem = null;
		
		// Looks up the current tab's cache, which has the same order as the display list that
		// onItemClick indexed.
		if (getmCurrentType() == 0) {
			questionitem = getmAllQuestionlist().get(index);
		} else if (getmCurrentType() == 1) {
			questionitem = getmMyQuestionlist().get(index);
		} else if (getmCurrentType() == 4) {
			questionitem = getmDoctorAnswerlist().get(index);
		} else if (getmCurrentType() == 5) {
			questionitem = getmDoctorUnansweredlist().get(index);
		}
		
		ret = Integer.toString(questionitem.getId());
		return ret;
	}

	private void refreshRedPoint(String qid) {

		// 详情页正在显示该问题时不处理
		if (getTopActivity(mContext).equals(".activity.DetailQuestionActivity")) {
			// No red point for the question open on the detail screen right now.
			if (getCurrentItemQuestionid().equals(qid)) {
				return;
			}
		}

		// Also skipped when the detail screen is shown but no index was recorded.
		if (getTopActivity(mContext).equals(".activity.DetailQuestionActivity")
				&& getCurrentItemQuestionid().equals("")) {
			return;
		}

		// 若我是医生则不处理侦听
		if (MyApp.sUserInfo.isDoctor()) {
			// Doctors do not take part in new-comment red points.
			return;
		}

		// Marks the question as having new comments, redraws the red points and reloads the
		// current tab.
		QuestionNewCommentManager.getInstance().addQuestion(qid);
		QuestionNewCommentManager.getInstance().UpdataRedPoint();
		refreshContent();
	}

	/**
	 * 提问/回答消息
	 * 
	 * @param msg
	 */
	@Override
	public void onReceived(MessageManager.RecvMsgItem msg) {
		// Only type 15 messages are handled; the first comma-separated field of the text is the
		// question id, for example "123,xyz" gives "123".
		final int type = msg.mType;
		String mOther = msg.mOther;
		String message = msg.mMessage;// 当前消息
		// The work goes through mhaHandler so refreshRedPoint runs on the handler's thread.
		if (type == 15) {
			String[] strArr = message.split(",");
			String qid = strArr[0];
			android.os.Message refreshMessg = new android.os.Message();
			refreshMessg.obj = qid;
			refreshMessg.what = REFRESH_RED_POINT;
			mhaHandler.sendMessage(refreshMessg);
		}
	}

	@Override
	public void onMessageClear(String senderUsername) {
	}

	/**
	 * Handles the three buttons of the upgrade dialog; each button closes the dialog first.
	 */
	class OnClickListenerImp implements OnClickListener {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.cancle_btn) {
				mDialog.dismiss();
			}
			if (id == R.id.buy_btn) {
				mDialog.dismiss();
				if (mActivity != null) {
					mActivity.startActivity(new Intent(mActivity,
							MallActivity.class));
				} else {
					Log.e("MainQuestionPage", "mActivity is null");
				}
			}
			if (id == R.id.to_vip_button) {
				mDialog.dismiss();
				// Logged-in users scan for a device to unlock VIP; logged-out users go to the
				// registration screen, whose result comes back as
				// REQUEST_JDF_MACHINE_SERIAL_REGISTER.
				if (MyApp.isLoginOK()) {
					ShowWaitDialog();

					// The wait dialog stays up until a device is found and BecomeVipTask ends, or
					// until the scan ends with nothing found.
					if (mIsFirstin) {
						mIsFirstin = false;
						mScanJDF = new OScanJDFMachineSerial(mContext,
								new scanJDFListener() {

							@Override
							public void scanStart() {
								mBleList.clear();
							}

							@Override
							public void scanOver() {

									if (mBleList.size() == 0) {
										dismissWaitDialog();
										Toast.makeText(mContext,getResources().getString(R.string.register_no_find_jdf),Toast.LENGTH_LONG).show();
									}
							}

							@Override
							public void findDevice(String deviceName) {
									// The first new name stops the scan and starts one VIP request
									// with that name.
									if (!mBleList.contains(deviceName)) {
										mBleList.add(deviceName);
										mScanJDF.stop();
										new BecomeVipTask().execute(deviceName);
									}
							}

							@Override
							public void noBlueTooth() {
								mIsBTExist = false;
								Toast.makeText(mContext,getResources().getString(R.string.no_bluetooth_func),Toast.LENGTH_SHORT).show();
								dismissWaitDialog();
							}
						});
					} else if (!mIsBTExist) {
						Toast.makeText(mContext,getResources().getString(R.string.no_bluetooth_func),Toast.LENGTH_SHORT).show();
						dismissWaitDialog();
					} else {
						mScanJDF.start();
					}

				} else {
					// Started for a result so the new account can be logged in from
					// onActivityResult.
					Intent intent = new Intent(mContext,RegisterByJDFMachineActivity.class);
					mActivity.startActivityForResult(intent,REQUEST_JDF_MACHINE_SERIAL_REGISTER);
				}
			}
		}
	}

	/**
	 * Asks the server to link the found device; result 0 makes the local user VIP.
	 */
	private class BecomeVipTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			try {
				// Any exception is turned into -102 and shown through getErrorString, like a
				// server code.
				result = WebService.setUseMachine(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				result = -102;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissWaitDialog();

			// The wait dialog opened by OnClickListenerImp is closed in both outcomes.
			if (result == 0) {
				MyApp.sUserInfo.setVIP();
				Toast.makeText(mContext, getResources().getString(R.string.register_become_vip), Toast.LENGTH_SHORT).show();
			} else {
				String errMsg = WebService.getErrorString(mContext, result);
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Logs in with the credentials returned by registration: the account is first resolved to a
	 * username, then logged in on the background thread.
	 */
	private class JDFSerialLoginTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mLoginDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mLoginDialog == null) {
				mLoginDialog = new MyWaitDialog(mContext, 0,R.string.login_dialog_message);
				mLoginDialog.setCancelable(false);
				mLoginDialog.setCanceledOnTouchOutside(false);
			}

			mLoginDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			try {
				// Any exception in the lookup or the login becomes -102.
				String username = WebService.getUsernameByAccount(mAccount);
				result = MyApp.loginInBackground(username, mPassword);
			} catch (Exception e) {
				e.printStackTrace();
				result = -102;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mLoginDialog != null && mLoginDialog.isShowing()) {
				mLoginDialog.dismiss();
			}

			// Result 0 completes the login and marks the user VIP; any other code is shown as an
			// error toast.
			if (result == 0) {
				MyApp.onLoginOK();
				MyApp.sUserInfo.setVIP();
			} else {
				String errMsg = WebService.getErrorString(mContext, result);
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * 长按菜单
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Picks the cache of the current tab; an unknown tab type returns false and shows no menu.
		ArrayList<QuestionItem> mList = null;
		if (mCurrentType == 1) {
			mList = mMyQuestionlist;
		} else if (mCurrentType == 0) {
			mList = mAllQuestionlist;
		} else if (mCurrentType == 4) {
			mList = mDoctorAnswerlist;
		} else if (mCurrentType == 5) {
			mList = mDoctorUnansweredlist;
		}
		
		if (mList == null) {
			return false;
		}
		// Builds a menu with copy, delete only for the user's own question, and dismiss; true is
		// returned so the long press is consumed.
		final QuestionItem item = mList.get((int)id);
		final MyAlertDialog mMyAlertDialog = new MyAlertDialog(mActivity);
		mMyAlertDialog.setPositive1Button(R.string.copy, new OnClickListener() {

			@Override
			public void onClick(View v) {
				copyOperation(item, null, mContext);

				mMyAlertDialog.dismiss();
			}
		});
		mMyAlertDialog.setLine();
		//是否有权限删除问题
		if (MyApp.sUserInfo.mUsername.equals(item.getUsername())) {
			// Delete first clears the question's new-comment mark, then deletes it on the server.
			mMyAlertDialog.setPositive1Button(R.string.delete, new OnClickListener() {

				@Override
				public void onClick(View v) {
					isNeedWipeRedPoint(item);
					deleteOperation(item);
					mMyAlertDialog.dismiss();
				}
			});
			mMyAlertDialog.setLine();
		}
		mMyAlertDialog.setPositive1Button(R.string.dialog_dismiss, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMyAlertDialog.dismiss();
			}
		});
		return true;
	}
	
	private void isNeedWipeRedPoint(final QuestionItem item) {
		//红点
		if (item.getHasNewComment() > 0) {
			// Only the user's own question with a new-comment value of exactly 1 is cleared; any
			// other case returns without a request.
			try {
				if (!item.getUsername().equals(
						MyApp.sUserInfo.mUsername)
						|| item.getHasNewComment() != 1) {
					return;
				}
							
				// On a server result of 0 the question leaves the new-comment manager and its flag
				// is reset locally.
				AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
					
					@Override
					protected Boolean doInBackground(
							Void... arg0) {
							try {
								int ret = WebResService
										.cancleQuestionMark(Integer
												.toString(item.getId()));
								if (ret == 0) {
									return true;
								}
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
						return false;
					}
					
					@Override
					protected void onPostExecute(
							Boolean result) {
						if (result) {
							QuestionNewCommentManager.getInstance()
									.deleteQuestion(
											Integer.toString(item
													.getId()));
							item.setHasNewComment(0);
						}
					}
				};
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("NewApi") public static void copyOperation(QuestionItem item, QuestionCommentItem Citem, Context mContext) {
		// Static so other screens can copy a question or a comment.
		String content = null;
		if (item != null) {
			content = item.getContent();
		}
		
		// When both are given, the comment text wins over the question text.
		if (Citem != null) {
			content = Citem.getmContent();
		}

		// Null content becomes an empty string, which gets its own toast instead of the copied
		// text.
		if (content == null) {
			content = "";
		}

		ClipboardManager cm = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);

		String toast_content;
		if (content.equals("")) {
			toast_content = mContext.getResources().getString(
					R.string.click_text_copy);
		} else {
			toast_content = mContext.getString(R.string.have_copied) + "\n"
					+ content;
		}
		Toast.makeText(mContext, toast_content, Toast.LENGTH_SHORT).show();
	}
	
	private void deleteOperation(final QuestionItem item) {
		// A null item does nothing.
		if (item != null) {
			deleteQuestionItem(item);
		}
	}
	
	private void deleteQuestionItem(final QuestionItem item){
		// isItemDeleting blocks row taps while the request runs.
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				isItemDeleting = true;	
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if (item != null) {
						WebResService.deleteQuestion(Integer.toString(item.getId()));
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				// Always returns true, so the list is reloaded after the request whether or not it
				// succeeded.
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				isItemDeleting = false;
				refreshContent();
			}
		};
		task.execute();
	}

	private class GetPhoneNumberTask extends
			AsyncTask<Void, Void, ArrayList<UserItem>> {
		/**
		 * Null when the host cannot be resolved.
		 */
		private ArrayList<UserItem> list = null;

		@Override
		protected ArrayList<UserItem> doInBackground(Void... params) {
			try {
				list = WebService.getServiceDoctorList();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<UserItem> result) {
			// With no numbers, the dialog's empty-state text is shown if the dialog has been
			// opened.
			if (result != null && result.size() != 0) {

				mPhoneNumberAdapter.setList(result);

			} else if (mTextView != null) {
				mTextView.setVisibility(View.VISIBLE);
			}

			// The adapter is attached once the numbers arrive, so an open dialog shows the list
			// only then.
			if (mPhoneList != null) {
				mPhoneList.setAdapter(mPhoneNumberAdapter);
			}
		}
	}

	private static boolean isTeacherHuang = false;

	/**
	 * Static flag shared by all instances; onItemClick sets it to false before opening a question.
	 */
	public static void setMasterAnsewerFlag(boolean b) {
		if (b) {
			isTeacherHuang = true;
		} else {
			isTeacherHuang = false;
		}
	}

	public static boolean getMasterAnsewerFlag() {
		return isTeacherHuang;
	}

	/**
	 * Tracks call state: going off-hook stores the start time, and returning to idle reports the
	 * call length if the dialed number matches a doctor in the phone list.
	 */
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// 无任何状态
			case TelephonyManager.CALL_STATE_IDLE:
				// Length in whole seconds from the last off-hook, for example 10000 ms to 42900 ms
				// gives 32.
				mPhoneTimeEnd = System.currentTimeMillis();
				if (mPhoneTimeStart != null) {
					// 通话时长（秒）
					int dialTime = (int) ((mPhoneTimeEnd - mPhoneTimeStart) / 1000);
					// Number last dialed, as seen by the service receiver.
					String mDialPhoneNum = mServiceReceiver.getDialPhoneNum();

					try {
						boolean dailDoctor = false;

						if (mPhoneNumberAdapter != null) {
							int i = 0;
							try {
								// The first doctor whose telephone equals the dialed number
								// decides the name sent with the report.
								for (; i < mPhoneNumberAdapter.getList().size(); i++) {
									if (mPhoneNumberAdapter.getList().get(i)
											.getTelephone()
											.equals(mDialPhoneNum)) {
										dailDoctor = true;
										mJiuDFname = mPhoneNumberAdapter
												.getList().get(i).getJiuDFname();
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (dailDoctor) {
							WebService.justCalledDoctor(mJiuDFname, dialTime);
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
				break;
			// 接起电话
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Off-hook marks the start of the call that idle later measures.
				mPhoneTimeStart = System.currentTimeMillis();
				break;
			default:
				break;
			}
		}
	}

}
