/*
 * Fills a home page with two sections, a grid of lectures and a list of questions, each loaded by
 * its own AsyncTask from WebResService. The first onResume shows the loading animation and starts
 * both tasks, and each section's refresh button restarts only its own task, cancelling one still
 * running. When a host lookup fails, a task falls back to cached data under the same key it
 * requested. Each onPostExecute replaces its list when data arrived, hands it to the adapter and
 * calls endDoTask, which hides the shared animation once. Item clicks pass the chosen item to a
 * detail activity through a static setter and then start it.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.HomePageLectureAdapter;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.util.QuestionItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class MainHomePage extends MainPage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Always true, so the onResume check depends only on isFirstLoad.
	 */
	private final boolean REFRESH_ON_START = true;

	private Button mLectureMore = null;
	private Button mLectureRefresh = null;
	private Button mQuestionMore = null;
	private Button mQuestionRefresh = null;

	private ListView mListView = null;
	private GridView mGridView = null;

	private LectureDataTask mLectureDataTask = null;
	private QuestionDataTask mQuestionDataTask = null;

	private HomePageLectureAdapter mLectureAdapter = null;
	private MyQuestionListAdapter mQuestionAdapter = null;

	private int mCurrentPageNo = -1;// 当前在第几页

	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;

	private ArrayList<LectureItem> mLectureDataList = null;
	private ArrayList<QuestionItem> mQuestionDataList = null;

	// 标记首次加载页面
	private boolean isFirstLoad = true;

	public MainHomePage(Activity activity) {
		super(activity, R.layout.main_home_page);
		initView();
		initLoopView();
	}

	private void initView() {
		mLectureMore = (Button) findViewById(R.id.lectureMore);
		mLectureMore.setOnClickListener(this);

		mLectureRefresh = (Button) findViewById(R.id.lectureRefresh);
		mLectureRefresh.setOnClickListener(this);

		mQuestionMore = (Button) findViewById(R.id.questionMore);
		mQuestionMore.setOnClickListener(this);

		mQuestionRefresh = (Button) findViewById(R.id.questionRefresh);
		mQuestionRefresh.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.lecture_gridview);
		mGridView.setOnItemClickListener(this);

		mLectureAdapter = new HomePageLectureAdapter(getActivity());
		mGridView.setAdapter(mLectureAdapter);
		mListView = (ListView) findViewById(R.id.question_list);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(10);
		mQuestionAdapter = new MyQuestionListAdapter(getContext(), getActivity(), this);	
		mQuestionAdapter.setListView(mListView);
		mListView.setAdapter(mQuestionAdapter);
	}

	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);

		ImageView loopImageView = (ImageView) mLoopLayout
				.findViewById(R.id.loop_view);

		mLoopAnimationDrawable = (AnimationDrawable) loopImageView
				.getDrawable();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (REFRESH_ON_START && isFirstLoad) {
			isFirstLoad = false;
			refreshContent();
		}

		// When UpdateManager reports a change, the current lists are handed to the adapters again.
		// The flag is then reset, so this happens once per change.
		if (UpdateManager.getInstance().ismDataIsChange()) {
			updateLectureData(mLectureDataList);
			updateQuestionData(mQuestionDataList);
			UpdateManager.getInstance().setmDataIsChange(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One animation covers both tasks. It is shown before they start and hidden by whichever task
	 * finishes first.
	 */
	private void refreshContent() {
		readyDoTask(R.string.online_loading, true);
		refreshLectureContent(false);
		refreshQuestionContent(false);
	}

	private void refreshLectureContent(boolean bLoadMore) {
		// With cancel(true), the old task gets onCancelled rather than onPostExecute, so a stale
		// result never overwrites a newer one.
		if (mLectureDataTask != null) {
			mLectureDataTask.cancel(true);
		}

		mLectureDataTask = new LectureDataTask(bLoadMore);
		mLectureDataTask.execute();
	}

	private void refreshQuestionContent(boolean bLoadMore) {
		if (mQuestionDataTask != null) {
			mQuestionDataTask.cancel(true);
		}

		mQuestionDataTask = new QuestionDataTask(bLoadMore);
		mQuestionDataTask.execute();
	}

	private void readyDoTask(int hintResId, boolean doRefresh) {
		mLoopLayout.setVisibility(View.VISIBLE);

		if (hintResId != 0) {
			mLoopHint.setText(hintResId);
		}

		mLoopAnimationDrawable.start();
	}

	private void endDoTask() {
		// Only the first finishing task gets past this check, so the second call does nothing.
		if (mLoopLayout.getVisibility() != View.GONE) {
			mLoopAnimationDrawable.stop();
			mLoopLayout.setVisibility(View.GONE);
		}
	}

	private void updateLectureData(ArrayList<LectureItem> list) {
		mLectureAdapter.setList(list);
	}

	private void updateQuestionData(ArrayList<QuestionItem> list) {
		mQuestionAdapter.setList(list);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.lectureMore) {

			// The more buttons pass a section title string to the listener, and only when one has
			// been set.
			if (mItemClink != null) {
				mItemClink.onCustomItemClick(getContext().getResources()
						.getString(R.string.lecture));
			}

		} else if (viewId == R.id.lectureRefresh) {

			// The refresh buttons start a task without calling readyDoTask, so the animation stays
			// hidden and endDoTask then finds nothing to stop.
			refreshLectureContent(false);

		} else if (viewId == R.id.questionMore) {

			if (mItemClink != null) {
				mItemClink.onCustomItemClick(getContext().getResources()
						.getString(R.string.ask_doctor));
			}

		} else if (viewId == R.id.questionRefresh) {

			refreshQuestionContent(false);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, cast to int, is used here and below as the index into the matching data
		// list.
		UpdateManager.getInstance().setKeepWatchPageListData(this, (int)id);
		if (parent == mListView) {
			// The row's ViewHolder is read from its tag so that its icon can be changed before the
			// detail page opens.
			MyQuestionListAdapter.ViewHolder holder = (MyQuestionListAdapter.ViewHolder) view.getTag();
			holder.setBlackIcon(mContext);
			DetailQuestionActivity.setQuestionItem(mQuestionDataList.get((int)id));
			Intent intent = new Intent(mActivity, DetailQuestionActivity.class);
			getActivity().startActivity(intent);
		} else if (parent == mGridView) {
			LectureDetailActivity.setLectureItem(mLectureDataList.get((int)id));
			Intent intent = new Intent(mActivity, LectureDetailActivity.class);
			getActivity().startActivity(intent);
			// The lecture's id is reported to MainLectureRoomPage after the detail activity is
			// started.
			MainLectureRoomPage.addLecturePoint(mLectureDataList.get((int)id).getmLectureid());
		}
	}

	/**
	 * Both getters return the live lists, which stay null until the first task of that section
	 * finishes.
	 */
	public ArrayList<LectureItem> getLectureDataList() {
		return mLectureDataList;
	}
	
	public ArrayList<QuestionItem> getQuestionDataList() {
		return mQuestionDataList;
	}
	
	private class LectureDataTask extends
			AsyncTask<Void, Void, ArrayList<LectureItem>> {

		boolean mbLoadMore = false;

		public LectureDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<LectureItem> doInBackground(Void... params) {
			ArrayList<LectureItem> list = null;
			try {
				// The request uses the same key string that the cache fallback below reads.
				list = WebResService.getLectureList("homePageLecture", 0, 1);
			} catch (UnknownHostException e) {
				// 加载本地缓存数据
				list = LectureItem.getLectureCacheData(mContext,
						"homePageLecture");
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<LectureItem> lectures) {
			if (mLectureDataList == null) {
				mLectureDataList = new ArrayList<LectureItem>();
			}

			// A null result keeps the lectures already shown, and a non-null one replaces them
			// completely.
			if (lectures != null) {
				mLectureDataList.clear();
				mLectureDataList.addAll(lectures);
			}

			updateLectureData(mLectureDataList);
			// Only the current task clears the field, so a newer task started by the refresh
			// button stays referenced and can still be cancelled.
			if (mLectureDataTask == this) {
				mLectureDataTask = null;
			}
			endDoTask();
			super.onPostExecute(lectures);
		}

	}

	private class QuestionDataTask extends
			AsyncTask<Void, Void, ArrayList<QuestionItem>> {
		boolean mbLoadMore = false;

		public QuestionDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<QuestionItem> doInBackground(Void... params) {
			ArrayList<QuestionItem> list = null;
			try {
				// Login state picks both the request key and the username. The catch block repeats
				// the check to read the matching cache.
				if (MyApp.isLoginOK()) {
					list = WebResService.getQuestionList("homePageQuestionLogined",
							0, 3, MyApp.sUserInfo.mUsername);
				} else {
					list = WebResService.getQuestionList("homePageQuestionNoLogined",
							0, 2, "");
				}

			} catch (UnknownHostException e) {
				// 加载本地缓存数据
				e.printStackTrace();
				if (MyApp.isLoginOK()) {
					list = QuestionItem.getQuestionCacheData(mContext,
					"homePageQuestionLogined");
				} else {
					list = QuestionItem.getQuestionCacheData(mContext,
					"homePageQuestionNoLogined");
				}
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<QuestionItem> question) {
			if (mQuestionDataList == null) {
				mQuestionDataList = new ArrayList<QuestionItem>();
			}

			// As with lectures, a null result keeps the old questions and any other result
			// replaces them.
			if (question != null) {
				mQuestionDataList.clear();
				mQuestionDataList.addAll(question);
			}		
			
			updateQuestionData(mQuestionDataList);	
			
		    // Runs after every question load, whether the data came from the server, from the
		    // cache or not at all.
		    QuestionNewCommentManager.getInstance().UpdataRedPoint();		
			
			// If the lecture task has already ended, this call does nothing.
			endDoTask();

			super.onPostExecute(question);
		}

	}
}
