/*
 * Shows the logged-in user's circles from WebJyqService, or a login prompt when MyApp reports no
 * login. Each load runs through a single ServiceDataTask, which fetches the whole list and
 * replaces the rows; it also writes the count into a header label. A receiver registered on the
 * host activity listens for the login and logout broadcasts, then switches pages and either loads
 * or clears the circles. A footer row and the "more" layout both open JyqCirActivity, and tapping
 * a circle opens its thread list with the circle's name and fid.
 */
package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirThreadListActivity;
import com.welnenix.yangsheng.jiuyou.adapter.CircleListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class QuanziFragment extends Fragment implements View.OnClickListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LoadingBar mLoadingBar;
	private TextView mCircleNum;
	private CircleListAdapter mAdapter;
	private ArrayList<ForumItem> mList;

	/**
	 * The latest load; any earlier one is cancelled when a new one starts.
	 */
	private ServiceDataTask mServiceDataTask;

	private LinearLayout mUnLoginPage;
	private RelativeLayout mMainPage;
	private RelativeLayout mMoreCircle;
	
	// 点击更多弹出的布局
	private RelativeLayout mFootView;
	
	/**
	 * Registered on the host activity by registerMessageReceiver and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jyq_quanzi, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initData needs the views found by initView, and the receiver is registered only after
		// the adapter and list exist.
		initView(view);
		initData();
		registerMessageReceiver();

		// getForumList reads MyApp.sUserInfo, so nothing loads until a user is logged in; the
		// login broadcast starts the load later.
		if (MyApp.isLoginOK()) {
			loadMoreContent();
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.jyq_my_circle_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mCircleNum = (TextView) view.findViewById(R.id.jyq_my_circle_text);
		mLoadingBar = (LoadingBar) view.findViewById(R.id.loadingbar);
		mUnLoginPage = (LinearLayout) view.findViewById(R.id.jyq_cir_noLogin);
		mMainPage = (RelativeLayout) view.findViewById(R.id.jyq_cir_Login);
		mMoreCircle = (RelativeLayout) view.findViewById(R.id.jyq_all_circle_layout_more);
		mFootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.jyq_cir_more, null);
		mFootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), JyqCirActivity.class);
				startActivity(intent);
			}
		});
		// Added before initData sets the adapter; on older Android versions addFooterView throws
		// once an adapter is set.
		mListView.addFooterView(mFootView);
	}


	/**
	 * 初始化数据
	 */
	private void initData(){
		mAdapter = new CircleListAdapter(getActivity());
		mList = new ArrayList<ForumItem>();
		// The adapter keeps this same list, which later loads clear and refill in place.
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ForumItemClickListener());

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshContent();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreContent();
					}

				});

		// Picks the visible page before any data arrives.
		showPageByIsLogin();

		mUnLoginPage.setOnClickListener(this);
		mMoreCircle.setOnClickListener(this);
	}



	protected void loadMoreContent() {
		refreshContent(true);
	}

	protected void refreshContent() {
		refreshContent(false);
	}

	private void refreshContent(boolean bLoadMore) {
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
	}

	/**
	 * 根据是否登陆 显示不同的界面。
	 */
	private void showPageByIsLogin() {
		if (MyApp.isLoginOK()) {
			mMainPage.setVisibility(View.VISIBLE);
			mUnLoginPage.setVisibility(View.GONE);
		} else {
			mMainPage.setVisibility(View.GONE);
			mUnLoginPage.setVisibility(View.VISIBLE);
		}
	}

	private class ServiceDataTask extends
			AsyncTask<Void, Void, ArrayList<ForumItem>> {
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean bLoadMore) {
			super();
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingBar.show();
		}

		@Override
		protected ArrayList<ForumItem> doInBackground(Void... params) {
			// Always asks with fid 0 and the result replaces everything, so a pull-up and a
			// pull-down fetch the same data.
			return getForumList(0);
		}

		@Override
		protected void onPostExecute(ArrayList<ForumItem> list) {
			mLoadingBar.hide();
			// An empty or failed result leaves the current circles and the count label as they
			// were.
			if (list == null || list.isEmpty()) {
				Log.e(getClass().getSimpleName(), "no data");
				mPullToRefreshListView.onRefreshComplete();
				return;
			}

			// The whole list arrives in one response, so pull-up loading is turned off.
			mPullToRefreshListView.setHasMoreData(false);

			// getResources needs an attached fragment, and the task may finish after the fragment
			// is detached.
			if (isAdded()) {
			    // Example: three circles give the my_circle string followed by "(3)".
			    mCircleNum.setText(getResources().getString(R.string.my_circle)
			            + "(" + list.size() + ")");
            } else {
                Log.e("QuanziFragment->ServiceDataTask->onPostExecute",
                            "not attach to Activity !");
            }

			mList.clear();
			mList.addAll(list);

			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(list);
		}
	}

	public ArrayList<ForumItem> getForumList(int fid) {
		// On an unresolved host this empty list is returned, and onPostExecute treats it as no
		// data.
		ArrayList<ForumItem> list = new ArrayList<ForumItem>();
		try {

			list = WebJyqService.getForumItem(MyApp.sUserInfo.mUsername, fid);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		switch (vid) {
		// After login, the "welnenix.LoginOK" broadcast switches pages and loads the circles.
		case R.id.jyq_cir_noLogin:
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.jyq_all_circle_layout_more:
			Intent intent=new Intent(getActivity(), JyqCirActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 圈子listview约item点击事件的监听
	 *
	 */
	private final class ForumItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View v,
				final int position, final long id) {
			final ListView listView = (ListView) parent;
			// getItemAtPosition accounts for header and footer rows itself, and rows added without
			// data return null, which the check below skips.
			final ForumItem data = (ForumItem) listView
					.getItemAtPosition(position);
			if (data != null) {
				Intent intent = new Intent(getActivity(), JyqCirThreadListActivity.class);
				intent.putExtra("name", data.getName());
				intent.putExtra("fid", data.getId());
				startActivity(intent);
			}
		}
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only these two actions.
			if (intent.getAction().equals("welnenix.LoginOK")) {
				showPageByIsLogin();
				// Loads only when nothing is shown yet, so a repeated login broadcast does not
				// fetch again.
				if (mList == null || mList.isEmpty()) {
					loadMoreContent();
				}
			} else if (intent.getAction().equals("welnenix.Logout")) {
				showPageByIsLogin();
				// Clears the previous user's circles from the shared list and the adapter.
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void registerMessageReceiver() {
		// Unregisters any earlier receiver first, so a recreated view leaves just one registration
		// on the activity.
		if (mMessageReceiver != null) {
			getActivity().unregisterReceiver(mMessageReceiver);
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("welnenix.LoginOK");
		filter.addAction("welnenix.Logout");
		// Registered on the activity, not on the fragment view, so it keeps receiving until
		// onDestroy.
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mMessageReceiver);
	}
}
