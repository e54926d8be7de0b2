/*
 * Shows the current user's favorite lectures and favorite health-info items as two pull-to-refresh
 * lists, with one visible at a time; mIsState selects which tab every shared helper acts on.
 * Switching tabs, pulling down or pulling up goes through refreshContent, which starts a paging
 * AsyncTask for the active tab. That task fills the tab's list and adapter, then calls endDoTask
 * to hide the loading overlay. The manage button toggles a delete mode: the list shifts sideways
 * and checkboxes record selections in a per-tab Boolean array indexed by row position. Leaving
 * delete mode runs a delete task that removes the checked favorites on the server, in
 * FavoriteManager and in the shown list.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.view.RemoteImageView;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class MyFavoritesActivity extends Base2Activity implements View.OnClickListener{
	/**
	 * Size of each selection array; clearAllSelState fills the array with this many false entries,
	 * so rows are only tracked up to position 499.
	 */
	private static final int MAXOPERSUM = 500;
	private final boolean REFRESH_ON_START = true;
	private final int STATE_ON_LECTURE = 100;
	private final int STATE_ON_INFO = 101;
	/**
	 * Holds STATE_ON_LECTURE or STATE_ON_INFO; it is read when a callback runs, not when it was
	 * created, so helpers act on whichever tab is current at that moment.
	 */
	private int mIsState;

	private PullToRefreshListView mLecturePullRefreshListView = null;
	private ListView mLectureListView = null;
	private ArrayList<LectureFavoriteItem> mLectureFavoritesList = null;
	private LectureFavoritAdapter mLectureFavoritAdapter = null;
	private LectureServiceDataTask mLectureServiceDataTask = null;
	/**
	 * Row position to checked flag for the lecture list, read by getView and by the delete task,
	 * written by the checkbox listener.
	 */
	private ArrayList<Boolean> mLectureSeldelArray = new ArrayList<Boolean>(MAXOPERSUM);
	
	private PullToRefreshListView mInfoPullRefreshListView = null;
	private ListView mInfoListView = null;
	private ArrayList<InfoFavoriteItem> mInfoFavoritesList = null;
	private InfoFavoritAdapter mInfoFavoritAdapter = null;
	private InfoServiceDataTask mInfoServiceDataTask = null;
	private ArrayList<Boolean> mInfoSeldelArray = new ArrayList<Boolean>(MAXOPERSUM);
	
	private ImageView mNoContentImageView = null;
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	
	/**
	 * True while the visible list is shifted for selection and the manage button offers deletion.
	 */
	private boolean mIsDelState = false;
	private Button mManageButton = null;
	/**
	 * Last page requested per tab; -1 until the first load, reset to 0 by a fresh refresh and
	 * stepped by load-more.
	 */
	private int mCurrentPageNo = -1;
	private int mInfoPageNo = -1;
	   
	
	/**
	 * Refills only the active tab's array with MAXOPERSUM false values, so every position a row
	 * can show is addressable with get and set without growing the list.
	 */
	private void clearAllSelState(){
		boolean def = false;
		if(mIsState == STATE_ON_LECTURE){
			mLectureSeldelArray.clear();
			
			for(int i = 0; i < MAXOPERSUM; i++){
				mLectureSeldelArray.add(def);
			}
		}else if(mIsState == STATE_ON_INFO){
			mInfoSeldelArray.clear();
			for(int i = 0; i < MAXOPERSUM; i++){
				mInfoSeldelArray.add(def);
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_my_favorites);
        
        // The views must exist before switchFavorits, because its first refreshContent shows the
        // loop overlay and touches both list views.
        initView();
        initLoopView();
        switchFavorits(STATE_ON_LECTURE);
    }

    @Override
    public void onResume(){
    	super.onResume();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }

    /**
     * Returns the pull list of the active tab, so refresh state calls always reach the list that
     * is on screen.
     */
    private PullToRefreshListView getPullToRefreshListView() {
		return mIsState == STATE_ON_LECTURE ? mLecturePullRefreshListView
				: mInfoPullRefreshListView;
	}
    
    /**
     * Binds both lists to their adapters and listeners, wires the three buttons to onClick, and
     * leaves both lists present so switching is only a visibility change.
     */
    private void initView(){
    	mNoContentImageView = (ImageView) findViewById2(R.id.no_content);
    	mLecturePullRefreshListView = ((PullToRefreshListView) findViewById2(R.id.lecture_favorites_listview));
		mLectureListView = mLecturePullRefreshListView.getRefreshableView();
		mLectureListView.setFooterDividersEnabled(true);
		mLectureListView.setHeaderDividersEnabled(true);
		
		mLectureFavoritAdapter = new LectureFavoritAdapter(this);
		mLectureFavoritAdapter.setListView(mLectureListView);
		mLectureListView.setAdapter(mLectureFavoritAdapter);

		mLectureListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long id) {
				// The click position is one more than the data index, so position 1 maps to the
				// first favorite; the item is handed over through a static setter before the
				// detail screen starts.
				LectureDetailActivity.setLectureItem(mLectureFavoritesList.get(position-1).getmLectureItem());
				Intent intent = new Intent(mActivity, LectureDetailActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		// Pull-down reloads from the first page and pull-up asks for the next page; both go
		// through refreshContent, which picks the task by mIsState.
		mLecturePullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshContent();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadMoreContent();
			}
		});
		
		mInfoPullRefreshListView = ((PullToRefreshListView) findViewById2(R.id.info_favorites_listview));
		mInfoListView = mInfoPullRefreshListView.getRefreshableView();
		mInfoListView.setFooterDividersEnabled(true);
		mInfoListView.setHeaderDividersEnabled(true);
		
		mInfoFavoritAdapter = new InfoFavoritAdapter(this);
		mInfoFavoritAdapter.setListView(mInfoListView);
		mInfoListView.setAdapter(mInfoFavoritAdapter);

		mInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long id) {
				// The detail screen receives the item through a static setter before it starts,
				// and the click count is reported off the main thread.
				HealthInfoDetailActitvity.setInfoItem(mInfoFavoritesList.get(position - 1).getInfoItemItem());
				final String infoId = mInfoFavoritesList.get(position - 1).getId();
				new Thread() {
					@Override
					public void run() {
						try {
							WebService.addInfoClickNum(infoId);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
					}
				}.start();
				Intent intent = new Intent(mActivity,HealthInfoDetailActitvity.class);				
				mActivity.startActivity(intent);
			}
		});
		
		mInfoPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshContent();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadMoreContent();
			}
		});
		
		
    	findViewById2(R.id.lecture_button).setOnClickListener(this);
    	mManageButton = (Button )findViewById2(R.id.manage_button);
    	mManageButton.setOnClickListener(this);
    	findViewById2(R.id.info_button).setOnClickListener(this);
    	
    	clearAllSelState();
    }
    
    private void initLoopView(){
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loop_imageView = (ImageView) mLoopLayout.findViewById(R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable) loop_imageView.getDrawable();
	}
    
    /**
     * Hides the no-content image, makes the chosen tab current, resets its selections, swaps
     * visibility and caption, then fetches only if that tab has nothing loaded yet.
     */
    private void switchFavorits(int sw){
    	mNoContentImageView.setVisibility(View.GONE);
    	mIsState = sw;
    	clearAllSelState();
		if(sw == STATE_ON_LECTURE){
			mLecturePullRefreshListView.setVisibility(View.VISIBLE);
			mInfoPullRefreshListView.setVisibility(View.INVISIBLE);
			setCaption(R.string.lecture_favorit);
			
			// A list already loaded is kept when the user returns to its tab; a null or empty list
			// triggers a fresh first-page load.
			if(mLectureFavoritesList == null){
				refreshContent();
			}else if(mLectureFavoritesList.size() == 0){
				refreshContent();
			}
			
		}else {
			mLecturePullRefreshListView.setVisibility(View.INVISIBLE);
			mInfoPullRefreshListView.setVisibility(View.VISIBLE);
			setCaption(R.string.info_favorit);
			
			if(mInfoFavoritesList == null){
				refreshContent();
			}else if(mInfoFavoritesList.size() == 0){
				refreshContent();
			}	
		}
    }
    
	private void refreshContent() {
		refreshContent(false);
	}

    /**
     * Cancels any running task of the active tab before starting a new one, so two tasks of the
     * same tab do not append or replace the list out of order.
     */
    private void refreshContent(boolean bLoadMore){
    	if(mIsState == STATE_ON_LECTURE){
    		if(mLectureServiceDataTask != null){
    			mLectureServiceDataTask.cancel(true);
    		}
			mLectureServiceDataTask = new LectureServiceDataTask(bLoadMore);
			mLectureServiceDataTask.execute();
    	}else{
    		if(mInfoServiceDataTask != null){
    			mInfoServiceDataTask.cancel(true);
    		}
    		mInfoServiceDataTask = new InfoServiceDataTask(bLoadMore);
    		mInfoServiceDataTask.execute();
    	}
    	
		// During a pull gesture the list already shows its own indicator, so the full overlay is
		// added only for loads started some other way, such as a tab switch.
		if(!getPullToRefreshListView().isRefreshing()) {
			readyDoTask(R.string.online_loading, true);
        }
    }
    
	private void loadMoreContent() {
		refreshContent(true);
	}
    
    /**
     * Casts the list by the active tab and gives it to that tab's adapter; the caller must pass
     * the element type that matches mIsState.
     */
    @SuppressWarnings("unchecked")
	private void setDataList(ArrayList<?> list) {
		if(mIsState == STATE_ON_LECTURE){
			mLectureFavoritesList = (ArrayList<LectureFavoriteItem>) list;
			mLectureFavoritAdapter.setList(mLectureFavoritesList);
		}else{
			mInfoFavoritesList = (ArrayList<InfoFavoriteItem>) list;
			mInfoFavoritAdapter.setList(mInfoFavoritesList);
		}
	}

	/**
	 * Shows the loading overlay, sets its hint text unless id is 0, and starts the frame
	 * animation.
	 */
	private void readyDoTask(int id, boolean isRefreshing) {
		if(isRefreshing) getPullToRefreshListView().setRefreshing(false);
		mLoopLayout.setVisibility(View.VISIBLE);
		if (id != 0 ) mLoopHint.setText(id);
		mLoopAnimationDrawable.start();
	}
	
	/**
	 * Undoes readyDoTask, ends the pull refresh, and clears the finished task reference so the
	 * next refreshContent has nothing to cancel.
	 */
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		getPullToRefreshListView().onRefreshComplete();
		if (mIsState == STATE_ON_LECTURE){
			mLectureServiceDataTask = null;
		}else{
			mInfoServiceDataTask = null;
		}
	}
	
	/**
	 * Caches the child views of one lecture row so recycled rows skip findViewById.
	 */
	class LectureViewHolder {
		RemoteImageView2 mLectureIcon = null;
		TextView mLectureTitle = null;
		TextView mLectureContent = null;
		TextView mAuthor = null;
		LinearLayout mHotIcon = null;
		CheckBox delsel;
	}
	
	/**
	 * Removes the first info favorite whose id equals infoId; compareTo returning 0 means the
	 * strings are equal.
	 */
	private void delInfoByInfoId(String infoId){
		int i = 0;
		for(InfoFavoriteItem temp : mInfoFavoritesList){
			if (temp.getInfoId().compareTo(infoId) == 0){
				mInfoFavoritesList.remove(i);
				// Leaving the for-each loop right after remove is needed, since continuing to
				// iterate a list changed inside the loop would throw
				// ConcurrentModificationException.
				break;
			}
			
			i++;
		}
	}
	
	/**
	 * Lecture counterpart of delInfoByInfoId, matching on the lecture id and removing only the
	 * first match.
	 */
	private void delLectureByLectureId(String lectureId){
		int i = 0;
		for(LectureFavoriteItem temp : mLectureFavoritesList){
			if (temp.getmLectureId().compareTo(lectureId) == 0){
				mLectureFavoritesList.remove(i);
				break;
			}
			
			i++;
		}
	}

    class LectureFavoritAdapter extends ArrayListAdapter<LectureFavoriteItem> {
        
    	public LectureFavoritAdapter(Context context) {
    		super(context);
    	}
    	
    	@Override
    	@SuppressLint("NewApi")
		public View getView(final int position, View contentView, ViewGroup parent) {
			View view = contentView;
			LectureViewHolder viewHolder;
			// A row is inflated and its checkbox listener attached once; later binds reuse the
			// holder stored in the view's tag.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.lecture_favorit_item, null);
				viewHolder = new LectureViewHolder();
				viewHolder.delsel = (CheckBox) view.findViewById(R.id.del_sel_cb);
				viewHolder.mLectureIcon = (RemoteImageView2) view.findViewById(R.id.lecture_icon);
				viewHolder.mLectureIcon.setDefaultImage(R.drawable.defuat_load_pic,false);
				viewHolder.mAuthor = (TextView) view.findViewById(R.id.author);
				viewHolder.mLectureTitle = (TextView) view.findViewById(R.id.lecture_title);
				viewHolder.mLectureContent = (TextView) view.findViewById(R.id.lecture_content);
				viewHolder.mHotIcon = (LinearLayout)view.findViewById(R.id.hot_icon);
				viewHolder.delsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// 复选框的tag保存条目位置，记录该位置的选中状态
						mLectureSeldelArray.set(Integer.parseInt(buttonView.getTag().toString()),isChecked);
					}
					
				});
				view.setTag(viewHolder);
			} else {
				viewHolder = (LectureViewHolder) view.getTag();
			}
			
			LectureItem item = mLectureFavoritesList.get(position).getmLectureItem();
			// The tag must be updated before setChecked below, because setChecked can fire the
			// listener, which writes to the slot named by the tag; a stale tag would change
			// another row's selection.
			viewHolder.delsel.setTag(position);
			viewHolder.mLectureIcon.setImageUrl(item.getmPictureUrl());
			viewHolder.mLectureTitle.setText(item.getmTitle());
			viewHolder.mLectureContent.setText(item.getmContent()+"");
			viewHolder.mAuthor.setText(item.getmAuthor() + "");
			showHotIcon(viewHolder.mHotIcon,item.getmHotDegree());
			
			// Restores the stored selection, so a recycled row shows its own checked state rather
			// than the previous row's.
			if(mLectureSeldelArray.get(position)){
				viewHolder.delsel.setChecked(true);
			}else{
				viewHolder.delsel.setChecked(false);
			}

			return view;
		}
    }

    
    /**
     * Loads one page of lecture favorites for the current username; on an unknown host a fresh
     * load falls back to cached data under the same key passed to the service.
     */
    private class LectureServiceDataTask extends AsyncTask<Void, Void, ArrayList<LectureFavoriteItem>> {
		boolean mbLoadMore = false;

		public LectureServiceDataTask(boolean bLoadMore) {
			super();
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh load turns paging back on, since an earlier short page may have turned it
			// off.
			if (!mbLoadMore)
				 getPullToRefreshListView().setHasMoreData(true);
		}
		
		@Override
		protected ArrayList<LectureFavoriteItem> doInBackground(Void... params) {
			ArrayList<LectureFavoriteItem> list = null;
			try {
				// Refresh sets the page to 0; each load-more advances it, so three pulls up after
				// a refresh ask for pages 1, 2 and 3.
				if(!mbLoadMore){
					mCurrentPageNo = 0;
				}else{
					mCurrentPageNo++;
				}
				list = WebResService.getLectureFavoriteList("myFavoritsLectureCache2",mCurrentPageNo,MyApp.sUserInfo.mUsername);
				// An empty page rolls the counter back; if page 3 comes back empty the counter
				// returns to 2, so the next pull up asks for page 3 again.
				if (list == null || list.size() == 0){
					if(mCurrentPageNo != 0){
						mCurrentPageNo--;
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// Only a fresh load uses the cache; a failed load-more returns null, which keeps
				// the rows already shown.
				if (!mbLoadMore)
					list = LectureFavoriteItem.getCacheData(mContext, "myFavoritsLectureCache2");
				if(mCurrentPageNo != 0){
					mCurrentPageNo--;
				}
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<LectureFavoriteItem> list) {
			// A page of fewer than 10 items is taken as the last one; for example 7 items turns
			// off further pull-up loading, and so does a null result.
			if (list == null || list.size() < 10 ) {
                getPullToRefreshListView().setHasMoreData(false);
            }
			
			if (list != null) {
				// Load-more appends to the existing list and a fresh load replaces it; a null
				// result changes neither.
				if (mbLoadMore) {
					mLectureFavoritesList.addAll(list);
					mLectureFavoritAdapter.setList(mLectureFavoritesList);
				} else {
					mLectureFavoritesList = list;
					mLectureFavoritAdapter.setList(mLectureFavoritesList);
				}
			}
			
			// An empty or missing list shows the no-content image; switchFavorits hides it
			// again.
			if(mLectureFavoritesList == null || mLectureFavoritesList.size() == 0){
				mNoContentImageView.setVisibility(View.VISIBLE);
			}
			
			endDoTask();

			super.onPostExecute(list);
		}
	}
    
    //******************************************info*******************************
    
    class InfoFavoritAdapter extends ArrayListAdapter<InfoFavoriteItem> {
        
    	public InfoFavoritAdapter(Context context) {
    		super(context);
    	}
    	
    	@Override
    	@SuppressLint("NewApi")
		public View getView(final int position, View contentView, ViewGroup parent) {
			View view = contentView;
			InfoViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.info_favorit_item, null);
				viewHolder = new InfoViewHolder();
				viewHolder.delsel = (CheckBox) view.findViewById(R.id.del_sel_cb);
				viewHolder.title = (TextView) view.findViewById(R.id.id_title);
				viewHolder.summary = (TextView) view.findViewById(R.id.id_summary);
				viewHolder.icon = (RemoteImageView) view.findViewById(R.id.id_icon);

				viewHolder.delsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// 复选框的tag保存条目位置，记录该位置的选中状态
						mInfoSeldelArray.set(Integer.parseInt(buttonView.getTag().toString()),isChecked);
					}
					
				});
				view.setTag(viewHolder);
			} else {
				viewHolder = (InfoViewHolder) view.getTag();
			}
			
			// Rows are bound from mInfoFavoritesList by position, the same index used for the
			// selection array.
			InfoFavoriteItem InfoItem = mInfoFavoritesList.get(position);
			// As in the lecture adapter, the tag is set before the checkbox state so the listener
			// writes to this row's slot.
			viewHolder.delsel.setTag(position);
			viewHolder.title.setText(InfoItem.getInfoItemItem().getTitle());
			viewHolder.summary.setText(InfoItem.getInfoItemItem().getSummary());
			viewHolder.icon.setImageUrl(InfoItem.getInfoItemItem().getImgUrl(),InfoItem.getInfoItemItem().getImageCachePath(),position,getListView());

			if(mInfoSeldelArray.get(position)){
				viewHolder.delsel.setChecked(true);
			}else{
				viewHolder.delsel.setChecked(false);
			}

			return view;
		}
    }
    
    /**
     * Loads one page of info favorites. It follows the same page counting and cache fallback as the
     * lecture task.
     */
    private class InfoServiceDataTask extends AsyncTask<Void, Void, ArrayList<InfoFavoriteItem>> {
		boolean mbLoadMore = false;

		public InfoServiceDataTask(boolean bLoadMore) {
			super();
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!mbLoadMore)
				 getPullToRefreshListView().setHasMoreData(true);
			
		}
		
		@Override
		protected ArrayList<InfoFavoriteItem> doInBackground(Void... params) {
			ArrayList<InfoFavoriteItem> list = null;
			try {
				if(!mbLoadMore){
					mInfoPageNo = 0;
				}else{
					mInfoPageNo++;
				}
				list = WebService.getInfoFavoriteList("myFavoritsHealthInfoCache2",mInfoPageNo);
				if (list == null || list.size() == 0){
					if(mInfoPageNo != 0){
						mInfoPageNo --;
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				if (!mbLoadMore)
					list = InfoFavoriteItem.getCacheData(mContext, "myFavoritsHealthInfoCache2");
				if(mInfoPageNo != 0){
					mInfoPageNo --;
				}
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<InfoFavoriteItem> list) {
			if (list == null || list.size() < 10 ) {
                getPullToRefreshListView().setHasMoreData(false);
            }
			
			if (list != null) {
				if (mbLoadMore) {
					mInfoFavoritesList.addAll(list);
					mInfoFavoritAdapter.setList(mInfoFavoritesList);
				} else {
					mInfoFavoritesList = list;
					mInfoFavoritAdapter.setList(mInfoFavoritesList);
				}
			}
			
			if(mInfoFavoritesList == null || mInfoFavoritesList.size() == 0){
				mNoContentImageView.setVisibility(View.VISIBLE);
			}
			
			endDoTask();
			
			super.onPostExecute(list);
		}
	}
    
	class InfoViewHolder {
		CheckBox delsel;
		TextView title;
		TextView summary;
		RemoteImageView icon;
	}

	/**
	 * Routes the tab buttons and the manage button; a tab button first leaves delete mode if it
	 * was active on the other tab, then switches.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lecture_button:
			// Shifts the info list back by the same dimension used when entering delete mode and
			// restores the manage label, so the list is not left offset while hidden.
			if(mIsDelState && mIsState == STATE_ON_INFO){
				mIsDelState = !mIsDelState;
				
				float x = mInfoPullRefreshListView.getX();
				mInfoPullRefreshListView.setX(x + getResources().getDimension(R.dimen.favorititem_move_size2));
				mManageButton.setText("管理");
			}
			
			switchFavorits(STATE_ON_LECTURE);
			break;
			
		case R.id.manage_button:
			
			if(mIsState == STATE_ON_LECTURE) {
				// Delete mode is only toggled when the active tab has rows; with an empty or
				// unloaded list the button does nothing.
				if(mLectureFavoritesList != null && mLectureFavoritesList.size() != 0){
					mIsDelState = !mIsDelState;
					float x = mLecturePullRefreshListView.getX();
					if(mIsDelState){
						// Entering delete mode starts with no rows checked, then shifts the list
						// left by favorititem_move_size2 and relabels the button for deletion.
						clearAllSelState();
						mLecturePullRefreshListView.setX(x - getResources().getDimension(R.dimen.favorititem_move_size2));
						mManageButton.setText("删除");
					}else{
						mManageButton.setText("管理");
						mLecturePullRefreshListView.setX(x + getResources().getDimension(R.dimen.favorititem_move_size2));
						
						new delLectureFavoritTask().execute();
					}
				}
			}else{
				if(mInfoFavoritesList != null && mInfoFavoritesList.size() != 0){
					mIsDelState = !mIsDelState;
					float x = mInfoPullRefreshListView.getX();
					if(mIsDelState){
						clearAllSelState();
						mInfoPullRefreshListView.setX(x - getResources().getDimension(R.dimen.favorititem_move_size2));
						mManageButton.setText("删除");
					}else{
						mManageButton.setText("管理");
						mInfoPullRefreshListView.setX(x + getResources().getDimension(R.dimen.favorititem_move_size2));

						new delInfoFavoritTask().execute();
					}
				}
			}
			
			
			break;
			
		case R.id.info_button:
			// Mirror of the lecture button case, restoring the lecture list's position before
			// showing the info tab.
			if(mIsDelState && mIsState == STATE_ON_LECTURE){
				mIsDelState = !mIsDelState;
				
				float x = mLecturePullRefreshListView.getX();
				mLecturePullRefreshListView.setX(x + getResources().getDimension(R.dimen.favorititem_move_size2));
				mManageButton.setText("管理");
			}
			
			switchFavorits(STATE_ON_INFO);
			break;
		}
	}
	
	/**
	 * Rebuilds a five-star rating row: count filled stars, then 5 - count empty ones; count 3
	 * gives three star images and two star_down images.
	 */
	private void showHotIcon(LinearLayout layout, int count){

		layout.removeAllViews();
		for(int i = 0; i < count; i++){
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.star);
			layout.addView(imageView);
		}
		
		for(int i = 0; i < (5 - count); i++){
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.star_down);
			layout.addView(imageView);
		}

	}
    
    /**
     * Deletes the checked lecture favorites one by one on a background thread behind a
     * non-cancelable wait dialog, then removes the deleted ones from the shown list.
     */
    private class delLectureFavoritTask extends AsyncTask<Void, Void,  Integer>{
    	private ArrayList<String> delFavoritList = new ArrayList<String>();
    	private MyWaitDialog mWaitDialog = null;
		
    	@Override
    	protected void onPreExecute(){
    		super.onPreExecute();
    		if(mWaitDialog == null){
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.favorit_del);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
    		
    		mWaitDialog.show();
    	}

    	@Override
    	protected  Integer doInBackground(Void... args){
    		int ResultCode = 0;
    		
    		int i = 0;
    		int count = mLectureFavoritesList.size();
    		
    		for(i = 0; i < count; i++){
    			if(mLectureSeldelArray.get(i)){
    				// The id is read by row index, so the flags must still line up with
    				// mLectureFavoritesList; rows are only removed afterwards, on the main thread.
    				String lectureId = mLectureFavoritesList.get(i).getmLectureId();
    				
    				try{
    					ResultCode = WebResService.deleteLectureFavorite(lectureId, MyApp.sUserInfo.mUsername);
    					if(ResultCode == 0){
    						mLectureSeldelArray.set(i,false);
    						FavoriteManager.getInstance().deleteFavorite(lectureId, MyApp.sUserInfo.mUsername);
    						delFavoritList.add(lectureId);
    					}
    				}catch(Exception e){
    					// Any exception from one deletion sets -101 and the loop goes on to the
    					// next checked row.
    					ResultCode = -101;
    					e.printStackTrace();
    				}
    			}
    		}
    		
    		return ResultCode;
    	}
    	
    	@Override
    	protected void onPostExecute(Integer result){
    		if(mWaitDialog != null && mWaitDialog.isShowing())
    			mWaitDialog.dismiss();
    		for(String id : delFavoritList){
    			delLectureByLectureId(id);
    		}
    		mLectureFavoritAdapter.notifyDataSetChanged();
    		// A nonzero code is turned into text by WebService.getErrorString and shown as a
    		// toast, even when some rows were deleted.
    		if(result != 0){
    			String errorString = WebService.getErrorString(mContext, result);
    			showToast(errorString);
            }
    		
    		// Shows the no-content image once the last favorite has been removed.
    		if(mLectureFavoritesList.size() == 0){
    			mNoContentImageView.setVisibility(View.VISIBLE);
    		}
    		
    		super.onPostExecute(result);
    	}
    	
    }
    
    /**
     * Info counterpart of delLectureFavoritTask, using removeInfoFavorite and deleteInfoFavorite,
     * which take only the info id without a username.
     */
    private class delInfoFavoritTask extends AsyncTask<Void, Void,  Integer>{
    	private ArrayList<String> delFavoritList = new ArrayList<String>();
    	private MyWaitDialog mWaitDialog = null;
		
    	@Override
    	protected void onPreExecute(){
    		super.onPreExecute();
    		if(mWaitDialog == null){
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.favorit_del);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
    		
    		mWaitDialog.show();
    	}

    	@Override
    	protected  Integer doInBackground(Void... args){
    		int ResultCode = 0;
    		
    		int i = 0;
    		int count = mInfoFavoritesList.size();
    		
    		for(i = 0; i < count; i++){
    			if(mInfoSeldelArray.get(i)){
    				String infoId = mInfoFavoritesList.get(i).getInfoId();
    				
    				try{
    					ResultCode = WebService.removeInfoFavorite(infoId);
    					if(ResultCode == 0){
    						mInfoSeldelArray.set(i,false);
    						delFavoritList.add(infoId);
    						FavoriteManager.getInstance().deleteInfoFavorite(infoId);
    					}
    				}catch(Exception e){
    					ResultCode = -101;
    					e.printStackTrace();
    				}
    			}
    		}
    		
    		return ResultCode;
    	}
    	
    	@Override
    	protected void onPostExecute(Integer result){
    		if(mWaitDialog != null && mWaitDialog.isShowing())
    			mWaitDialog.dismiss();
    		for(String id : delFavoritList){
    			delInfoByInfoId(id);
    		}
    		mInfoFavoritAdapter.notifyDataSetChanged();
    		if(result != 0){
    			String errorString = WebService.getErrorString(mContext, result);
    			showToast(errorString);
            }
    		
    		if(mInfoFavoritesList.size() == 0){
    			mNoContentImageView.setVisibility(View.VISIBLE);
    		}
    		
    		super.onPostExecute(result);
    	}
    	
    }
}
