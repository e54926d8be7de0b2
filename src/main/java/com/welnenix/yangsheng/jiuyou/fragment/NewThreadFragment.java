/*
 * Shows a paged list of new threads fetched from WebJyqService in a pull-to-refresh list. Pulling
 * down reloads page 1 and replaces the rows, while pulling up asks for the page after
 * mCurrentPageNo and appends it. At most one ServiceDataTask counts at a time, since each load
 * cancels the one before. A tap opens the thread's detail screen, and a long press hands the
 * thread to ThreadLongItemClickUtil, which removes the row once a delete succeeds.
 */
package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadNewListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.OnDeleteListener;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadLongItemClickUtil;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class NewThreadFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	
	/**
	 * A page with fewer items than this marks the end of the data, so pull-up loading stops.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Last page that returned threads; 0 until the first load succeeds.
	 */
	public int mCurrentPageNo = 0;
	private ServiceDataTask mServiceDataTask;
	
	/**
	 * Shared with the adapter and changed in place, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ThreadItem> mList;
	private ThreadNewListAdapter mAdapter;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LoadingBar mLoadingBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jyq_new, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLoadingBar = (LoadingBar) view.findViewById(R.id.loadingbar);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.new_thread_list);
		// Item listeners and the adapter go on the inner ListView, while refresh callbacks go on
		// the wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreContent();
			}
			
		});

		// Created before the first load below, because onPostExecute writes into mList and
		// notifies mAdapter.
		mList = new ArrayList<ThreadItem>();
		mAdapter = new ThreadNewListAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		refreshContent();
	}
	

	protected void refreshContent() {
		refreshContent(false);
	}

	protected void loadMoreContent() {
		refreshContent(true);
	}

	private void refreshContent(boolean bLoadMore) {
		if (mServiceDataTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so only the newest task can change
			// the list.
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class ServiceDataTask extends
			AsyncTask<Void, Void, ArrayList<ThreadItem>> {
		boolean mbLoadMore = false;
		int mPageNo;

		public ServiceDataTask(boolean bLoadMore) {
			super();
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The page is chosen here, on the UI thread, and becomes the current page only when
			// it brings threads, so a cancelled or empty load-more asks for it again.
			mLoadingBar.show();
			if (mbLoadMore) {
				mPageNo = mCurrentPageNo + 1;
			} else {
				mPageNo = 1;
			}

		}

		@Override
		protected ArrayList<ThreadItem> doInBackground(Void... params) {
			// Runs off the UI thread, where the network call is allowed.
			return getNewThreads(mPageNo);
		}

		@Override
		protected void onPostExecute(ArrayList<ThreadItem> list) {
			mLoadingBar.hide();
			// 如果没有取到数据
			if (list == null || list.isEmpty()) {
				Log.e(getClass().getSimpleName(), "no data");
				mPullToRefreshListView.onRefreshComplete();
				return;
			}

			// Example: mCurrentPageNo 2 and load-more gives mPageNo 3; 10 threads keep pull-up on,
			// while 4 threads turn it off.
			mCurrentPageNo = mPageNo;
			if (list.size() < PAGE_SIZE) {
				mPullToRefreshListView.setHasMoreData(false);

			} else {
				mPullToRefreshListView.setHasMoreData(true);
			}

			if (mbLoadMore) {
				mList.addAll(list);
			} else {
				mList.clear();
				mList.addAll(list);
			}

			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(list);
		}
	}

	private ArrayList<ThreadItem> getNewThreads(int pageNo) {
		ArrayList<ThreadItem> newThreadItem;
		try {
			newThreadItem = WebJyqService.getNewThreadItem(pageNo);

		} catch (UnknownHostException e) {
			e.printStackTrace();
			// A host that cannot be resolved is turned into an empty list, so the caller takes its
			// "no data" path.
			newThreadItem = new ArrayList<ThreadItem>();
			return newThreadItem;
		}
		return newThreadItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of mList indices here, so the row at position 1 is
		// mList.get(0).
		ThreadItem thread = mList.get(position - 1);
		Intent intent = new Intent(getActivity(), JyqThreadInfoActivity.class);
		Bundle bundle = new Bundle();
		// putSerializable requires ThreadItem to be Serializable for it to be sent to the detail
		// activity.
		bundle.putSerializable("thread", thread);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		ThreadLongItemClickUtil.hanlderLongClick(
				mList.get(position - 1), getActivity(), new OnDeleteListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(getActivity(),
								R.string.delete_success, Toast.LENGTH_SHORT)
								.show();
						// Uses the position captured at the long press, with the same one-row
						// offset as the lookup above.
						mList.remove(position - 1);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail() {
						Toast.makeText(getActivity(),
								R.string.delete_error, Toast.LENGTH_SHORT)
								.show();
					}
				});
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
