/*
 * Builds a shared tabbed screen: it inflates one of two layouts depending on isMainActivity, hosts
 * MainPage views in a ViewPager, and can show a row of tab titles and, in the main-activity
 * layout, a sliding side menu. A subclass calls setViewList once after onCreate, which sets up the
 * pager, then the tab header, then the cursor. Activity lifecycle calls reach only the current
 * page, except onDestroy, which reaches all pages. A selection from a swipe, a tab click or
 * setPageIndex arrives in changeToSubPage, which updates tab highlighting and the visible tab
 * window, resumes the new page, stops the old one and then calls the onPageSelected hook. Page and
 * tab indices are equal unless both name arrays are given, in which case they are matched by
 * string.
 */
package com.welnenix.yangsheng.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.PopupSettingsAdapter;
import com.welnenix.yangsheng.model.IMenuBackground;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.view.DragLayout;
import com.welnenix.yangsheng.view.FixedSpeedScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Base2TabActivity extends BaseActivity implements DragLayout.Intercept,
		AdapterView.OnItemClickListener {
	/**
	 * Holds the non-null entries of the page list, and serves as the pager adapter's views through
	 * getPageList.
	 */
	protected List<View> mTabPageViewList = null;

	private static final int DEFAULT_DURATION = 100;

	private List<MainPage> mMainPageList = null;
	private List<View> mTabTitleViewList = null;
	protected String[] mTabTitleNameList = null;
	protected String[] mPageNameList = null;
	private View mMainView = null;
	private View mTitleView = null;
	private TextView mCaptionView = null;
	private ImageButton mReturnView = null;

	private ViewPager mViewPager;
	private ImageView mCursor;
	/**
	 * Index into mMainPageList of the page currently shown; the lifecycle forwarding and
	 * changeToSubPage rely on it.
	 */
	private int mCurrentPage = 0;

	/**
	 * Horizontal cursor offset for each page index, filled by initImageView.
	 */
	private int mTabPositions[] = null;
	private com.welnenix.yangsheng.view.FixedSpeedScroller mViewPagerScroller;

	protected static final int MAX_TITLE_NUM = 3;
	/**
	 * Index of the first tab title in the window of at most MAX_TITLE_NUM visible titles.
	 */
	private int mFirstIndex = 0;

	/**
	 * Assigned only in the main-activity layout, so openMenu, closeMenu and menuIshow need
	 * isMainActivity to return true.
	 */
	private DragLayout mMiandl = null;
	public DrawerLayout drawer;

	private ListView mListView = null;
	private String[] mNameList = null;
	private LinearLayout mMenutitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, because initMainView uses this flag to choose which menu string
		// array to load.
		MyApp.isShowJiuYouModle=ConfigUtil.getShowJiuYouModule(this);
		initView();
		setBaseView(mMainView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pages exist only after setViewList, so lifecycle calls before that are skipped.
		if ((mMainPageList != null) && (mMainPageList.size() > 0)) {
			MainPage page = mMainPageList.get(mCurrentPage);
			page.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ((mMainPageList != null) && (mMainPageList.size() > 0)) {
			MainPage page = mMainPageList.get(mCurrentPage);
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The current page pauses before the activity does, and stops before it in onStop.
		if ((mMainPageList != null) && (mMainPageList.size() > 0)) {
			MainPage page = mMainPageList.get(mCurrentPage);
			page.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if ((mMainPageList != null) && (mMainPageList.size() > 0)) {
			MainPage page = mMainPageList.get(mCurrentPage);
			page.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mMainPageList != null) {
			for (MainPage mp : mMainPageList) {
				mp.onDestroy();
			}
		}
		ObersverManager.getInstance().deregistObersver(mIMenuBackground);
		super.onDestroy();
	}

	protected boolean isMainActivity() {
		return false;
	}

	protected boolean isSuggestEditModule() {
		return false;
	}

	protected MainPage getCurrentMainPage() {
		return mMainPageList.get(mCurrentPage);
	}

	private void initView() {
		initMainView();
		drawer = (DrawerLayout) mMainView.findViewById(R.id.drawlayout_menu);
		// Locked closed, so the drawer cannot be opened by a swipe gesture.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	private void initMainView() {
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		if (isMainActivity()) {
			mMainView = inflater.inflate(R.layout.layout_mytab_menu, null);
			mTitleView = mMainView.findViewById(R.id.main_action_header);
			if (MyApp.isShowJiuYouModle) {
				mNameList = getResources().getStringArray(
						R.array.popup_menu_list3);
				} else {
				mNameList = getResources().getStringArray(
						R.array.popup_menu_list2);
				}
			
			mMenutitle = (LinearLayout) mMainView.findViewById(R.id.ll1);
			mListView = (ListView) mMainView.findViewById(R.id.lv);
			mListView.setOnItemClickListener(this);
			mGroupAdapter = new PopupSettingsAdapter(this);
			mListView.setAdapter(mGroupAdapter);
			mGroupAdapter.setList(mNameList);
			mMiandl = (DragLayout) mMainView.findViewById(R.id.maindl);
			mMiandl.setmIntercept(this);

			mMiandl.setDragListener(new DragLayout.DragListener() {
				@Override
				public void onOpen() {
					mListView.smoothScrollToPosition(new Random()
							.nextInt(30));
				}

				@Override
				public void onDrag(float percent) {

				}

				@Override
				public void onClose() {

				}
			});
			ObersverManager.getInstance().registObersver(mIMenuBackground);
			// Applies the configured menu background immediately instead of waiting for the first
			// change notice.
			mIMenuBackground.notifyChanged();

			mMenutitle = (LinearLayout) mMainView.findViewById(R.id.ll1);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// In right-hand mode the menu title gets a left margin of screen width divided by the
			// Menu_Magin integer; for example, a width of 1080 with an integer of 4 gives 270
			// pixels.
			if (!ConfigUtil.getHabitHand(this)) {
				mMiandl.setUseRightHand(false);
				param.setMargins(0, 0, 0, 0);
			} else {
				mMiandl.setUseRightHand(true);
				int num = this.getResources().getInteger(R.integer.Menu_Magin);
				int screen = this.getWindowManager().getDefaultDisplay()
						.getWidth();
				param.setMargins(screen / num , 0, 0, 0);
			}

			mMenutitle.setLayoutParams(param);
		} else {
			mMainView = inflater.inflate(R.layout.layout_mytab, null);
			mTitleView = mMainView.findViewById(R.id.view_flip_header);
		}

		mReturnView = (ImageButton) mTitleView
				.findViewById(R.id.button_return);
		mCaptionView = (TextView) mTitleView.findViewById(R.id.text_title);
	}

	public void setMenuLayoutOfHabitHand() {
		if (mMenutitle == null) {
			return;
		}

		// Returns early when the view has no menu, or when the drag layout already matches the
		// hand setting; otherwise it rebinds the adapter and redoes the margin the same way
		// initMainView does.
		if (ConfigUtil.getHabitHand(this) == mMiandl.isUseRightHand()) {
			return;
		}
		
		mListView.setAdapter(mGroupAdapter);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (!ConfigUtil.getHabitHand(this)) {
			mMiandl.setUseRightHand(false);
			param.setMargins(0, 0, 0, 0);
		} else {
			mMiandl.setUseRightHand(true);
			int num = this.getResources().getInteger(R.integer.Menu_Magin);
			int screen = this.getWindowManager().getDefaultDisplay().getWidth();
			param.setMargins(screen / num , 0, 0, 0);
		}

		mMenutitle.setLayoutParams(param);
	}

	protected void setTitleVisibility(int visibility) {
		mTitleView.setVisibility(visibility);
	}

	protected void setCaption(int res) {
		// Setting a caption also makes the title bar visible again.
		mCaptionView.setText(res);
		mTitleView.setVisibility(View.VISIBLE);
	}

	protected void setCaption(String txt) {
		mCaptionView.setText(txt);
		mTitleView.setVisibility(View.VISIBLE);
	}

	protected void hideReturnButton() {
		mReturnView.setVisibility(View.GONE);
	}

	protected void setReturnButtonDrawable(int resId) {
	}

	protected void setMenuButtonClickListener(View.OnClickListener listener) {
		View v = mMainView.findViewById(R.id.button_context_menu);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(listener);
	}

	protected void setViewList(List<View> tabTitleViewList,
			List<MainPage> pageList) {
		setViewList(tabTitleViewList, pageList, 0);
	}

	protected void setViewList(List<View> tabTitleViewList,
			List<MainPage> pageList, int current) {
		setViewList(null, tabTitleViewList, null, pageList, current);
	}

	protected void setViewList(String[] tabTitleNameList,
			List<View> tabTitleViewList, String[] pageNameList,
			List<MainPage> pageList) {
		setViewList(tabTitleNameList, tabTitleViewList, pageNameList, pageList,
				0);
	}

	protected void setViewList(String[] tabTitleNameList,
			List<View> tabTitleViewList, String[] pageNameList,
			List<MainPage> pageList, int current) {
		// Order matters: initViewPager sets mMainPageList and mCurrentPage, which initTabHead
		// reads, and initImageView needs the page count.
		mTabTitleNameList = tabTitleNameList;
		mPageNameList = pageNameList;
		initViewPager(pageList, current);
		initTabHead(tabTitleViewList);
		initImageView();
	}

	IMenuBackground mIMenuBackground = new IMenuBackground() {

		@Override
		public void notifyChanged() {
			ConfigUtil.resetMenuBackground(Base2TabActivity.this, mMiandl);
		}
	};

	private void initTabHead(List<View> tabTitleViewList) {
		mTabTitleViewList = tabTitleViewList;
		View view = mMainView.findViewById(R.id.layout_title_all);

		if (mTabTitleViewList != null) {
			view.setVisibility(View.VISIBLE);
			LinearLayout ll = (LinearLayout) mMainView
					.findViewById(R.id.layout_title);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			for (View v : mTabTitleViewList) {
				v.setOnClickListener(mOnClickListener);
				ll.addView(v, lp);
			}

			// Highlights the starting tab. Passing -1 as the old index skips adjustTitleView's
			// early return, so the visible window is always computed once.
			View v = getTabTitleView(mCurrentPage);
			if (v != null) {
				v.setSelected(true);
			}
			getTabTitleIndexByPageIndex(mCurrentPage);
			adjustTitleView(-1, mCurrentPage);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	// shows at most MAX_TITLE_NUM tab titles, shifting the window when the selection leaves it
	private void adjustTitleView(int oldSelectIndex, int newSelectIndex) {
		if (mTabTitleViewList == null) {
			return;
		}
		// No change is needed while the newly selected tab is still inside the current window.
		if ((oldSelectIndex >= 0) && (newSelectIndex >= mFirstIndex)
				&& (newSelectIndex < (mFirstIndex + MAX_TITLE_NUM))) {
			return;
		}
		int titleNum = mTabTitleViewList.size();
		// Integer division snaps the window to pairs. New index 4 gives first 3, showing tabs 3 to
		// 5; index 3 gives first 1, showing tabs 1 to 3; index 1 or -1 gives a negative value that
		// is clamped to 0, showing tabs 0 to 2.
		int first = newSelectIndex / 2 * 2 - 1;
		if (first < 0) {
			first = 0;
		}
		int last = first + MAX_TITLE_NUM;
		for (int i = 0; i < titleNum; i++) {
			View v = mTabTitleViewList.get(i);
			int visibility = View.GONE;
			if ((i >= first) && (i < last)) {
				visibility = View.VISIBLE;
			}
			v.setVisibility(visibility);
		}
		mFirstIndex = first;
	}

	protected int getTabTitleIndexByPageIndex(int current) {
		int index = -1;
		// Without both name arrays the page index is used as the tab index when in range. With
		// both, the page's name is searched among the tab names; for example, pages {"a","b"} and
		// tabs {"b","a"} map page 0 to tab 1. The result is -1 when there is no match.
		if ((mPageNameList == null) || (mTabTitleNameList == null)) {
			if (current < mTabTitleViewList.size()) {
				index = current;
			}
		} else {
			int i = 0;
			String name = mPageNameList[current];
			for (String n : mTabTitleNameList) {
				if (n.equals(name)) {
					index = i;
					break;
				} else {
					i++;
				}
			}
		}
		return index;
	}

	private View getTabTitleView(int current) {
		View view = null;
		int index = getTabTitleIndexByPageIndex(current);
		if (index >= 0) {
			view = mTabTitleViewList.get(index);
		}
		return view;
	}

	private View getTabPageView(int current) {
		View view = null;
		int index = getPageIndexByTabViewIndex(current);
		if (index >= 0) {
			view = mTabPageViewList.get(index);
		}
		return view;
	}

	protected int getPageIndexByTabViewIndex(int tabIndex) {
		int index = -1;
		if ((mPageNameList == null) || (mTabTitleNameList == null)) {
			// Without both name arrays the tab index is returned unchecked. With both, a tab name
			// that no page has gives -1, which judgeTabTitleClicked treats as a special tab.
			index = tabIndex;
		} else {
			int i = 0;
			String name = mTabTitleNameList[tabIndex];
			for (String n : mPageNameList) {
				if (n.equals(name)) {
					index = i;
					break;
				} else {
					i++;
				}
			}
		}
		return index;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tab title clicks are handled first; the return-button branch finishes the activity
			// only outside the main activity.
			if (judgeTabTitleClicked(v)) {
				return;
			} else if (v.getId() == R.id.button_return) {
				if (! isMainActivity()) {
					finish();
				}
			}
		}
	};

	private void initViewPager(List<MainPage> pageList, int current) {
		mViewPager = (ViewPager) mMainView.findViewById(R.id.pager_content);
		mTabPageViewList = new ArrayList<View>();

		mMainPageList = pageList;
		for (MainPage mp : mMainPageList) {
			if (mp != null) {
				mTabPageViewList.add(mp);
			}
		}
		List<View> viewList = getPageList();
		mViewPager.setAdapter(new MyPagerAdapter(viewList));
		// The start page is set before the change listener is attached, so it does not pass
		// through changeToSubPage; instead, mCurrentPage is assigned and the hook is called
		// directly below.
		setCurrentPage(current);

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mViewPagerScroller = new FixedSpeedScroller(mViewPager.getContext(),
				new AccelerateInterpolator());
		// Pager scrolls animate over DEFAULT_DURATION milliseconds, except where callers raise
		// this to 300.
		mViewPagerScroller.link(mViewPager, DEFAULT_DURATION);
		mCurrentPage = current;
		onPageSelected(mCurrentPage);
	}

	private void initImageView() {
		if (mTabTitleViewList == null) {
			return;
		}

		int TAB_NUM = mTabTitleViewList.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Rounds the cursor width up; for example, a width of 1080 over 7 tabs gives 154 with
		// remainder 2, so the width becomes 155.
		int bmpW = screenW / TAB_NUM;
		if ((screenW % TAB_NUM) != 0) {
			bmpW += 1;
		}


		mCursor = (ImageView) mMainView.findViewById(R.id.cursor);
		mCursor.setVisibility(View.GONE);
		if (!this.mCursor.isShown()) {
			return;
		}

		Matrix matrix = new Matrix();
		matrix.postTranslate(10, 0);
		this.mCursor.setImageMatrix(matrix);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.line);
		Bitmap b2 = ImageUtil.resizeImage(bitmap, bmpW, bitmap.getHeight());
		Drawable drawable = new BitmapDrawable(this.getResources(), b2);

		this.mCursor.setImageDrawable(drawable);
		int PAGE_NUM = mMainPageList.size();
		mTabPositions = new int[PAGE_NUM];
		mTabPositions[0] = 0;
		int i = 1;
		// Tabs step right by the cursor width; pages beyond the tab count park the cursor at the
		// screen width.
		while (i < TAB_NUM) {
			mTabPositions[i] = mTabPositions[i - 1] + bmpW;
			i++;
		}

		while (i < PAGE_NUM) {
			mTabPositions[i] = screenW;
			i++;
		}
	}

	protected void onPageSelected(int position) {
	}

	protected void setPageIndex(int index) {
		// Out-of-range indices are ignored, and a programmatic jump scrolls more slowly, at 300
		// milliseconds.
		if (index < 0) {
			return;
		} else if (index >= mMainPageList.size()) {
			return;
		}
		mViewPagerScroller.setDuration2(300);
		setCurrentPage(index);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (mTabTitleViewList != null) {
				if (mCursor.isShown()) {
					// Slides the cursor from the old page's offset to the new one and keeps it
					// there after the animation.
					int fromX = mTabPositions[mCurrentPage];
					int toX = mTabPositions[position];

					Animation animation = new TranslateAnimation(fromX, toX, 0,
							0);
					animation.setFillAfter(true);
					animation.setDuration(DEFAULT_DURATION);
					mCursor.startAnimation(animation);
				}

				// Only when tabs exist does the subclass hook getPageIndex remap the pager
				// position.
				position = getPageIndex(position);
			}

			changeToSubPage(position);
			// Restores the default speed after a slower 300-millisecond jump started by a tab
			// click or setPageIndex.
			mViewPagerScroller.setDuration2(DEFAULT_DURATION);
		}
	}

	private boolean judgeTabTitleClicked(View v) {
		boolean bHit = false;
		if (mTabTitleViewList != null) {
			int iTabIndex = -1;
			int i = 0;
			for (View tabTitle : mTabTitleViewList) {
				// Matches by reference, so only the exact title views added to the header count as
				// tab clicks.
				if (tabTitle == v) {
					iTabIndex = i;
					break;
				}
				i++;
			}
			if (iTabIndex >= 0) {
				mViewPagerScroller.setDuration2(300);
				int current = getPageIndexByTabViewIndex(iTabIndex);
				if (current >= 0) {
					setCurrentPage(current);
				} else {
					onSpecialTabTitleClicked(iTabIndex);
				}
				bHit = true;
			}
		}

		return bHit;
	}

	protected void onSpecialTabTitleClicked(int iTabIndex) {
	}

	private class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object arg2) {
			View view = mListViews.get(position);
			((ViewPager) container).removeView(view);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = mListViews.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Reference comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	public void openMenu() {
		mMiandl.open();
	}

	public void closeMenu() {
		mMiandl.close();
	}

	public boolean menuIshow() {
		if (mMiandl.getStatus() == DragLayout.Status.Open) {
			return true;
		}
		return false;
	}

	int downX = -1;

	// intercept a swipe toward the menu side only when the pager is already at its edge page
	@Override
	public boolean needIntercept(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Records where the touch started, so each later move can be measured as an offset
			// from it.
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive offset means the finger moved right; for example, a touch down at 100 and
			// a move to 160 gives 60. Left-hand mode takes a rightward drag on the first page, and
			// right-hand mode takes a leftward drag on the last page.
			int offestx = (int) ev.getX() - downX;
			if (!ConfigUtil.getHabitHand(this)) {
				if (offestx > 0 && mViewPager.getCurrentItem() == 0) {
					return true;
				}

			} else {
				if (offestx < 0
						&& mViewPager.getCurrentItem() == mViewPager
								.getAdapter().getCount() - 1) {
					return true;
				}
			}

			break;

		}

		return false;
	}

	private PopupSettingsAdapter mGroupAdapter = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void itemClick(int position) {
		if (mItemClink != null) {
			// mNameList is loaded only in the main-activity layout. The chosen name goes to the
			// listener, and the menu closes 300 milliseconds later.
			String name = mNameList[position];
			mItemClink.onCustomItemClick(name);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					closeMenu();
				}
			}, 300);
		}
	}

	protected List<View> getPageList() {
		return mTabPageViewList;
	}

	protected void setCurrentPage(int pno) {
		mViewPager.setCurrentItem(pno);
	}

	protected int getPageIndex(int position) {
		return position;
	}

	protected void changeToSubPage(int position) {
		// Reselecting the current page does nothing. Otherwise the new tab is highlighted and the
		// old one cleared before the visible title window is shifted.
		if (mCurrentPage != position) {
			if (mTabTitleViewList != null) {
				View v = getTabTitleView(position);
				if (v != null) {
					v.setSelected(true);
				}
				v = getTabTitleView(mCurrentPage);
				if (v != null) {
					v.setSelected(false);
				}
				int oldIndex = getTabTitleIndexByPageIndex(mCurrentPage);
				int newIndex = getTabTitleIndexByPageIndex(position);
				adjustTitleView(oldIndex, newIndex);
			}

			// The new page is resumed before the old one is stopped, and mCurrentPage changes
			// before the hook runs, so an override of onPageSelected sees the new index.
			mMainPageList.get(position).onResume();
			mMainPageList.get(mCurrentPage).onStop();

			mCurrentPage = position;
			onPageSelected(position);
		}
	}
}
