/*
 * Shows a pull-to-refresh list of one circle's threads under three tabs (all, digest and hot), and
 * lets the user open, copy, post or delete threads. Every fetch goes through refreshContent, which
 * replaces any running ServiceDataTask. That task picks its request and page counter from
 * mCurrentType in the background, then merges the result in onPostExecute. mThreadItems is the one
 * list the adapter shows, while mAllThreadItems, mDigestThreadItems and mHotThreadItems keep
 * per-tab copies. Deletion runs on a plain thread and reports back through mHandler, which
 * refreshes the current tab on success.
 */
package com.welnenix.yangsheng.jiuyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class JyqCirThreadListActivity extends Activity implements
		AdapterView.OnItemLongClickListener {

	/**
	 * Request code for the post-thread screen; onActivityResult reloads only for this code
	 * together with RESULT_OK.
	 */
	private final int JYQ_SAND_THREAD = 0;
	/**
	 * Message codes the delete thread sends to mHandler.
	 */
	protected static final int DEL_OK = 0;
	protected static final int DEL_FAIL = 1;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ThreadListAdapter mThreadListAdapter;
	private Button mAllButton;
	private Button mDigestButton;
	private Button mHotButton;
	private TextView mSendTextView;
	private LoadingBar mLoadingBar;
	private Button back;

	private final String mTag = "AZQ";
	/**
	 * Each flag is cleared on its tab's first load, so the full-screen loading bar appears once
	 * per tab and later loads rely on the pull-to-refresh indicator.
	 */
	private boolean isFirstLoadALL = true;
	private boolean isFirstLoadHOT = true;
	private boolean isFirstLoadBEST = true;

	private ServiceDataTask mServiceDataTask;
	/**
	 * The list instance the adapter displays; onPostExecute fills it in place and hands it back to
	 * the adapter.
	 */
	private ArrayList<ThreadItem> mThreadItems = new ArrayList<ThreadItem>();

	private ArrayList<ThreadItem> mAllThreadItems = new ArrayList<ThreadItem>();
	private ArrayList<ThreadItem> mDigestThreadItems = new ArrayList<ThreadItem>();
	private ArrayList<ThreadItem> mHotThreadItems = new ArrayList<ThreadItem>();

	private final int mThreadTypeAll = 0;
	private final int mThreadTypeDigest = 1;
	private final int mThreadTypeHot = 2;

	private TextView mTitleTextView;

	/**
	 * Last page fetched per tab, counting from 1; a fresh load resets it to 1 and a load-more
	 * advances it.
	 */
	private int mPageAll = 1;
	private int mPageDigest = 1;
	private int mPageHot = 1;
	private int mCurrentType = mThreadTypeAll;
	// 默认的fid=2;
	private int mfid = 0;
	private String mfnameString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_cir_threadlist);
		// Falls back to circle 2 when the caller sends no "fid" extra.
		mfid = intent.getIntExtra("fid", 2);
		mfnameString = intent.getStringExtra("name");
		initView();
		// mCurrentType starts as the all tab, so the adapter is put in its all-tab mode before the
		// first fetch.
		if (mCurrentType == mThreadTypeAll) {
			mThreadListAdapter.setAdapterForAll(true);
		} else {
			mThreadListAdapter.setAdapterForAll(false);
		}
		refreshContent();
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

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.tv_jiuyouquan_title);
		mTitleTextView.setText(mfnameString);
		mAllButton = (Button) findViewById(R.id.jyq_thread_all);
		mAllButton.setOnClickListener(new ThreadButtonOnClick());
		mDigestButton = (Button) findViewById(R.id.jyq_thread_digest);
		mDigestButton.setOnClickListener(new ThreadButtonOnClick());
		mHotButton = (Button) findViewById(R.id.jyq_thread_hot);
		mHotButton.setOnClickListener(new ThreadButtonOnClick());

		mPullListView = (PullToRefreshListView) findViewById(R.id.jyq_forum_thread_list);
		mThreadListAdapter = new ThreadListAdapter(this);
		mListView = mPullListView.getRefreshableView();
		mThreadListAdapter.setList(mThreadItems);
		mListView.setAdapter(mThreadListAdapter);
		mPullListView.setOnRefreshListener(new OnRefreshListenerJyqThread());
		mListView.setOnItemClickListener(new ThreadItemClickListener());
		// The long-press handler is the activity itself, see onItemLongClick.
		mListView.setOnItemLongClickListener(JyqCirThreadListActivity.this);

		mSendTextView = (TextView) findViewById(R.id.tv_jiuyouquan_send);
		mSendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a logged-in user; otherwise the login screen opens and no result
				// comes back here.
				if (false == MyApp.isLoginOK()) {
					Intent intent = new Intent(JyqCirThreadListActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getBaseContext(),
							JyqSendThreadActivity.class);
					intent.putExtra("fid", mfid);
					intent.putExtra("circle", mfnameString);
					// Returning RESULT_OK from the post screen triggers a reload in
					// onActivityResult.
					startActivityForResult(intent, JYQ_SAND_THREAD);
				}
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
	}

	private void refreshContent() {
		refreshContent(false);
	}

	private void loadMoreContent() {
		refreshContent(true);
	}

	/**
	 * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
	 * request's results reach the list and clear mServiceDataTask.
	 */
	private void refreshContent(boolean bLoadMore) {
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
	}

	private final class ThreadItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			ListView listView = (ListView) parent;

			// getItemAtPosition accounts for header rows, so the raw position can be used here.
			ThreadItem thread = (ThreadItem) listView.getItemAtPosition(position);
			if (thread != null) {
				Intent intent = new Intent(getBaseContext(),
						JyqThreadInfoActivity.class);

				Bundle bundle = new Bundle();
				// The detail screen receives the whole item in the "thread" extra rather than
				// refetching it.
				bundle.putSerializable("thread", thread);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs on the task's background thread. The hot request takes no page, so every hot fetch
	 * returns the same set; digest and all share one call that differs only by its flag. An
	 * UnknownHostException is swallowed and yields null, which callers treat like an empty page.
	 */
	public List<ThreadItem> getThreadListByFid(int type, int page) {

		List<ThreadItem> list = null;

		try {
			if (mThreadTypeHot == type) {
				list = WebJyqService.getHotThreadItem(mfid);
			} else if (mThreadTypeDigest == type) {
				list = WebJyqService.getThreadItemByFid(mfid, page, true);
			} else {
				list = WebJyqService.getThreadItemByFid(mfid, page, false);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void updateThreadList(ArrayList<ThreadItem> threadItems) {
		mThreadListAdapter.setList(threadItems);
	}

	/**
	 * Called at the end of onPostExecute; clearing mServiceDataTask marks that no fetch is
	 * running.
	 */
	public void endDoTask() {
		mLoadingBar.hide();
		mPullListView.onRefreshComplete();
		mServiceDataTask = null;

	}

	private class ServiceDataTask extends
			AsyncTask<Void, Void, ArrayList<ThreadItem>> {

		boolean mbLoadMore = false;

		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh load on any tab allows pull-up again after an earlier short
			// page turned it off.
			if (mbLoadMore == false) {
				mPullListView.setHasMoreData(true);
			}
			// Only the first load of each tab shows the loading bar; the matching flag is cleared
			// so later refreshes of that tab do not show it.
			if (mCurrentType == mThreadTypeAll && isFirstLoadALL == true) {
				isFirstLoadALL = false;
				mLoadingBar.show();
			} else if ((mCurrentType == mThreadTypeDigest)
					&& (isFirstLoadBEST == true)) {
				isFirstLoadBEST = false;
				mLoadingBar.show();
			} else if (mCurrentType == mThreadTypeHot && isFirstLoadHOT == true) {
				isFirstLoadHOT = false;
				mLoadingBar.show();
			}
		}

		@Override
		protected ArrayList<ThreadItem> doInBackground(Void... params) {
			ArrayList<ThreadItem> list = null;
			if (mCurrentType == mThreadTypeAll) {
				try {
					// Page counter example: with mPageAll at 3, a load-more asks for page 4; if
					// that returns null or nothing, the counter drops back to 3 so the next
					// pull-up asks for page 4 again.
					if (!mbLoadMore) {
						mPageAll = 1;
					} else {
						mPageAll++;
					}
					list = (ArrayList<ThreadItem>) getThreadListByFid(
							mCurrentType, mPageAll);
					if (list == null || list.size() == 0) {
						mPageAll--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPageAll--;
				}
			} else if (mCurrentType == mThreadTypeDigest) {
				try {
					if (!mbLoadMore) {
						mPageDigest = 1;
					} else {
						mPageDigest++;
					}
					list = (ArrayList<ThreadItem>) getThreadListByFid(
							mThreadTypeDigest, mPageDigest);
					if (list == null || list.size() == 0) {
						mPageDigest--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPageDigest--;
				}
			} else if (mCurrentType == mThreadTypeHot) {
				try {
					if (!mbLoadMore) {
						mPageHot = 1;
					} else {
						mPageHot++;
					}
					list = (ArrayList<ThreadItem>) getThreadListByFid(
							mThreadTypeHot, mPageHot);
					if (list == null || list.size() == 0) {
						mPageHot--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPageHot--;
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ThreadItem> threadItems) {
			// A page shorter than 10 items is taken as the last one, so pull-up is switched off;
			// for example 7 items disable it, while 10 leave it on.
			if (threadItems == null || threadItems.size() < 10) {
				mPullListView.setHasMoreData(false);
			}

			if (mCurrentType == mThreadTypeAll) {
				if (threadItems != null) {
					// A fresh load replaces both the shown list and the tab's copy; a load-more
					// appends to both.
					if (!mbLoadMore) {
						mThreadItems.clear();
						mAllThreadItems.clear();
					}
					mThreadItems.addAll(threadItems);
					mAllThreadItems.addAll(threadItems);
				}
				updateThreadList(mThreadItems);
			} else if (mCurrentType == mThreadTypeDigest) {
				if (threadItems != null) {
					if (!mbLoadMore) {
						mThreadItems.clear();
						mDigestThreadItems.clear();
					}

					mThreadItems.addAll(threadItems);
					mDigestThreadItems.addAll(threadItems);
				} else if (!mbLoadMore) {
					mThreadItems.clear();
					mThreadItems.addAll(mDigestThreadItems);
				}
				updateThreadList(mThreadItems);
			} else if (mCurrentType == mThreadTypeHot) {
				if (threadItems != null) {
					// Hot results are a single set: only a fresh load stores them, a load-more
					// result is dropped, and pull-up is turned off whenever a result arrives.
					if (!mbLoadMore) {
						mThreadItems.clear();
						mHotThreadItems.clear();
						mThreadItems.addAll(threadItems);
						mHotThreadItems.addAll(threadItems);
					}
					mPullListView.setHasMoreData(false);
				} else if (!mbLoadMore) {
					mThreadItems.clear();
					mThreadItems.addAll(mHotThreadItems);
				}
				updateThreadList(mThreadItems);
			}
			// Hiding the bar and ending the refresh animation happen on every completed fetch,
			// including empty or failed ones.
			endDoTask();
			super.onPostExecute(threadItems);
		}
	}

	private class OnRefreshListenerJyqThread implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshContent();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreContent();
		}
	}

	private class ThreadButtonOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			// Pull-up is re-enabled on any tab press, even on the tab already selected, which
			// otherwise does nothing.
			mPullListView.setHasMoreData(true);
			if (viewId == R.id.jyq_thread_all) {
				// Switching tabs highlights the pressed button in white, greys the other two,
				// changes the adapter mode and starts a fresh load for the new tab.
				if (mCurrentType != mThreadTypeAll) {
					mAllButton.setTextColor(Color.parseColor("#FFFFFF"));
					mDigestButton.setTextColor(getResources().getColor(
							R.color.jyq_mune_two));
					mHotButton.setTextColor(getResources().getColor(
							R.color.jyq_mune_two));
					mCurrentType = mThreadTypeAll;
					mThreadListAdapter.setAdapterForAll(true);
					refreshContent();
				}
			} else if (viewId == R.id.jyq_thread_digest) {
				if (mThreadTypeDigest != mCurrentType) {
					mAllButton.setTextColor(getResources().getColor(
							R.color.jyq_mune_two));
					mDigestButton.setTextColor(Color.parseColor("#FFFFFF"));
					mHotButton.setTextColor(getResources().getColor(
							R.color.jyq_mune_two));
					mCurrentType = mThreadTypeDigest;
					mThreadListAdapter.setAdapterForAll(false);
					refreshContent();
				}
			} else if (viewId == R.id.jyq_thread_hot) {
				if (mThreadTypeHot != mCurrentType) {
					mAllButton.setTextColor(getResources().getColor(
							R.color.jyq_mune_two));
					mDigestButton.setTextColor(getResources().getColor(
							R.color.jyq_mune_two));
					mHotButton.setTextColor(Color.parseColor("#FFFFFF"));
					mCurrentType = mThreadTypeHot;
					mThreadListAdapter.setAdapterForAll(false);
					refreshContent();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case JYQ_SAND_THREAD:
			// Only a successful post reloads the list; a cancelled one leaves it as it is.
			if (RESULT_OK == resultCode) {
				refreshContent();
			}
			break;
		default:
			break;
		}
	}

	PopupWindow popupWindow;

	/**
	 * Builds a focusable 200 by 300 popup from jyq_pup_menu. Any touch on its content dismisses it
	 * and drops the reference, so the next call builds a new one.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.jyq_pup_menu, null, false);
		popupWindow = new PopupWindow(popupWindow_view, 200, 300, true);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * Dismisses the popup if one exists; otherwise creates it without showing it.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row positions are one ahead of mThreadItems indexes, so row 1 maps to the first thread.
		final ThreadItem threadItem = mThreadItems.get(position - 1);
		String[] strs = null;
		// The delete entry is offered only when the logged-in user's name equals the thread's
		// author name.
		if (MyApp.isLoginOK()
				&& MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())) {
			strs = new String[] {
					getResources().getString(R.string.copy),
					getResources().getString(R.string.delete),
					getResources().getString(R.string.cancel) };
		} else {
			strs = new String[] {
					getResources().getString(R.string.copy),
					getResources().getString(R.string.cancel)
					};
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder.setItems(strs,
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// 得到剪贴板管理器
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(threadItem.getTitle());
							Toast.makeText(
									getBaseContext(),
									getResources().getString(
											R.string.copy_success)
											+ threadItem.getTitle(),
									Toast.LENGTH_SHORT).show();
						} else if (1 == which) {
							// Index 1 means delete only in the three-entry menu; in the two-entry
							// menu it is cancel. Ownership is therefore checked again, and for
							// other users' threads the dialog is just dismissed.
							if (MyApp.isLoginOK()
									&& MyApp.sUserInfo.mUsername
											.equals(threadItem.getUsername())) {
								delThread(threadItem.getId(),
										threadItem.getFid());
							} else {
								dialog.dismiss();
							}
						} else {
							dialog.dismiss();
						}
					}
				}).create();
		alertDialog.show();
		return true;
	}

	/**
	 * Runs the network call off the main thread; an UnknownHostException leaves flag false, so it
	 * is reported as a failed delete.
	 */
	public void delThread(final int tid, final int fid) {
		new Thread() {
			public void run() {
				boolean flag = false;
				try {
					flag = WebJyqService.delThread(tid, fid,
							MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				if (flag) {
					msg.what = DEL_OK;
				} else {
					msg.what = DEL_FAIL;
				}
				// Views cannot be touched from this thread, so the result goes through mHandler.
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper
	 * and its toasts and refresh run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DEL_OK:
				Toast.makeText(getBaseContext(),
						R.string.delete_success,
						Toast.LENGTH_SHORT).show();
				// Reloads the current tab from page 1 so the deleted thread disappears.
				refreshContent();
				break;
			case DEL_FAIL:
				Toast.makeText(getBaseContext(),
						R.string.delete_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
