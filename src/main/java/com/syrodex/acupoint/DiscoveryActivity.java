/*
 * Builds a deprecated discovery screen on top of BaseActivity: a list of entries such as news,
 * mall and service centre, a popup menu of four sections, and a double-press back key to exit.
 * Every list and popup row carries a short tag string, and clickProcess or the popup listener maps
 * that tag to the activity that jump starts. A broadcast receiver registered in onCreate listens
 * for news-count and unread-question broadcasts. It writes those counts onto the list rows tagged
 * ZX and WDF through setRedNum and refreshes the adapter.
 */
package com.syrodex.acupoint;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.syrodex.acupoint.adapter.DiscoveryAdapter;
import com.syrodex.acupoint.bean.DiscoverItem;
import com.syrodex.acupoint.bean.MenuItem;
import com.syrodex.acupoint.util.PopupWindowUtil;
import com.welnenix.yangsheng.activity.AskDoctorActivity;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.jx.HaLogo;
import com.other.acupointEx.CenterOfNewsActivity;
import com.other.acupointEx.WeiXinActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DiscoveryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private DiscoveryAdapter mAdapter;
	private List<DiscoverItem> mList;
	private List<MenuItem> mMenuList;
	public static final String BROADCAST_NEWS_COUNT = "news_has_new";
	public static final String BROADCAST_NO_READ = "question_no_read";
	private MyBroadcastReceiver mMyBroadcastReciver;
	private PopupWindow mPopupWindow;

	private static final String SY = "sy";
	private static final String WDF = "wdf";
	private static final String QZ = "qz";
	private static final String FX = "fx";

	private static final String ZX = "zx";
	private static final String SC = "sc";
	private static final String AJZBB = "ajzbb";
	private static final String TS = "ts";
	private static final String FWZX = "fwzx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		setTitle(R.string.discovery);

		// initView must run before the rows are added, since it creates mList and the adapter that
		// updateListView is later given.
		initView();
		registerReceiver();
		// Each row gets an icon, a label, a letter code (A, B or C) and a tag; the tag is what
		// clickProcess and refreshNum match on.
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_message), getResources().getString(
				R.string.zhixun), 0, "A", ZX));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_ask_doctor),
				getResources().getString(R.string.wendaifu), 0, "A", WDF));

		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_store), getResources()
				.getString(R.string.shangcheng), 0, "B", SC));
		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_ajzbb), getResources().getString(
				R.string.aijiuzhibaibin), 0, "B", AJZBB));

		mList.add(new DiscoverItem(getResources().getDrawable(
				R.drawable.icon_service_center),
				getResources().getString(R.string.fuwuzhongxin), 0, "C", FWZX));
		mAdapter.updateListView(mList);

		mListView.setOnItemClickListener(this);
	}

	private void initView() {

		mListView = (ListView) findViewById(R.id.disc_listview);
		mList = new ArrayList<DiscoverItem>();
		mAdapter = new DiscoveryAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mMenuList = getData();
		// The popup listener looks up the clicked row in mMenuList by position, so the order built
		// in getData decides which tag each position maps to. For example, position 1 is WDF and
		// opens the yangsheng MainActivity, while the list row with the same tag opens
		// AskDoctorActivity.
		mPopupWindow = PopupWindowUtil.makePopupWindow(this, mMenuList,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mPopupWindow.dismiss();
						MenuItem item = mMenuList.get(position);
						String tag = item.getTag();
						if (tag.equals(SY)) {
							jump(AcupointActivity.class);
						} else if (tag.equals(WDF)) {
							jump(com.welnenix.yangsheng.activity.MainActivity.class);
						} else if (tag.equals(QZ)) {
							jump(JiuYouBangActivity.class);
						} else if (tag.equals(FX)) {
							jump(WeiXinActivity.class);
						}
					}

				});

	}

	private List<MenuItem> getData() {
		List<MenuItem> list = new ArrayList<MenuItem>();
		list.add(new MenuItem(SY, "首页"));
		list.add(new MenuItem(WDF, "问大夫"));
		list.add(new MenuItem(QZ, "圈子"));
		list.add(new MenuItem(FX, "发现"));
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent check limits this handler to the discovery list; the popup uses its own
		// listener.
		if (parent == mListView) {
			DiscoverItem item = (DiscoverItem) mAdapter.getItem(position);
			clickProcess(item.getTag());
		}
	}

	private void clickProcess(String tag) {
		// Tags are compared with equals in a chain; a tag that matches none of the branches starts
		// nothing.
		if (tag.equals(ZX)) {
			jump(CenterOfNewsActivity.class);
		} else if (tag.equals(SC)) {
			jump(MallActivity.class);
		} else if (tag.equals(AJZBB)) {
			jump(HaLogo.class);
		} else if (tag.equals(TS)) {
			jump(WeiXinActivity.class);
		} else if (tag.equals(FWZX)) {
			jump(ServiceCentreActivity.class);
		} else if (tag.equals(WDF)) {
			System.out.println("wdf");
			jump(AskDoctorActivity.class);
		}

	}

	private void jump(Class<? extends Activity> cls) {
		Intent in = new Intent(this, cls);
		startActivity(in);
	}

	/* 再按一次，退出程序 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the hint and sets touchTime. A second press at
			// 11500 ms comes 1500 ms later, under 2000, so the activity finishes, while one at
			// 12500 ms shows the hint again. Because touchTime starts at 0, the first press always
			// shows the hint.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, getText(R.string.exit_hint).toString(),
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static final String COUNT = "count";
	public static final String NO_READ_COUNT = "no_read_count";

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(BROADCAST_NEWS_COUNT)) {
				// A missing extra reads as 0, so a broadcast without the count sets the row's
				// number to 0.
				int num = intent.getIntExtra(COUNT, 0);
				System.out.println("receiver broadcast num=" + num);
				refreshNewsNum(num, ZX);

			} else if (action.equals(BROADCAST_NO_READ)) {
				System.out.println("actionquestion_no_read");
				int noRead = intent.getIntExtra(NO_READ_COUNT, 0);
				System.out.println("receiver broadcast noRead=" + noRead);

				refreshNoReadNum(noRead, WDF);
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_NEWS_COUNT);
		filter.addAction(BROADCAST_NO_READ);
		mMyBroadcastReciver = new MyBroadcastReceiver();
		registerReceiver(mMyBroadcastReciver, filter);

	}

	private void refreshNewsNum(int num, String tag) {
		refreshNum(num, tag);
	}

	public void refreshNoReadNum(int noRead, String tag) {
		refreshNum(noRead, tag);
	}

	private void refreshNum(int num, String tag) {
		List<DiscoverItem> list = mAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			// Only the first row whose tag matches is updated; the loop stops after one
			// notifyDataSetChanged, and an unknown tag changes nothing.
			if (list.get(i).getTag().equals(tag)) {
				list.get(i).setRedNum(num);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
