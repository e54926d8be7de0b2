/*
 * Shows one teacher's profile and the question lists linked to that teacher, lets a logged-in user
 * ask that teacher a question, and lets the teacher browse answered and unanswered questions. The
 * teacher comes from a static DoctorDatumItem that setDoctorDatumItem must supply before launch.
 * onResume picks a tab code in mCurrentType, and refreshContent starts a ServiceDataTask that
 * fetches one page for the tab captured when the task was created, adds it to that tab's cached
 * list, and redraws only if that tab is still selected. updateQuestionList copies the chosen cache
 * into mQuestionlist, which the adapter shows. Asking runs a complaint check, shows a placeholder
 * at the top of the "my" list, uploads in the background, then updates or marks the placeholder.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MasterQuestionListAdapter;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyAlertDialog;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MasterDetailActivity extends Base2Activity implements View.OnClickListener
		,AdapterView.OnItemClickListener ,MessageManager.OnMessageListener ,AdapterView.OnItemLongClickListener{
	private static final String TAG = "qiu";
	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mListView = null;
	private ServiceDataTask mServiceDataTask = null;
	/**
	 * Selected tab code, checked by every tab-dependent branch: 0 shows mAllQuestionlist, 1
	 * mMyQuestionlist, 4 mDoctorAnswerlist and 5 mDoctorUnansweredlist; -1 until the first
	 * onResume picks one.
	 */
	private int mCurrentType = -1;
	/**
	 * -1 means no page has been loaded yet; a failed or empty load steps the counter back so the
	 * next load-more asks for the same page number again.
	 */
	private int mMyQuestionsCurrentPageNo = -1;
	/**
	 * Page-size threshold: a returned page shorter than this turns off load-more, e.g. 7 items <
	 * 10 calls setHasMoreData(false).
	 */
	private static final int TOTAL_NUM = 10;// 分页值，用于自动加载
	/**
	 * Compared with mRecorBbackVale after a failed ask; on a match the ask button is disabled and
	 * greyed and the daily-full text is shown.
	 */
	private static final int ERROR_VALUE = 5;
	/**
	 * Request code for the question editor; onActivityResult routes only this code to
	 * onAddQuestion.
	 */
	private static final int RC_ADD_QUESTION = 2;
	/**
	 * Handler what-code used by onReceived to reload the list on the handler's thread.
	 */
	private static final int REFRESH_RED_POINT = 0x00;
	private static final int REQUEST_JDF_MACHINE_SERIAL_REGISTER = 300;
	private static final int MASTER_RANK = 9;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private int mAllQuestionsCurrentPageNo = -1;
	private int mDoctorAnswerCurrentPageNo = -1;
	private int mDoctorUnansweredCurrentPageNo = -1;
	/**
	 * Per-tab caches that survive tab switches, so returning to a tab can redraw without a network
	 * call; ServiceDataTask clears one on a fresh load and appends to it on load-more.
	 */
	private ArrayList<QuestionItem> mMyQuestionlist = new ArrayList<QuestionItem>();
	private ArrayList<QuestionItem> mAllQuestionlist = new ArrayList<QuestionItem>();
	/**
	 * The list actually handed to the adapter, rebuilt from one cache by updateQuestionList;
	 * onItemClick indexes it by row id.
	 */
	private ArrayList<QuestionItem> mQuestionlist = null;
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private LinearLayout mNo_content = null;
	private ImageView mNo_content_iv = null;
	private TextView mNo_content_tv = null;
	private MasterQuestionListAdapter mQuestionListAdapter = null;
	private Button mAskTeacher = null;
	private Button mAboutTeacher = null;
	private Button mQuestionBtn = null;
	private Button mAllQuestionBtn = null;
	private TextView mAskRemain = null;
	
	/**
	 * Filled from judgeWhetherToAsk: element 0 is tested against 0 and element 1 against 1 to
	 * decide whether the ask button stays enabled.
	 */
	private int  mLimitedNumber = -1;
	private ArrayList<Integer> mIsAsklist = null;
	/**
	 * Static, so it is shared by every instance and the last value set wins; initView reads it, so
	 * it must be set before the activity is created.
	 */
	private static DoctorDatumItem mItem = null;
	private RemoteImageView2 mTeacherIcon = null;
	private TextView mTeacherName = null;
	private TextView mTeacherIntr = null;
	private TextView mComeonAskMaster = null;
	/**
	 * Last result of recordAskTime, written on the upload task's background thread and read in its
	 * onPostExecute; 0 marks a successful ask.
	 */
	private int mRecorBbackVale = 0;
	
	private Button mDoctorAnswerBtn = null;
	private ArrayList<QuestionItem> mDoctorAnswerlist = new ArrayList<QuestionItem>();
	private ArrayList<QuestionItem> mDoctorUnansweredlist = new ArrayList<QuestionItem>();
	private DoctorDatumItem mDoctorDatumItem = null;
	private Dialog mDialog = null;
	
	/**
	 * The device scanner is built on the first VIP-button tap only; later taps reuse it through
	 * start().
	 */
	private boolean mIsFirstin = true;
	/**
	 * Device names seen in the current scan; a name triggers registration only the first time it
	 * appears, and scanStart empties the list.
	 */
	private ArrayList<String> mBleList = new ArrayList<String>();
	private MyWaitDialog mWaitDialog = null;
	private OScanJDFMachineSerial mScanJDF = null;
	/**
	 * Set false by the scanner's noBlueTooth callback, after which later taps just show the toast
	 * and close the wait dialog.
	 */
	private boolean mIsBTExist = true;
	
	/**
	 * Guards the initial tab choice and first load so they run on the first onResume only.
	 */
	private boolean  isfirstLoad = true;
	/**
	 * Set when a question was posted, so the next onResume selects tab 1.
	 */
	private boolean mRefreshMyQuestion = false;
	/**
	 * Set before opening the about or detail screen so that, for a master, the next onResume skips
	 * isFamousTeacher; cleared at the end of each onResume.
	 */
	private boolean mBtnRefresh = false;
	/**
	 * First visible row per tab, saved when scrolling stops and restored by updateQuestionList
	 * when that tab is redrawn.
	 */
	private int myQuestionCurPosition = -1;
	private int allQuestionCurPosition = -1;
	private int docUnanswerQuestionCurPosition = -1;
	private int docAnswerQuestionCurPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener is registered before views exist; it is removed again in onDestroy.
		setContentView2(R.layout.activity_special_column_shan);
		setCaption(mContext.getResources().getString(R.string.famous_teacher));

		registerMsgOnRecever();
		initView();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // After a posted question only the tab code changes here; no reload is started by this
	    // branch.
	    if(mRefreshMyQuestion)
	    {
	    	mRefreshMyQuestion = false;
	    	mCurrentType = 1;
	    }
	    if(isfirstLoad)
	    {
	        isfirstLoad = false;
	        // First-load tab choice: a logged-in master gets 5, any other logged-in user 1, and a
	        // logged-out user 0.
	        if(MyApp.isLoginOK()){
	            if(MyApp.sUserInfo.isMaster())
                {
                    mCurrentType = 5;
                }
                else
                {
                    mCurrentType = 1;
                }
	        }else{
	            mCurrentType = 0;
	        }
	        changeBtnTextColour();
	        refreshContent();
	    }
	    // Runs on every resume: masters relabel the tabs unless returning from the about or detail
	    // screen, others re-query whether they may still ask this teacher.
	    if(MyApp.sUserInfo.isMaster())
	    {
	    	if(!mBtnRefresh)
	    	{
	    		isFamousTeacher();
	    	}
	    }
	    else
	    {
	    	getWhetherToAskList();
	    }
	    mBtnRefresh = false;
		// Leaves the shared MainQuestionPage flag true after each resume; the paths that open
		// another screen from here set it false first.
		MainQuestionPage.mRefreshList = true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterMsgOnRecever();
	}
	
	private void registerMsgOnRecever() {
		if (MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().addMessageListener(this);
		}
	}

	private void unRegisterMsgOnRecever() {
		if (MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().removeMessageListener(this);
		}
	}
	
	private void initView()
	{
		mTeacherIcon = (RemoteImageView2) findViewById2(R.id.iv_teacher);
		mTeacherIcon.setDefaultImage(R.drawable.defuat_load_pic,false);
		mTeacherName = (TextView) findViewById2(R.id.tv_teacher_name);
		mComeonAskMaster = (TextView) findViewById2(R.id.tv_ask_master);
		if(mItem !=null)
		{
			// The user lookup completes through a callback, which fills the icon, name and prompt
			// text and turns the caption's save button into a report action for that user.
			MyApp.getUserManager().getUser(mItem.getmUserName(),new UserManager.LoadCompletClink() {
				
				@Override
				public void UpdataUI(UserItem item) {
					mTeacherIcon.setImageUrl(item.getHeadIconUrl());
					mTeacherName.setText(item.getShowName());
					setAvailableString(item.getShowName());
					setSaveButtonText(R.string.detail_report_it);
					setSaveButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserReportEditorActivity.setUser(item);
							mActivity.startActivity(new Intent(mContext, UserReportEditorActivity.class));
						}
					});
				}
			});
		}

		mTeacherIntr = (TextView) findViewById2(R.id.tv_teacher_intr);
		// Converts the introduction's <br> and </br> tags into newlines for the TextView, e.g.
		// "a<br>b" becomes "a\nb".
		mTeacherIntr.setText(mItem.getmIntroduction().replace("<br>", "\n").replace(
				"</br>", "\n"));

		mAboutTeacher = (Button) findViewById2(R.id.btn_about_teacher);
		mAboutTeacher.setOnClickListener(this);

		mAskTeacher = (Button) findViewById2(R.id.btn_ask_teacher);
		// Masters cannot ask questions, so the ask button is hidden for them.
		if(MyApp.sUserInfo.isMaster())
		{
			mAskTeacher.setVisibility(View.GONE);
		}
		mAskTeacher.setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.user_listview_shan);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(true);
		mQuestionListAdapter = new MasterQuestionListAdapter(mContext, mActivity);
		mQuestionListAdapter.setListView(mListView);
		mListView.setAdapter(mQuestionListAdapter);
		mListView.setOnItemLongClickListener(this);
		
		mNo_content = (LinearLayout) findViewById2(R.id.no_content);
		mNo_content_iv = (ImageView) findViewById2(R.id.no_content_iv);
		mNo_content_tv = (TextView) findViewById2(R.id.no_content_tv);
		
		mQuestionBtn = (Button) findViewById2(R.id.my_question_btn);
		mQuestionBtn.setOnClickListener(this);
		mAllQuestionBtn = (Button)findViewById2(R.id.all_question_btn);
		mAllQuestionBtn.setOnClickListener(this);
		mAskRemain = (TextView) findViewById2(R.id.tv_ask_remain);
		mDoctorAnswerBtn = (Button) findViewById2(R.id.master_answer_btn);
		mDoctorAnswerBtn.setOnClickListener(this);
		
		findViewById2(R.id.linearlayout02);
		// Pull-down reloads the current tab from page 0 and pull-up fetches its next page; both
		// also reload the current user's favorites.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
						refreshContent();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreContent();
						FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
					}
				});
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Positions are recorded only once scrolling stops, into the slot for the current
				// tab; tabs outside 0, 1, 4 and 5 record nothing.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
                {
                    int position = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
                    if(mCurrentType == 1){
                    	myQuestionCurPosition = position;
                    }else if(mCurrentType == 0){
                    	allQuestionCurPosition = position;
                    }else if(mCurrentType == 5){
                    	docUnanswerQuestionCurPosition = position;
                    }else if(mCurrentType == 4){
                    	docAnswerQuestionCurPosition = position;
                    }
                }	
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {			
			}
		});
		// Sets up the loading overlay that readyDoTask and endDoTask use, so it must run before
		// the first refreshContent in onResume.
		initLoopView();
	}

	private void isFamousTeacher(){
		MainQuestionPage.mRefreshList = false;
		// When the logged-in user is this teacher, the first button is relabelled as unanswered,
		// the answered button appears and tab 5 is selected; another doctor instead loses the ask
		// and "my" buttons and gets tab 0. Only button colours are updated here, no reload is
		// started.
		if(MyApp.isLoginOK()&&MyApp.sUserInfo.mUsername.equals(mItem.getmUserName()))
		{
			mQuestionBtn.setText(mContext.getResources().getString(R.string.doctor_unanswered));
			mAllQuestionBtn.setText(mContext.getResources().getString(R.string.all_question_doctor));
			mDoctorAnswerBtn.setVisibility(View.VISIBLE);
			mCurrentType = 5;
			mAskRemain.setText(mContext.getResources().getString(R.string.answer_question_quick));
			mAskTeacher.setVisibility(View.GONE);
		}else if(MyApp.sUserInfo.isDoctor()&&!MainQuestionPage.mRefreshList){
			mAskTeacher.setVisibility(View.GONE);
			mQuestionBtn.setVisibility(View.GONE);
			mAskRemain.setText(null);
			mCurrentType = 0;
		}
		changeBtnTextColour();
	}
	/**
	 * 判断是否可以向该大师提问
	 */
	private void getWhetherToAskList()
	{
		// Fetches the ask permission on a background thread; onPostExecute runs on the main
		// thread, and result is true only when the server returned a list.
		new AsyncTask<Void, Void, Boolean>(){
	
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try
				{
					mAskList = WebResService.judgeWhetherToAsk(
							MyApp.sUserInfo.mUsername, mItem.getmUserName());
					if (mAskList != null) {
						return true;
					}
				}
				catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
				return false;
			}
	
			private ArrayList<Integer> mAskList = null;

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			protected void onPostExecute(Boolean result) 
			{
				if(result)
				{
					mIsAsklist = mAskList;
					// Element 0 equal to 0 shows the daily-full text; otherwise element 1 equal to
					// 1 shows the cannot-ask text; any other pair shows the answer-count text. The
					// disabling branches change nothing for logged-out users, except that the
					// element-1 branch still shows the answer-count text.
					mLimitedNumber = mIsAsklist.get(0);
					if (mLimitedNumber == 0 || mIsAsklist == null) 
					{
						if(MyApp.isLoginOK())
						{
							mAskTeacher.setEnabled(false);
							// setBackground needs API 16, which is why the method carries the
							// NewApi and TargetApi annotations.
							mAskTeacher.setBackground(getResources().getDrawable(R.drawable.btn_ask_pressed));
							mAskTeacher.setTextColor(Color.BLACK);
							mAskRemain.setText(mContext.getResources().getString(R.string.ask_user_full_today));
						}
					}
					else if (1 == mIsAsklist.get(1)) 
					{
						if (MyApp.isLoginOK()) 
						{
							mAskTeacher.setEnabled(false);
							mAskTeacher.setBackground(getResources().getDrawable(R.drawable.btn_ask_pressed));
							mAskTeacher.setTextColor(Color.BLACK);
							mAskRemain.setText(mContext.getResources().getString(R.string.cannot_ask_today));
						}
						else
						{
							mAskRemain.setText(R.string.today_answer_num_already);
						}
					}  
					else
					{
						mAskRemain.setText(R.string.today_answer_num_already);
					}
				}
			}
			
		}.execute();

	}
	
	public static void setDoctorDatumItem(DoctorDatumItem item)
	{
		// Callers must call this before starting the activity, because initView reads mItem during
		// onCreate.
		mItem = item;
	}
	private void setAvailableString(String teacher) {
		// Inserts the teacher's display name into the come_on_ask_shan format string for the
		// prompt above the ask button.
		String formatedString = getString(
				R.string.come_on_ask_shan,
				teacher);
		mComeonAskMaster.setText(formatedString);
	}
	private void changeBtnTextColour()
	{
		// Highlights the button of the current tab. Tab 5 highlights mQuestionBtn because
		// isFamousTeacher relabels that button as unanswered, and tab 1 leaves the answer button's
		// colour unchanged.
		if(mCurrentType == 1)
		{
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		else if(mCurrentType == 0)
		{
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.black));	
		}else if(mCurrentType == 4){
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
		}else if(mCurrentType == 5){
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
		}
	}
	private void refreshContent() {
		refreshContent(false);
	}

	private void loadMoreContent() {
		refreshContent(true);
	}
	
	private void refreshContent(boolean bLoadMore) {
		// A running load is cancelled so that only one ServiceDataTask is active; a cancelled task
		// skips onPostExecute and so never calls endDoTask, leaving the overlay to the new task.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();

		// The overlay is shown only when the load was not started by the user's own pull gesture,
		// which already shows its own indicator.
		if (!mPullRefreshListView.isRefreshing()) {
			readyDoTask(R.string.online_loading, true);
		}
	}

	// loadding frame
	private void endDoTask() {
		// Clearing mServiceDataTask means the next refreshContent has no finished task to cancel.
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		mServiceDataTask = null;
	}

	private void readyDoTask(int hintResId, boolean doRefresh) {
		if (doRefresh) {
			mPullRefreshListView.setRefreshing(false);
		}
		mLoopLayout.setVisibility(View.VISIBLE);
		// A hint id of 0 keeps the text already shown in the overlay.
		if (hintResId != 0) {
			mLoopHint.setText(hintResId);
		}
		mLoopAnimationDrawable.start();
	}

	public List<QuestionItem> getQuestionList(String mode, int page) {

		String userName = MyApp.sUserInfo.mUsername;
		// Runs on ServiceDataTask's background thread. A doctor on tab 0 sends the string "0" as
		// user name, and a logged-out user sends "1", which overrides the doctor case.
		if(mCurrentType == 0&&MyApp.sUserInfo.isDoctor())
		{
			userName = Integer.toString(0);
		}
		
		if(!MyApp.isLoginOK())
		{
			userName = Integer.toString(1);
		}
		try {
			return WebResService.getDesignatedDoctorQuestionList(
						page, mCurrentType, userName, mItem.getmUserName());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// On an unknown host the cached questions stored under the mode key are returned
			// instead of failing the load.
			return QuestionItem.getQuestionCacheData(mContext, mode);
		}
	}	
	public List<QuestionItem> getDoctorAskList(String mode,int page){
		
		String userName = MyApp.sUserInfo.mUsername;
		try{
			// Same pattern as getQuestionList: server fetch for the current user, with the
			// mode-keyed cache as fallback on an unknown host.
			return WebResService.getAnsweredQuestion(mode, page, userName);
		}catch(UnknownHostException e)
		{
			e.printStackTrace();
			return QuestionItem.getQuestionCacheData(mContext, mode);
		}
	}
	public List<QuestionItem> getDoctorUnansweredList(String mode,int page){
		String userName = MyApp.sUserInfo.mUsername;		
		try{
			return WebResService.getQuestionForDoctor(mode, page, userName);
		}catch(UnknownHostException e)
		{
			e.printStackTrace();
			return QuestionItem.getQuestionCacheData(mContext, mode);
		}
	}

	private void updateQuestionList(ArrayList<QuestionItem> list) {
		
		// mQuestionlist is a separate list, so clearing it never empties the cache passed in.
		if (mQuestionlist == null)
		{	
			mQuestionlist = new ArrayList<QuestionItem>();
		}
		mQuestionlist.clear();
		//登陆了展示数据   没登陆并且是展示"我的问题"的时候进行提醒
		//其余的情况展示数据  		
		if(MyApp.isLoginOK()||mCurrentType!=1)
		{
			mQuestionlist.addAll(list);
			mQuestionListAdapter.setList(mQuestionlist);
			
			
			// Restores the row saved by the scroll listener for this tab.
			if(mCurrentType == 1)
			{
				mPullRefreshListView.getRefreshableView().setSelection(myQuestionCurPosition);
			}else if(mCurrentType == 0){
				mPullRefreshListView.getRefreshableView().setSelection(allQuestionCurPosition);
			}else if(mCurrentType == 4){
				mPullRefreshListView.getRefreshableView().setSelection(docAnswerQuestionCurPosition);
			}else if(mCurrentType == 5){
				mPullRefreshListView.getRefreshableView().setSelection(docUnanswerQuestionCurPosition);
			}

			// The default empty text is replaced for tabs 4 and 5 with their own wording.
			if(mQuestionlist.size() == 0)
			{
				mNo_content.setVisibility(View.VISIBLE);
				mNo_content_tv.setText(R.string.no_content_and_ask);
				if(mCurrentType == 4){
					mNo_content_tv.setText(R.string.no_content_doc_unanswer);
				}else if(mCurrentType == 5){
					mNo_content_tv.setText(R.string.no_content_doc_noquestion);
				}
			}else{
				mNo_content.setVisibility(View.GONE);
			}
		} else {
			//没登陆并且展示"我的问题"的时候
			mNo_content.setVisibility(View.VISIBLE);
			// The adapter still receives the cleared list, so rows from a previous tab disappear.
			mNo_content_tv.setText(R.string.no_content_ask_master);
			mQuestionListAdapter.setList(mQuestionlist);
		}		
	}

	private void initLoopView() {
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopImageView = (ImageView) mLoopLayout
				.findViewById(R.id.loop_view);
		// The loop image's drawable has to be an AnimationDrawable for this cast to succeed;
		// readyDoTask and endDoTask start and stop it.
		mLoopAnimationDrawable = (AnimationDrawable) loopImageView
				.getDrawable();
	}
	
	private void ShowWaitDialog() {
		// Only one wait dialog exists at a time; it cannot be cancelled by the user and stays
		// until dismissWaitDialog runs.
		if (mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0,
					R.string.wait_processing);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
			mWaitDialog.show();
		}
	}
	
	private void dismissWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			// The field is reset so that the next ShowWaitDialog builds and shows a new dialog.
			mWaitDialog = null;
		}
	}
	
	private void warnDialog() {
		mDialog = new Dialog(mContext, R.style.alart_dialog_style);
		View layout = View.inflate(mActivity, R.layout.vip_alart, null);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancle_btn);
		Button buyBtn = (Button) layout.findViewById(R.id.buy_btn);
		Button toVipBtn = (Button) layout.findViewById(R.id.to_vip_button);
		mDialog.setContentView(layout);
		mDialog.show();
		// The dialog spans the screen width and a third of its height, e.g. 1080x1920 gives
		// 1080x640.
		mDialog.getWindow().setLayout(
				mActivity.getWindowManager().getDefaultDisplay().getWidth(),
				mActivity.getWindowManager().getDefaultDisplay().getHeight() / 3);
		cancelBtn.setOnClickListener(new OnClickListenerImp());
		buyBtn.setOnClickListener(new OnClickListenerImp());
		toVipBtn.setOnClickListener(new OnClickListenerImp());
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	class OnClickListenerImp implements View.OnClickListener{
		
		@Override
		public void onClick(View v) 
		{
			int viewId = v.getId();
			// Cancel only closes the dialog; buy returns RESULT_OK with "shopmall" set to 200 to
			// the caller and finishes; the VIP button closes the dialog and then either scans for
			// a device or opens registration.
			if(viewId == R.id.cancle_btn)
			{
				mDialog.dismiss();
			}
			if(viewId == R.id.buy_btn)
			{
				mDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("shopmall", 200);
				MasterDetailActivity.this.setResult(RESULT_OK,intent);
				finish();
			}
			if (viewId == R.id.to_vip_button)
			{
				mDialog.dismiss();
				if (MyApp.isLoginOK())
				{
					// The wait dialog stays up until a device result, an empty scan or the
					// no-Bluetooth case closes it.
					ShowWaitDialog();
					if(mIsFirstin)
					{
						mIsFirstin = false;
						// Scanner callbacks: scanStart empties the found names, findDevice stops
						// the scan and registers the first new name through BecomeVipTask,
						// scanOver reports when nothing was found.
						mScanJDF = new  OScanJDFMachineSerial(mContext, new OScanJDFMachineSerial.scanJDFListener(){

							@Override
							public void scanStart() 
							{
								mBleList.clear();
							}

							@Override
							public void scanOver()
							{
								if(mBleList.size() == 0)
								{
									dismissWaitDialog();
									Toast.makeText(
											mContext,
											getResources().getString(
													R.string.register_no_find_jdf),
											Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void findDevice(String name) 
							{
								if(!mBleList.contains(name))
								{
									mBleList.add(name);
									mScanJDF.stop();
									new BecomeVipTask().execute(name);			
								}
							}

							@Override
							public void noBlueTooth() 
							{	
								mIsBTExist = false;
								Toast.makeText(mContext, getResources().getString(R.string.no_bluetooth_func), Toast.LENGTH_SHORT).show();
								dismissWaitDialog();
							}	
						});	
					}
					else
					{
						if(!mIsBTExist)
						{
							Toast.makeText(mContext, getResources().getString(R.string.no_bluetooth_func), Toast.LENGTH_SHORT).show();
							dismissWaitDialog();
						}
						else
						{
							mScanJDF.start();
						}
					}
				}
				else
				{
					// Logged-out users are sent to the device registration screen with its own
					// request code.
					Intent intent = new Intent(mContext,RegisterByJDFMachineActivity.class);
					mActivity.startActivityForResult(intent, REQUEST_JDF_MACHINE_SERIAL_REGISTER);
				}
			}
		}
	}	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Logged-out users are sent to login instead of the question editor.
		if (viewId == R.id.btn_ask_teacher) {
			if(MyApp.isLoginOK()){
				enterSuggestEiteModule();
			}else{
				//直接跳转到登陆界面
				Intent intent = new Intent(mContext,LoginActivity.class);
				mActivity.startActivity(intent);
			}
		}
		
		if(viewId == R.id.btn_about_teacher )
		{
			AboutTeacherActivity.setDoctorDatumItem(mItem);
			Intent intent = new Intent(mContext,AboutTeacherActivity.class);
			// Marks the return from the about screen so onResume skips isFamousTeacher.
			mBtnRefresh = true;
			mActivity.startActivity(intent);
		}
		if(viewId == R.id.my_question_btn)
		{	
			// The button's current label decides its role: after isFamousTeacher relabels it, it
			// opens the teacher's unanswered list; otherwise it opens the user's own questions.
			if(mQuestionBtn.getText().equals(mContext.getResources().getString(
					R.string.doctor_unanswered)))
			{
				getDoctorUnansweredData();
			}
			else
			{
				getMyQuestion();
			}
		}
		if(viewId == R.id.master_answer_btn)
		{
			getDoctorAnswerData();
		}
		if(viewId == R.id.all_question_btn)
		{
	       getAllQuestion();	
		}
		
	}
	
	public void getMyQuestion()
	{
		// Redraws from the cached list whether or not it is empty; this method starts no fetch, so
		// the list fills only through a refresh.
		mCurrentType = 1;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(false);
		mAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);
		if(mMyQuestionlist.size()==0){
			updateQuestionList(mMyQuestionlist);
		}else{
			updateQuestionList(mMyQuestionlist);
		}
	}
	
	public void getAllQuestion(){
		// The other tab methods follow the same pattern: switch the tab code, recolour and
		// re-enable buttons, reset load-more, then fetch only when that tab's cache is empty,
		// otherwise redraw from cache.
		mCurrentType = 0;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(false);
		mDoctorAnswerBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);
		if(mAllQuestionlist.size() == 0)
		{
			refreshContent();
		}else{
			updateQuestionList(mAllQuestionlist);
		}
	}
	
	public void getDoctorAnswerData(){
		mCurrentType = 4;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(false);
		mPullRefreshListView.setHasMoreData(true);
		if(mDoctorAnswerlist.size()==0)
		{
			refreshContent();
		}else{
			updateQuestionList(mDoctorAnswerlist);
		}
	}
	
	/**
	 *  为大夫获取未回答问题
	 */
	public void getDoctorUnansweredData()
	{
		mCurrentType = 5;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(false);
		mAllQuestionBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true); 
		if(mDoctorUnansweredlist.size() == 0)
		{
			refreshContent();
		}else{
			updateQuestionList(mDoctorUnansweredlist);
		}
	}

	private void enterSuggestEiteModule() {
		Intent intent = new Intent(mContext,	SuggestEditeModule.class);
		// The extras tell the editor which screen opened it; its result comes back through
		// onActivityResult with RC_ADD_QUESTION.
		intent.putExtra("from_package_name", "com.welnenix.yangsheng.activity");
		intent.putExtra("from_class_name", "MainActitvity");
		mActivity.startActivityForResult(intent, RC_ADD_QUESTION);
		MainQuestionPage.mRefreshList = false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the question-editor request is handled; other request codes are ignored.
		switch (requestCode) {
			case RC_ADD_QUESTION:
				onAddQuestion(requestCode, resultCode, data);
				break;
		}
	}

	public void onAddQuestion(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			// Only RESULT_OK posts a question; the ask button stays disabled until the upload's
			// onPostExecute decides its state.
			case RESULT_OK:
				mAskTeacher.setEnabled(false);
				mRefreshMyQuestion = true;
				addQuestionOperation(requestCode,data);
			break;
		}
	}
	
	private void addQuestionOperation(final int requestCode,final Intent data) {
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				try{
					// A network failure leaves msg null, which counts as no complaint and lets the
					// question through.
					msg = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
				}catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
				return msg;
			}
			protected void onPostExecute(String msg) {
				super.onPostExecute(msg);
				// An empty message means the user may post; otherwise the server's message is
				// shown and nothing is uploaded.
				if(TextUtils.isEmpty(msg))
				{
					addQuestion(requestCode,data);
				}
				else
				{
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();	
				}
			}
		}.execute();
	}
	
	public void addQuestion(final int requestCode,final Intent data) {
		
		// The placeholder row is shown at once, before the upload starts; the task's onPostExecute
		// later replaces it or marks it.
		showAddQuestion(data);
		
		new AsyncTask<Void, Void, Boolean>()
		{	
			int haspicture = 1;
			int hasrecord = 1;
			QuestionItem questionitem = null;
			String text = null;
			String picturePath = null;
			String recordPath = null;
			String userName = null;
			String content = null;
			String publicityVal = null;
			String doctorId = null;
			@Override
			protected Boolean doInBackground(Void... params) 
			{		
				if (data != null) 
				{
					text = data.getStringExtra("questioncontent");
					picturePath = data.getStringExtra("questionPicture");
					publicityVal = data.getStringExtra("questionpublicity");
				}
			
				userName = MyApp.sUserInfo.mUsername;
				content = text;
				// recordPath is never assigned here, so hasrecord becomes 0 and questions without
				// a picture take the second branch below.
				if(TextUtils.isEmpty(picturePath))
				{
					haspicture = 0;
				}
				if(TextUtils.isEmpty(recordPath))
				{
					hasrecord = 0;
				}
				boolean ret = false;
				try {
				
					doctorId = mItem.getmUserName();
					// A null item or one carrying an error message leaves ret false; onPostExecute
					// uses the error message to remove the placeholder.
					questionitem = WebResService.addQuestion(userName, content,haspicture,hasrecord,doctorId,Integer.parseInt(publicityVal));	
				
					if(questionitem == null)
					{
						ret = false;
					}
					else if (questionitem.getErrorMsg() != null)
					{
						ret = false;
					}
					else
					{
						if(haspicture == 1)
						{
							if(questionitem!=null)
							{
								String qid = String.valueOf(questionitem.getId());
								// The question is created first and its picture uploaded under the
								// returned id; if the upload fails the question is deleted on the
								// server again.
								ret = UploadFile.uploadAskQuestionPicture(picturePath, qid);
								if(ret)
								{
									MyApp.getMessageManager()
									.sendQuestionMessage(qid, doctorId);
						
									//记录大师的被提问次数
									mRecorBbackVale = (WebResService.recordAskTime(
											MyApp.sUserInfo.mUsername, doctorId));
									if (mRecorBbackVale == 0) 
									{
											getWhetherToAskList();
										ret = true;
									}else{
										ret = false;
									}
								}else{
									ret = false;
									WebResService.deleteQuestion(String.valueOf(questionitem.getId()));
								}
							}
						}
						else
						{
							if(questionitem!=null && hasrecord!=1)
							{
								// Text-only path: notify the teacher, record the ask, and delete
								// the question again if recording does not return 0.
								final String qid = String.valueOf(questionitem.getId());
							
								MyApp.getMessageManager()
								.sendQuestionMessage(String.valueOf(questionitem.getId()), doctorId);
								//记录大师的被提问次数
								mRecorBbackVale = WebResService.recordAskTime(
										MyApp.sUserInfo.mUsername, doctorId);
								if (mRecorBbackVale == 0) 
								{
										getWhetherToAskList();
										ret = true;
								} else {
									ret = false;
									WebResService.deleteQuestion(Integer.toString(questionitem.getId()));
								}
							}else{
								ret = false;
							}
						}
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					ret = false;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					ret = false;
				}
				return ret;
			}			
			protected void onPostExecute(Boolean result) 
			{
				// Switches to tab 1 so the user sees the result of the ask.
				mCurrentType = 1;
				mQuestionBtn.setEnabled(false);
				mAllQuestionBtn.setEnabled(true);
				changeBtnTextColour();
				if(result)
				{
					if(questionitem!=null)
					{
						// Shows the points charged only when the server reports a positive cost.
						if(questionitem.getCostPoints() > 0){
							Toast.makeText(mContext, mContext.getString(R.string.qsn_cost_points,
										questionitem.getCostPoints()), Toast.LENGTH_LONG).show();	
						}
					}			
					if(mMyQuestionlist.size()!=0)
					{
						// Replaces the placeholder at index 0 with the server's item, which has a
						// real id and so becomes clickable.
						mMyQuestionlist.set(0,questionitem);
					}	
					if(mCurrentType == 1)
					{
						updateQuestionList(mMyQuestionlist);
					}
					mAskTeacher.setEnabled(true);
					getWhetherToAskList();
				}
				else
				{
					// A server error message removes the placeholder, re-enables asking and
					// returns early, skipping the MainQuestionPage flag update below.
					if(questionitem!=null&&questionitem.getErrorMsg() != null)
					{
						if(mMyQuestionlist!=null&&mMyQuestionlist.size()>0)
						{
							mAskTeacher.setEnabled(true);
							mMyQuestionlist.remove(0);
							updateQuestionList(mMyQuestionlist);
						}
						Toast.makeText(mContext, questionitem.getErrorMsg(),
									Toast.LENGTH_LONG).show();	
						return;
					}
					else if(ERROR_VALUE == mRecorBbackVale)
					{
						mAskTeacher.setEnabled(false);
						mAskTeacher.setBackgroundColor(Color.GRAY);
						mAskRemain.setText(mContext.getResources().getString(
								R.string.ask_user_full_today));
					}
					else
					{
						mAskTeacher.setEnabled(true);
					}
					if(mCurrentType == 1){
						// The placeholder gets id -2; onItemClick ignores negative ids, so the
						// failed row stays visible but cannot be opened.
						mMyQuestionlist.get(0).setId(-2);
						updateQuestionList(mMyQuestionlist);
					}
					
				}
				MainQuestionPage.mRefreshList = true;	
			}	
		}.execute();
	}	

	private void showAddQuestion(Intent data) 
	{
		String picturePath = null;
		String recordPath = null;
		String text = null;
		if (data != null) {
			text = data.getStringExtra("questioncontent");
			picturePath = data.getStringExtra("questionPicture");
		}
		QuestionItem item = new QuestionItem();
		// Id -1 marks the row as not yet saved; onItemClick ignores negative ids, so it cannot be
		// opened.
		item.setId(-1);
		item.setUsername(MyApp.sUserInfo.mUsername);
		item.setContent(text);
		// Picture presence is derived from the path, as in addQuestion, so placeholder and upload
		// agree.
		if(TextUtils.isEmpty(picturePath))
		{
			item.setHasPicture(0);
		}
		else
		{
			item.setHasPicture(1);
			item.setPictureUrl(picturePath);
		}
		if(TextUtils.isEmpty(recordPath))
		{
			item.setHasRecord(0);
		}
		else
		{
			item.setHasRecord(1);
			item.setPictureUrl(recordPath);
		}
		item.setCommentNum(0);
		item.setPraiseNum(0);
		// The creation time is shown as the localized "just now" text until the server item
		// replaces this one.
		item.setCreatTime(getResources().getString(R.string.just_now));
		// Inserted at index 0, the position addQuestion's onPostExecute later replaces, removes or
		// marks.
		mMyQuestionlist.add(0,item);
		updateQuestionList(mMyQuestionlist);
		
	}
	
	public ArrayList<QuestionItem> getmMyQuestionlist() {
		return mMyQuestionlist;
	}

	public void setmMyQuestionlist(ArrayList<QuestionItem> mMyQuestionlist) {
		this.mMyQuestionlist = mMyQuestionlist;
	}

	public ArrayList<QuestionItem> getmAllQuestionlist() {
		return mAllQuestionlist;
	}

	public void setmAllQuestionlist(ArrayList<QuestionItem> mAllQuestionlist) {
		this.mAllQuestionlist = mAllQuestionlist;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == mListView){
			// The row id indexes mQuestionlist; rows with a negative id (placeholders) are
			// ignored.
			if(mQuestionlist.get((int)id).getId() >= 0)
			{
				MainQuestionPage.mRefreshList = false;
				// The row's icon is set to its black state through the adapter's view holder
				// before the detail screen opens.
				MasterQuestionListAdapter.ViewHolder holder = (MasterQuestionListAdapter.ViewHolder) view.getTag();
				MainQuestionPage.setMasterAnsewerFlag(true);
				holder.setBlackIcon(mContext);
				// The detail screen reads its question from this static setter, so it must be
				// called before startActivity.
				DetailQuestionActivity.setQuestionItem(mQuestionlist.get((int) id));
				// Marks the return from the detail screen so onResume skips isFamousTeacher.
				mBtnRefresh = true;
				Intent intent = new Intent(mActivity,DetailQuestionActivity.class);
				intent.putExtra("frompage", "MasterDetailActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(intent);
			}
		}
	}
	
	@Override
	public void onReceived(final MessageManager.RecvMsgItem msg) {
		int type = msg.mType;
		String mOther  = msg.mOther;
		String message = msg.mMessage;
		// Only messages of type 15 are handled; the question id is the first comma-separated
		// field, e.g. "123,x" gives "123".
		if(type == 15)
		{
			String[] parts =  message.split(",");
			String qid = parts[0];
			Message refreshMessg = new Message();
			refreshMessg.obj = qid;
			refreshMessg.what = REFRESH_RED_POINT;
			// The reload goes through mhaHandler, which was created with the activity and so runs
			// it on the main thread.
			mhaHandler.sendMessage(refreshMessg);
		}	
	}
	@Override
	public void onMessageClear(String other) {
	}
	private Handler mhaHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_RED_POINT:
				String qid = (String)msg.obj;
				refreshRedPoint(qid);
			}
		}
	};
	private void  refreshRedPoint(String qid)
	{		
		// The question id is not used; the whole current tab reloads from page 0.
		refreshContent();
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		ArrayList<QuestionItem> mList= null;
		// The cache of the current tab is used, and the row id indexes it; an unknown tab code
		// leaves mList null and the long click is not consumed.
		if(mCurrentType==1)
		{
			mList = mMyQuestionlist;
		}
		else if(mCurrentType==0)
		{
			mList = mAllQuestionlist;
		}
		else if(mCurrentType==4)
		{
			mList = mDoctorAnswerlist;
		}
		else if(mCurrentType == 5)
		{
			mList = mDoctorUnansweredlist;
		}
		
		if(mList == null)
		{
			return false;
		}
		final QuestionItem item = mList.get((int)id);
		final MyAlertDialog mMyAlertDialog = new MyAlertDialog(mActivity);
		mMyAlertDialog.setPositive1Button(R.string.copy,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainQuestionPage
						.copyOperation(item,null, mContext);
						mMyAlertDialog.dismiss();
					}}
				);
		mMyAlertDialog.setLine();
		// Delete is offered only when the question belongs to the current user; copy and dismiss
		// are always offered.
		if(MyApp.sUserInfo.mUsername.equals(item.getUsername()))
		{
			mMyAlertDialog.setPositive1Button(R.string.delete,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteOperation(item);
							mMyAlertDialog.dismiss();
						}});
			mMyAlertDialog.setLine();
		}
		mMyAlertDialog.setPositive1Button(R.string.dialog_dismiss,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMyAlertDialog.dismiss();
					}
        });
		return true;
	}
	
	private void deleteOperation(QuestionItem item)
	{
		if(item != null)
    	{
    		deleteQuestionItem(item);
    	}
	}
	private void deleteQuestionItem(final QuestionItem item)
	{
		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					
					if(item!=null)
					{
						// The server's delete result is only logged; the task returns true either
						// way.
						int ret = WebResService.deleteQuestion(Integer.toString(
								item.getId()));
						Log.i("chen", "______ ret = "+ret);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) 
			{
				// The current tab always reloads afterwards, even when the delete failed.
				refreshContent();
			}	
		}.execute();
	}
	private class BecomeVipTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int result;
			try {
				// Any exception becomes the code -102, which onPostExecute turns into a message
				// through getErrorString like any other failure code.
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
			if (result == 0) {
				// Only a 0 result marks the user as VIP locally.
				MyApp.sUserInfo.setVIP();
				Toast.makeText(
						mContext,
						getResources().getString(R.string.register_become_vip),
						Toast.LENGTH_SHORT).show();
			} else {
				String msg = WebService.getErrorString(mContext, result);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/* AsyncTask */
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<QuestionItem>> {
		/**
		 * Fetches one page for the tab it was created for and, on the main thread, merges it into
		 * that tab's cache.
		 */
		boolean mbLoadMore = false;
		/**
		 * Captured at construction so that a tab switch during the load cannot send this page to
		 * another tab's cache.
		 */
		final int mType = mCurrentType;

		/**
		 * Each tab keeps its own page counter, and a refresh in a tab resets its counter to 0. Each
		 * page is requested by number, starting at 0.
		 */
		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh load turns load-more back on; a load-more leaves the current state.
			if (!mbLoadMore) {
				mPullRefreshListView.setHasMoreData(true);
			}
		}

		@Override
		protected ArrayList<QuestionItem> doInBackground(Void... params) {
			ArrayList<QuestionItem> list = null;
			// Each branch moves its tab's page counter, fetches that page, and steps the counter
			// back on an empty page or an exception, e.g. counter 2, load-more fetches page 3,
			// gets nothing, counter returns to 2.
			if(mType == 1)
			{
				try
				{
					if(!mbLoadMore)
					{
						mMyQuestionsCurrentPageNo = 0;
					}
					else
					{
						mMyQuestionsCurrentPageNo++;
					}
					list = (ArrayList<QuestionItem>)getQuestionList("mainPageQuestionMy", mMyQuestionsCurrentPageNo);
					if((list == null || list.size() == 0))
					{
						mMyQuestionsCurrentPageNo--;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mMyQuestionsCurrentPageNo--;
				}
				
			}else if(mType == 0){
				try
				{
					if(!mbLoadMore)
					{
						mAllQuestionsCurrentPageNo = 0;
					}
					else
					{
						mAllQuestionsCurrentPageNo++;
					}
					
					list = (ArrayList<QuestionItem>)getQuestionList("mainPageQuestionAll", mAllQuestionsCurrentPageNo);
					if((list == null || list.size() == 0))
					{
						mAllQuestionsCurrentPageNo--;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mAllQuestionsCurrentPageNo--;
				}
			}else if(mType == 4){
				try
				{
					if(!mbLoadMore)
					{
						mDoctorAnswerCurrentPageNo = 0;
					}
					else
					{
						mDoctorAnswerCurrentPageNo++;
					}
					
					list = (ArrayList<QuestionItem>)getDoctorAskList("mainPageQuestionAll", mDoctorAnswerCurrentPageNo);
					if((list == null || list.size() == 0))
					{
						mDoctorAnswerCurrentPageNo--;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mDoctorAnswerCurrentPageNo--;
				}
			}else if(mType == 5){
				try
				{
					if(!mbLoadMore)
					{
						mDoctorUnansweredCurrentPageNo = 0;
					}
					else
					{
						mDoctorUnansweredCurrentPageNo++;
					}
					
					list = (ArrayList<QuestionItem>)getDoctorUnansweredList("mainPageQuestionAll", mDoctorUnansweredCurrentPageNo);
					if((list == null || list.size() == 0))
					{
						mDoctorUnansweredCurrentPageNo--;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mDoctorUnansweredCurrentPageNo--;
				}
			}

			return list;
		}
		@Override
		protected void onPostExecute(ArrayList<QuestionItem> list) {
			// The has-more flag is changed only when this tab is still selected, so a stale load
			// cannot disable paging for another tab.
			if (mType == mCurrentType && (list == null || list.size() < TOTAL_NUM))
			{
				mPullRefreshListView.setHasMoreData(false);
			}

			if(mType == 1)
			{
				// A null list leaves the cache as it was, but the tab is still redrawn if it is
				// current.
				if (list != null) 
				{
					if (!mbLoadMore) 
					{
						mMyQuestionlist.clear();
					}
					mMyQuestionlist.addAll(list);
				}
				if (mType == mCurrentType)
				{
					updateQuestionList(mMyQuestionlist);
				}
				// Loads of the user's own questions also refresh the red-point markers.
				QuestionNewCommentManager.getInstance().UpdataRedPoint();
			}else if(mType == 0){
				if (list != null) 
				{
					if (!mbLoadMore) 
					{
						mAllQuestionlist.clear();
					}
					mAllQuestionlist.addAll(list);
				}
				if (mType == mCurrentType)
				{
					updateQuestionList(mAllQuestionlist);
				}
			}else if(mType == 4){
				if (list != null) 
				{
					if (!mbLoadMore) 
					{
						mDoctorAnswerlist.clear();
					}
					mDoctorAnswerlist.addAll(list);
				}
				if (mType == mCurrentType)
				{
					updateQuestionList(mDoctorAnswerlist);
				}
			}else if(mType == 5){
				if (list != null) 
				{
					if (!mbLoadMore) 
					{
						mDoctorUnansweredlist.clear();
					}
					mDoctorUnansweredlist.addAll(list);
				}
				if (mType == mCurrentType)
				{
					updateQuestionList(mDoctorUnansweredlist);
				}
			}
	
			// Hides the overlay, ends the pull indicator and clears mServiceDataTask whatever tab
			// was loaded.
			endDoTask();
			super.onPostExecute(list);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute and so never calls endDoTask; the task that
			// replaced it does.
			super.onCancelled();
		}

	}	
}
