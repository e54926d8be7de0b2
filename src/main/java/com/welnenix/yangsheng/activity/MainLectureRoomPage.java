/*
 * Shows a pull-to-refresh list of lectures, fetched page by page from WebResService, with a
 * loading overlay while a request runs and an image when the list is empty. onResume starts the
 * first refresh. Pulling down or up calls refreshContent with loadMore false or true, which
 * cancels any running ServiceDataTask and starts a new one. The task picks the page number in the
 * background and falls back to cached data when the host is unreachable. On the main thread it
 * merges the result into mLectureItems, rebinds the adapter and hides the overlay. Tapping an item
 * opens LectureDetailActivity and starts a background point increment, which raises the
 * UpdateManager flag that onResume checks.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.LectureRoomItemAdapter;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 名  称：MainLectureRoomPage.java
 * 功  能：主界面-讲座室页面
 * 描  述：
 *
 */
public class MainLectureRoomPage extends MainPage implements View.OnClickListener, AdapterView.OnItemClickListener {	// 讲座室页面
	
	// ------------------------------------------- 控件定义 ------------------------------
	//主界面
	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mListView = null;
	private ImageView mNo_content = null;

	//等待
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable	mLoopAnimationDrawable = null;

	// ---------------------------------- 数据声明 -------------------------
	//请求服务器线程
	private ServiceDataTask mServiceDataTask 					= null;

	//切换页面第一次加载
	private boolean isfirstLoad = true;

	/**
	 * Index of the last page loaded, -1 before any request; a refresh resets it to 0, load-more
	 * adds 1, and an empty or failed page subtracts 1 again.
	 */
	private int					mCurrentPageNo 					= -1;

	/**
	 * List handed to the adapter; it stays null until the first ServiceDataTask reaches
	 * onPostExecute, and onItemClick and getLectureItems read it.
	 */
	private ArrayList<LectureItem> mLectureItems = null;

	//适配器 数据源
	private LectureRoomItemAdapter<LectureItem> mAdapter        = null;
	/**
	 * 名	称：MainLectureRoomPage
	 * 功	能：构造函数
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */

	public MainLectureRoomPage(Activity activity){

		// The base constructor inflates the layout into this view, so initView can only find its
		// children after this call.
		super(activity, R.layout.main_lecture_room_view);

		initView();
	}

	//初始化View
	private void initView(){
		//初始化主显示列表
		initMainView();

		//初始化等待提示视图
		initLoopView();
	}

	//初始化主显示列表
	private void initMainView(){
		//初始化主浏览窗口
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.user_listview);

		//替换显示的ListView
		mListView = mPullRefreshListView.getRefreshableView();

		// 消息点击消息监听
		mListView.setDividerHeight(20);
		// onItemClick treats the clicked row id as an index into mLectureItems.
		mListView.setOnItemClickListener(this);
		//底部分隔线可用
		mListView.setFooterDividersEnabled(true);

		//设置适配器
		mAdapter = new LectureRoomItemAdapter<LectureItem>(mContext);
		mAdapter.setListView(mListView);

		mListView.setAdapter(mAdapter);

		// Pulling down reloads from page 0 and pulling up asks for the next page; both go through
		// refreshContent(boolean).
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 滑动到顶部刷新
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//当滑动到最后刷新
				loadMoreContent();
			}
		});

		mNo_content = (ImageView) findViewById(R.id.no_content);
	}

	//拿到讲座内容集合
	private void getLectureItem(){
	}

	//初始化等待提示视图
	private void initLoopView(){
		mLoopLayout = findViewById(R.id.web_loading_animation);

		//提示
		mLoopHint = (TextView)mLoopLayout.findViewById(R.id.loop_hint);

		//动画
		ImageView imageView = (ImageView)mLoopLayout.findViewById(R.id.loop_view);
		// The cast requires the loop_view image to hold an AnimationDrawable, otherwise
		// construction throws.
		mLoopAnimationDrawable = (AnimationDrawable)imageView.getDrawable();
	}

	/**
	 * 名	称：onResume
	 * 功	能：页面显示到前台
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onResume(){

		super.onResume();

		mListView.setFocusable(true);
		mListView.requestFocus();
		mListView.requestFocusFromTouch();

		//只加载第一次
		if(isfirstLoad){
			// Cleared before refreshing, so later resumes keep the loaded list instead of
			// reloading it.
			isfirstLoad = false;
			refreshContent();
		}

		// addLecturePoint sets this flag after raising a point count on its own thread; rebinding
		// here shows the new count, and clearing the flag makes it apply once.
		if(UpdateManager.getInstance().ismDataIsChange()){
			updateReplyData(mLectureItems);
			UpdateManager.getInstance().setmDataIsChange(false);
		}
	}

	/**
	 * 名	称：onStop
	 * 功	能：视图停止
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onStop(){
		super.onStop();
	}

	/**
	 * 名	称：onDestroy
	 * 功	能：视图释放
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onDestroy(){
		super.onDestroy();
	}


	/**
	 * 名	称：refreshContent
	 * 功	能：刷新
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	private void refreshContent(){

		refreshContent(false);
	}

	private void refreshContent(boolean loadMore){

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
		// request's results reach the list.
		if(mServiceDataTask != null)	//当获取服务数据线程不为空时
			mServiceDataTask.cancel(true);

		mServiceDataTask = new ServiceDataTask(loadMore);

		mServiceDataTask.execute();

		// A user pull already shows the list's own refresh header; only refreshes not started by a
		// pull, such as the first one from onResume, show the overlay.
		if(!mPullRefreshListView.isRefreshing()) {
			readyDoTask(R.string.online_loading, true);
		}
	}

	/**
	 * 名	称：loadMoreContent
	 * 功	能：加载更多
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	private void loadMoreContent(){

		refreshContent(true);
	}

	/**
	 * 名	称：readyDoTask
	 * 功	能：设置正在加载界面
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	private void readyDoTask(int resId, boolean refresh){

		if(refresh) {
			// Enters the list's refreshing state, which endDoTask ends with onRefreshComplete.
			mPullRefreshListView.setRefreshing(false);
		}

		//开始动画视图
		mLoopLayout.setVisibility(View.VISIBLE);

		// A resId of 0 keeps whatever hint text is already shown.
		if(resId != 0){
			mLoopHint.setText(resId);
		}

		mLoopAnimationDrawable.start();
	}

	//加载动画隐藏
	private void endDoTask(){
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);

		mPullRefreshListView.onRefreshComplete();

		// Dropping the reference means the next refreshContent has no task to cancel.
		mServiceDataTask = null;
	}

	//更新数据源
	private void updateReplyData(ArrayList<LectureItem>lectureItems){
		// onPostExecute and onResume both pass mLectureItems here to rebind the list.
		mAdapter.setList(lectureItems);
	}


	/**
	 * 名	称：onClick
	 * 功	能：按钮点击
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	@Override
	public void onClick(View v){
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(parent == mListView){

			// The page and row id are stored with UpdateManager before the detail screen opens.
			UpdateManager.getInstance().setKeepWatchPageListData(this, (int) id);

			// The item goes to the detail screen through a static setter, not through Intent
			// extras.
			LectureDetailActivity.setLectureItem(mLectureItems.get((int) id));
			Intent intent = new Intent(mActivity, LectureDetailActivity.class);
			mActivity.startActivity(intent);

			// Runs right after startActivity; the network call itself happens on a separate
			// thread.
			addLecturePoint(mLectureItems.get((int)id).getmLectureid());
		}
	}

	/**
	 * 名	称：addLecturePoint
	 * 功	能：在线服务端发送讲座点赞加1
	 * 输	入：lectureid
	 * 返	回：未定义
	 * 描	述：
	 */
	public static void addLecturePoint(final String lectureid){
		// The network call and the count change run on a plain thread; the adapter is not touched
		// here, only the flag that onResume reads.
		new Thread(){
			@Override
			public void run() {
				try {
					WebResService.addlecturePointNum(lectureid);

					// The item to update comes from UpdateManager's current page and stored list
					// index, not from lectureid.
					MainPage currentPage = UpdateManager.getInstance().getmCurrentPage();
					LectureItem lectureItem = null;

					//其他页面也在讲座室中显示了
					if(currentPage instanceof MainLectureRoomPage){

						lectureItem = ((MainLectureRoomPage)currentPage).getLectureItems().
								get(UpdateManager.getInstance().getmDataListIndex());

					}else if(currentPage instanceof MainHomePage){

						lectureItem = ((MainHomePage)currentPage).getLectureDataList().
								get(UpdateManager.getInstance().getmDataListIndex());
					}

					// Example: a count of 5 becomes 6 in the local item, without reloading from
					// the server.
					int pointNum = lectureItem.getmPointNum();
					pointNum ++;

					//讲座页面点赞数加1
					lectureItem.setmPointNum(pointNum);

					UpdateManager.getInstance().setmDataIsChange(true);

				} catch (UnknownHostException e) {
					e.printStackTrace();

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 名     称：getLectureItems
	 * 功     能：返回Item对象
	 * 描     述：
	 */

	public ArrayList<LectureItem> getLectureItems() {
		return mLectureItems;
	}

	/**
	 *
	 * 名    称：ServiceDataTask
	 * 功    能：内部类提交请求，执行任务(doInBackground方法在新的线程中执行)
	 * 描    述：
	 *
	 */

	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<LectureItem>>{

		/**
		 * True for pull-up: advance the page and append. False: restart at page 0 and replace the
		 * list.
		 */
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean loadMore){
			mbLoadMore = loadMore;
		}
		//获得从缓存获得数据
		private void getLectureCacheData(){

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!mbLoadMore){

				// A fresh load turns pull-up back on; onPostExecute turns it off again if the page
				// is short.
				mPullRefreshListView.setHasMoreData(true);
			}
		}

		@Override
		protected ArrayList<LectureItem> doInBackground(Void... params) {

			//初始化请求页面数
			ArrayList<LectureItem> lectureItems = null;
			try {
				// Example: after a refresh at page 0, load-more asks for page 1; if that page is
				// empty, the index drops back to 0, so the next pull-up asks for page 1 again.
				if (!mbLoadMore) {
					mCurrentPageNo = 0;
				} else {
					mCurrentPageNo++;//如果加载更多之前页面数加1
				}

				lectureItems = WebResService.getLectureList("mainPageLecture", mCurrentPageNo, 0);

				if(lectureItems == null || lectureItems.size() == 0){
					mCurrentPageNo--;	//若无数据，页面数减1
				}
			} catch (UnknownHostException e) {
				// Cached data only stands in for the first page; load-more gets null, so nothing
				// is appended. After a failed refresh the index ends at -1, so a following
				// load-more asks for page 0.
				e.printStackTrace();

				//若从服务器获取数据失败,则从缓存中获取数据
				lectureItems = mbLoadMore ? null : LectureItem.getLectureCacheData(mContext, "mainPageLecture");

				mCurrentPageNo--;	//若无数据，页面数减1
			}
			return lectureItems;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<LectureItem> lectureItems) {

			//若获取的数据小于10条,说明没有更多数据了
			if(lectureItems == null || lectureItems.size() < 10){
				// Example: a page of 7 items turns pull-up off, while exactly 10 leaves it on.
				mPullRefreshListView.setHasMoreData(false);
			}

			if(mLectureItems == null){
				// Created on the first result, even a failed one, so the list is not null after
				// any completed load.
				mLectureItems = new ArrayList<LectureItem>();
			}

			// A null result keeps the current items; an empty list from a refresh still clears
			// them.
			if(lectureItems != null) {
				if (!mbLoadMore) {

					//若不是加载更多,则清空原目录数据
					mLectureItems.clear();
				}
				mLectureItems.addAll(lectureItems);
			}

			//更新列表
			updateReplyData(mLectureItems);

			//停止动画
			endDoTask();

			//若无数据,则显示无内容图标
			if(mLectureItems.size() == 0){

				// The check uses the merged list, so a failed load-more leaves the image hidden
				// when items are already shown.
				mNo_content.setVisibility(View.VISIBLE);
			}else {

				mNo_content.setVisibility(View.GONE);
			}

			super.onPostExecute(lectureItems);
		}
	}
}
