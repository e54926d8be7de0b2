/*
 * Base fragment that turns a named entry's data items into a vertical list of StretchFrames inside
 * a ScrollView, under a title bar showing the name and its pinyin. After onViewCreated reads the
 * name from the arguments, loadInfo gets the items, pinyin and owning channel from the subclass
 * through the three abstract methods. It then rebuilds the list and releases the frames of the
 * previous build. Picture items with no data yet show a waiting text while a CheckTask polls for
 * the file and redraws the frame once it appears; onDestroy ends those polls through the shared
 * mStopCheck flag and frees frame resources.
 */
package com.other.acupointEx.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.other.acupointEx.JingLuoScrollActivity;
import com.other.acupointEx.R;
import com.other.utils.AcuTitleBar;
import com.other.utils.BtnFrame;
import com.other.utils.JingLuoData;
import com.other.utils.JingLuoNamesUtil;
import com.other.utils.SharedPreferenceUtil;
import com.other.utils.StretchFrame;
import com.other.utils.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public abstract class JLBaseFragment extends Fragment implements
		StretchFrame.StretchSizeListener {

	private LinearLayout mMainLayout;
	private LinearLayout mLlayout;
	private ScrollView mSView;
	private DisplayMetrics mMetrics;
	private CharSequence mName;
	/**
	 * onDestroy writes this flag on the main thread and CheckTask's background loop reads it,
	 * hence volatile. Once it is true, every poll ends.
	 */
	private volatile boolean mStopCheck = false;
	private Handler mHandler = new Handler();
	/**
	 * Counts the rows in the list; stretchSizeChange uses it to set the minimum scroll height in
	 * title heights.
	 */
	private int mStretchFrameCount;
	private int SPLITBARHEI;

	private LinearLayout mTipLayout;
	private ZoomImageView mZoomImage;
	/**
	 * Holds the frames of the current build. loadInfo releases them when it rebuilds, and
	 * onDestroy releases them when the fragment goes.
	 */
	private ArrayList<StretchFrame> mStretchFrameList = new ArrayList<StretchFrame>();
	private AcuTitleBar mTitlebar;

	public static final int TYPE_JINGLUO = 0;
	public static final int TYPE_XUEWEI = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_xwdes, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// 初始化界面
		Bundle arguments = getArguments();
		// Without arguments this returns before initUI, so every view field stays null.
		if (arguments == null) {
			Log.e(getClass().getName(), "arguments is null");
			return;
		}

		initUI(view);

		boolean isTip = SharedPreferenceUtil.isShowAcuScrollTip();

		// The tip shows only on the first page that finds the flag set. Clearing the flag here
		// hides the tip on every page created later.
		if (isTip) {
			SharedPreferenceUtil.setShowAcuScrollTip(false);
			mTipLayout.setVisibility(View.VISIBLE);
		} else {
			mTipLayout.setVisibility(View.GONE);
		}

		// The key is the package name, matching what the pager adapter writes.
		mName = arguments.getString(getActivity().getPackageName());

		if (TextUtils.isEmpty(mName)) {
			Log.e(getClass().getName(), "mName is null");
			return;
		} else
			loadInfo(mName);

	}

	/**
	 * Setting mName first means a later draw-exception retry reloads this new name, not the
	 * earlier one.
	 */
	protected void reload(String name) {
		mName = name;
		loadInfo(mName);
	}

	private void initUI(View view) {

		mMetrics = new DisplayMetrics();
		// The screen height from these metrics drives the image and scroll heights in addImageView
		// and stretchSizeChange.
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(mMetrics);

		SPLITBARHEI = (int) getResources().getDimension(R.dimen.split_bar_hei);

		mTitlebar = (AcuTitleBar) view.findViewById(R.id.id_xwdes_titlebar);

		// 隐藏标题栏中的部分按钮
		mTitlebar.DisableView(AcuTitleBar.THELP | AcuTitleBar.TMIN | AcuTitleBar.TCLOSE);

		// 监听返回事件
		mTitlebar.setOnReturnClickListener(new AcuTitleBar.OnReturnListener() {

			@Override
			public void onClickReturn(View v) {
				getActivity().finish();
			}
		});

		mMainLayout = (LinearLayout) view.findViewById(R.id.id_layout_xwdes);

		// ‘手势操作’提示
		mTipLayout = (LinearLayout) view.findViewById(R.id.tip_layout);
		mTipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferenceUtil.setShowAcuScrollTip(false);
				mTipLayout.setVisibility(View.GONE);
			}
		});

	}

	View.OnClickListener mJingLuoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(getActivity(),
					JingLuoScrollActivity.class);

			Bundle bundle = new Bundle();

			// 传递数据（点击经络、经络列表）
			ArrayList<String> jlList = JingLuoNamesUtil.getNameList();
			// With no channel list the click does nothing. Otherwise the new screen opens on the
			// index of the channel this entry belongs to.
			if (jlList != null) {
				bundle.putStringArrayList("post_jlArray", jlList);
				bundle.putInt("clickPosition", JingLuoNamesUtil
						.getNameIndex(getBelongToJingLuoName()));
				intent.putExtras(bundle);

				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_tran_in, R.anim.activity_tran_out);
			}

		}
	};

	protected abstract ArrayList<JingLuoData.JLDataItem> loadDataList(
			String name);

	protected abstract String getBelongToJingLuoName();

	protected abstract String getPinYin();

	private void loadInfo(CharSequence _name) {

		if (null == _name)
			return;

		String name = _name.toString();
		String title;

		// This call comes before getPinYin and getBelongToJingLuoName, because a subclass may fill
		// the state those two read while it loads the list.
		ArrayList<JingLuoData.JLDataItem> dataList = loadDataList(name);

		String py = getPinYin();
		if (TextUtils.isEmpty(py)) {
			title = name;
		} else {
			// For example, name A with pinyin b gives the title A(b); an empty pinyin leaves the
			// bare name.
			title = new StringBuilder(name).append("(").append(py).append(")")
					.toString();
		}

		mMainLayout.removeAllViews();
		mTitlebar.SetTitle(title);
		mStretchFrameCount = 0;

		// A null list still clears the old rows and sets the title, leaving an empty body.
		if (dataList == null) {
			return;
		}

		mSView = new ScrollView(getActivity());
		mSView.setVerticalScrollBarEnabled(false);
		mLlayout = new LinearLayout(getActivity());
		mLlayout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 所属经络
		String belongTo = getBelongToJingLuoName();

		if (!TextUtils.isEmpty(belongTo)) {
			BtnFrame belongtoFrame = new BtnFrame(getActivity());
			belongtoFrame.setOnClickListener(mJingLuoClickListener);
			belongtoFrame.setText("  "
					+ getResources().getString(R.string.belongtos), belongTo);
			mLlayout.addView(belongtoFrame, lp);
			mStretchFrameCount++;
		}

		String picPath = null;
		// last marks the final item: for three items, inout becomes 0, 0, 1.
		int i = 0, last = dataList.size() - 1;
		ArrayList<StretchFrame> frameList = new ArrayList<StretchFrame>();
		// The previous frames are set aside and released only after the new tree is attached.
		frameList.addAll(mStretchFrameList);

		mStretchFrameList.clear();

		for (JingLuoData.JLDataItem di : dataList) {
			final StretchFrame frame = new StretchFrame(getActivity());
			frame.setScrollListener(new StretchFrame.ScrollLister() {

				@Override
				public void onClick(boolean isScroll) {
					if (isScroll)
						scrollToBottom();
				}
			});
			frame.setOnDoubleClickListener(new StretchFrame.OnDoubleClickListener() {

				@Override
				public void OnDoubleClick(View v, int type) {

					if (type == StretchFrame.DOUBLECLICK_TYPE_IMG || type == StretchFrame.DOUBLECLICK_TYPE_GIF) {
						scrollToBottom();
					}

				}
			});
			frame.setOnDrawExceptionListener(new StretchFrame.OnDrawExceptionListener() {
				@Override
				public void onDrawException(View view) {
					// A frame that fails to draw triggers a full rebuild of the list for the
					// current name.
					loadInfo(mName);
				}
			});
			String title1 = "  " + di.mTitle;
			int inout = (i == last) ? 1 : 0;
			if (di.mType.equals("pic")) {
				// When setPicData succeeds it has already drawn the picture; only a failure falls
				// through to the placeholder.
				if (!setPicData(frame, di, title1, inout)) {
					String text = getString(R.string.downloading_pic);
					frame.setText(title1, text, inout);
					// 启动线程检测pic是否有内容，有则显示，没有则一直显示文字
					// In the pool: on the serial executor this wait would hold up every later
					// AsyncTask of the app, the download that brings the picture among them.
					new CheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, frame, di);
				}
			} else {
				frame.setText(title1, di.mContent, inout);
			}
			mStretchFrameCount++;
			mLlayout.addView(frame, lp);
			mStretchFrameList.add(frame);
			i++;
		}
		mSView.addView(mLlayout);
		mMainLayout.addView(mSView);
		if (!TextUtils.isEmpty(picPath)) {
			addImageView(picPath);
		}

		for (StretchFrame frame : frameList) {
			frame.release();
		}
		frameList.clear();
	}

	private void scrollToBottom() {
		// The scroll is posted to mHandler, so it runs in a later message on that handler's looper
		// instead of inside the frame's callback.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mSView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	private class CheckTask extends AsyncTask<Object, Void, Boolean> {

		private StretchFrame mFrame = null;
		private JingLuoData.JLDataItem mJLDataItem = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// params must be exactly the frame and then its data item, in that order, as loadInfo
			// passes them.
			mFrame = (StretchFrame) (params[0]);
			mJLDataItem = (JingLuoData.JLDataItem) (params[1]);
			String path1 = mJLDataItem.mGifPath;
			String path2 = mJLDataItem.mContent;
			File file1 = null;
			File file2 = null;
			if (path1 != null) {
				file1 = new File(path1);
			}
			if (path2 != null) {
				file2 = new File(path2);
			}
			// Checks every 100 ms whether the GIF path or the content path exists. There is no
			// timeout: the loop ends only on success or when mStopCheck is set.
			while (!mStopCheck) {
				if (file1 != null && file1.exists()) {
					return true;
				}
				if (file2 != null && file2.exists()) {
					return true;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The flag is checked again because the fragment may have been destroyed, and its
			// frames released, while the task was finishing.
			if (result && !mStopCheck) {
				// A null title makes setPicData use the data-only setGif and setImage overloads,
				// so inout is not used.
				setPicData(mFrame, mJLDataItem, null, -1);
			}
		}
	}

	/**
	 * Tries the GIF at mGifPath first, then a still picture read from mContent, and returns false
	 * when neither read yields bytes. A non-null title selects the overloads that also set the
	 * title and the position flag.
	 */
	private boolean setPicData(StretchFrame frame, JingLuoData.JLDataItem di,
			String title, int inout) {

		String path = di.mGifPath;

		byte[] picDatas = null;

		if (path != null && ((picDatas = JingLuoData.readFile(path)) != null)) {

			if (title != null) {
				frame.setGif(title, picDatas, inout);
			} else {
				frame.setGif(picDatas);
			}

			return true;

		} else if ((picDatas = JingLuoData.readJPic(di.mContent)) != null) {

			if (title != null) {
				frame.setImage(title, picDatas, inout);
			} else {
				frame.setImage(picDatas);
			}

			return true;
		}

		return false;
	}

	private void addImageView(String path) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView splitView = new ImageView(getActivity());
		splitView.setBackgroundResource(R.drawable.splitbar);
		mMainLayout.addView(splitView, lp);
		mZoomImage = new ZoomImageView(getActivity());
		byte[] picDatas = JingLuoData.readJPic(path);
		if (picDatas != null && mZoomImage.setImageData(picDatas)) {
			mMainLayout.addView(mZoomImage, lp);
			// Heights can only be split after layout, so this one-shot listener reads the image's
			// screen position. The image gets everything below that point, and the scroll view
			// gets the space above it minus the title bar and the split bar. For example, a screen
			// height of 1920 and an image top of 900 give the image 1020; with a title bar of 100
			// and a split bar of 20, the scroll view gets 780.
			mMainLayout.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int[] location = new int[2];
							mZoomImage.getLocationOnScreen(location);
							int xwid = mZoomImage.getWidth();
							mZoomImage.setWidHei(xwid, mMetrics.heightPixels
									- location[1]);
							mMainLayout.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							ViewGroup.LayoutParams z_params = mZoomImage
									.getLayoutParams();
							z_params.height = mMetrics.heightPixels
									- location[1];
							mZoomImage.setLayoutParams(z_params);
							mZoomImage.setHeiCenter(z_params.height);
							ViewGroup.LayoutParams params = mSView
									.getLayoutParams();
							params.height = location[1]
									- AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
							mSView.setLayoutParams(params);
							// Returning false cancels this draw pass, and the next pass uses the
							// new heights.
							return false;
						}
					});

		} else {
			mZoomImage = null;
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onDestroy() {
		// The flag is set first so pending CheckTasks stop polling and skip redrawing the frames
		// released below.
		mStopCheck = true;
		if (mZoomImage != null) {
			mZoomImage.bitMapRelease();
		}
		for (StretchFrame frame : mStretchFrameList) {
			frame.release();
		}
		super.onDestroy();
	}

	@Override
	public void stretchSizeChange(int dy) {
		if (dy == 0) {
			return;
		}
		ViewGroup.LayoutParams s_params = mSView.getLayoutParams();
		// Only an explicit pixel height is adjusted. WRAP_CONTENT and FILL_PARENT are negative and
		// are skipped, so nothing changes until the pre-draw pass has set a height.
		if (s_params.height > 0) {
			s_params.height += dy;
			// The scroll height stays between one title height per row and half the screen minus
			// 24. On a 1920-pixel screen with 5 rows of title height 60, that range is 300 to 936,
			// and the image takes the remaining height.
			s_params.height = Math.max(mStretchFrameCount
					* StretchFrame.STRETCHTITLEHEI, s_params.height);
			s_params.height = Math.min(mMetrics.heightPixels / 2 - 24,
					s_params.height);
			mSView.setLayoutParams(s_params);
			ViewGroup.LayoutParams z_params = mZoomImage.getLayoutParams();
			z_params.height = mMetrics.heightPixels - s_params.height
					- AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
			mZoomImage.setLayoutParams(z_params);
			mZoomImage.setHeiCenter(z_params.height);
		}
	}

}
