/*
 * Shows a list of discovery entries, sends taps on them and on a popup menu to other activities,
 * and puts counts fetched from the network on two entries. onViewCreated builds the view and
 * adapter first, then fills six fixed entries, each carrying a string tag. The click handlers and
 * the count updates both find entries by that tag. Each onResume starts two AsyncTasks whose
 * results come back on the main thread. Those results are written into the adapter's list through
 * refreshNum, so the list must already be built before the fragment resumes.
 */
package com.syrodex.acupoint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.AskDoctorActivity;
import com.welnenix.yangsheng.activity.MainActivity;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.service.WebResService;
import com.syrodex.acupoint.AcupointActivity;
import com.syrodex.acupoint.R;
import com.syrodex.acupoint.ServiceCentreActivity;
import com.syrodex.acupoint.adapter.DiscoveryAdapter;
import com.syrodex.acupoint.bean.DiscoverItem;
import com.syrodex.acupoint.bean.MenuItem;
import com.syrodex.acupoint.util.PopupWindowUtil;
import com.jx.HaLogo;
import com.other.acupointEx.CenterOfNewsActivity;
import com.other.acupointEx.WeiXinActivity;
import com.other.service.WebInfoService;
import com.other.utils.WebDatasCache;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private List<DiscoverItem> mList;
	private DiscoveryAdapter mAdapter;

	private List<MenuItem> mMenuList;
	private PopupWindow mPopupWindow;

	/**
	 * Tags for the list entries; clickProcess and refreshNum compare against these exact strings.
	 */
	private static final String ZX = "zx";
	private static final String WDF = "wdf";
	private static final String SC = "sc";
	private static final String AJZBB = "ajzbb";
	private static final String TS = "ts";
	private static final String FWZX = "fwzx";

	public static final String COUNT = "count";
	public static final String NO_READ_COUNT = "no_read_count";

	/**
	 * Tags for the popup menu; WDF is shared with the list, but the popup handler opens
	 * MainActivity for it while clickProcess opens AskDoctorActivity.
	 */
	private static final String SY="sy";
	private static final String QZ="qz";
	private static final String FX="fx";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied to the
		// root view.
		return inflater.inflate(R.layout.fragment_discovery, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: initData adds to mList and the adapter, and initView is what creates
		// them.
		initView(view); 
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both counts are fetched again on every resume, so returning from another screen
		// refreshes them.
		getNewNewsCount();
		checkHasNoRead();
	}

	private void initData() {
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_message), getResources().getString(
				R.string.zhixun), 0, "A", ZX));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_ask_doctor), getResources().getString(
				R.string.wendaifu), 0, "A", WDF));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_store), getResources().getString(
				R.string.shangcheng), 0, "B", SC));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_ajzbb), getResources().getString(
				R.string.aijiuzhibaibin), 0, "B", AJZBB));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_subscription), getResources().getString(
				R.string.dingyue), 0, "C", TS));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_service_center), getResources().getString(
				R.string.fuwuzhongxin), 0, "C", FWZX));
		// Hands the filled list to the adapter; refreshNum later edits the list that the adapter
		// returns.
		mAdapter.updateListView(mList);
		mListView.setOnItemClickListener(this);
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.disc_listview);
		mList = new ArrayList<DiscoverItem>();
		mAdapter = new DiscoveryAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		
		mMenuList=getData();
		// The listener dismisses the popup before routing by the tapped menu item's tag; a tag
		// other than the four checked does nothing.
		mPopupWindow=PopupWindowUtil.makePopupWindow(getActivity(), mMenuList, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPopupWindow.dismiss();
				MenuItem item=mMenuList.get(position);
				String tag=item.getTag();
				if(tag.equals(SY)){
					jump(AcupointActivity.class);
				}else if(tag.equals(WDF)){
					jump(MainActivity.class);
				}else if(tag.equals(QZ)){
					jump(JiuYouBangActivity.class);
				}else if(tag.equals(FX)){
					jump(WeiXinActivity.class);
				}
			}
		});
	}

	private List<MenuItem> getData(){
		List<MenuItem> list=new ArrayList<MenuItem>();
		list.add(new MenuItem(SY,"首页"));
		list.add(new MenuItem(WDF,"问大夫"));
		list.add(new MenuItem(QZ,"圈子"));
		list.add(new MenuItem(FX,"发现"));

		return list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handles only taps that come from this fragment's own list.
		if (parent == mListView) {
			DiscoverItem item = (DiscoverItem) mAdapter.getItem(position);
			String tag = item.getTag();
			clickProcess(tag);
		}
	}

	/**
	 * A tag with no branch is ignored; TS is the only tag also passed on, as the "tag" extra.
	 */
	private void clickProcess(String tag) {
		if (tag.equals(ZX)) {
			jump(CenterOfNewsActivity.class);
		} else if (tag.equals(SC)) {
			jump(MallActivity.class);
		} else if (tag.equals(AJZBB)) {
			jump(HaLogo.class);
		} else if (tag.equals(TS)) {
			jump(WeiXinActivity.class, tag);
		} else if (tag.equals(FWZX)) {
			jump(ServiceCentreActivity.class);
		} else if (tag.equals(WDF)) {
			System.out.println("wdf");
			jump(AskDoctorActivity.class);
		}
	}

	private void jump(Class<? extends Activity> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}
	private void jump(Class<? extends Activity> cls,String tag) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}
	private void refreshNewsNum(int num,String tag) {
		refreshNum(num, tag);
	}

	public void refreshNoReadNum(int noRead,String tag) {
		refreshNum(noRead, tag);
	}

	/**
	 * Updates only the first entry whose tag matches and then redraws; when none matches, nothing
	 * changes. For example, refreshNum(3, ZX) sets the news entry's number to 3.
	 */
	private void refreshNum(int num,String tag){
		List<DiscoverItem> list = mAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTag().equals(tag)) {
				list.get(i).setRedNum(num);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getNewNewsCount() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Asks the server for a count, passing the cached "max_news_no" value and the app
				// channel.
				String result = WebInfoService.countOfNews(WebDatasCache
						.getInstance(getActivity().getApplicationContext())
						.getCacheDataInt("max_news_no"),
						MyApp.sAppChannel);
				int newNum = 0;
				if (result != null) {
					// Removes newlines and surrounding spaces before parsing, so a reply of 12
					// followed by a newline gives 12; a null reply or one that fails to parse
					// leaves the count at 0.
					result = result.replace("\n", "").trim();
					try {
						newNum = Integer.parseInt(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return newNum;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// onPostExecute runs on the main thread, so the adapter can be changed here.
				int newNum = result;
				refreshNewsNum(newNum,ZX);
			}
		};
		task.execute();
	}

	private void checkHasNoRead() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				ArrayList<String> list = null;
				try {
					// The count shown is the size of the returned list; a host lookup failure or a
					// null list gives 0.
					list = WebResService.checkHasQuestionNewComment(MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return list == null ? 0 : list.size();
			}

			@Override
			protected void onPostExecute(Integer result) {
				int noRead = result;
				refreshNoReadNum(noRead, WDF);
			}
		};
		task.execute();
	}
}
