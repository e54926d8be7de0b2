/*
 * Shows the user's favorites on two swipeable pages that stay in step with a radio-button tab bar,
 * and lets the user remove a favorite by long-pressing it and confirming in a dialog. onCreate
 * starts a background fetch of the whole favorite list, then builds the tab bar and the pager. The
 * pager listener and onCheckedChanged convert between page position and radio child index, one in
 * each direction. A confirmed delete sends its request off the main thread; a zero result code
 * drops the row from the list, refreshes the adapter and updates FavoriteManager.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.CollectionPagerAdapter;
import com.welnenix.yangsheng.adapter.MyCollectionsAdapter;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class MyCollectionsActivity extends Base2Activity implements
		AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Page mode codes; getMode passes ASK_DOCTOR and CIRCLE to the pager adapter.
	 */
	public static final int ASK_DOCTOR = 10;
	public static final int CIRCLE = 11;
	public static final int NEWS = 12;

	private RadioGroup rg;
	private LinearLayout layout_hint;
	private ListView lv;
	/**
	 * Passed to getQuestionFavoriteList by getCollectList.
	 */
	private final int ALLLIST = -1;// 查看所有收藏列表
	private MyCollectionsAdapter adapter1;
	private ArrayList<QuestionFavoriteItem> list;
	private ViewPager vp;
	private LoadingBar loadBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_my_collections);
		getCollectList();
		initUI();
	}

	/**
	 * CollectionPagerAdapter receives the modes in this order, and the tab sync below expects a
	 * radio button for each entry.
	 */
	private int[] getMode() {
		return new int[] { ASK_DOCTOR,CIRCLE};
	}

	private void initUI() {
		setCaption(R.string.my_collect);

		rg = (RadioGroup) this.findViewById2(R.id.rg_switch_tab);
		rg.setOnCheckedChangeListener(this);
		vp = (ViewPager) findViewById2(R.id.vp_pager_collection);

		CollectionPagerAdapter adapter = new CollectionPagerAdapter(
				getSupportFragmentManager(), getMode());
		vp.setAdapter(adapter);

		// 当滑动到某一个页面时候，选中
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Radio buttons sit at odd child indexes, so page p maps to child 2p+1: page 0
				// checks child 1 and page 1 checks child 3. Checking a button fires
				// onCheckedChanged, which selects the same page again.
				rg.check(rg.getChildAt(position *2+1).getId());
				MyLog.logi("TAG", "M:" + rg.getId() + "position:" + position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Worked example: child 1 gives (1-1)/2 = 0 and child 3 gives (3-1)/2 = 1, the reverse of
		// the mapping in onPageSelected.
		int index = group.indexOfChild(group.findViewById(checkedId));

		// 单选按钮位于奇数位置，换算成页面序号
		vp.setCurrentItem((index - 1) / 2);

		MyLog.logi(
				"TAG",
				"onCheckedChanged:" + checkedId + "position:" + index
						+ "rg.getChildCount():" + rg.getChildCount());
	}

	private void setAdapter() {
		lv.setAdapter(adapter1);
	}

	/**
	 * 从服务器获得收藏列表
	 */
	public void getCollectList() {
		// doInBackground returns mList, which stays null when the host lookup throws.
		new AsyncTask<Void, Void, ArrayList<QuestionFavoriteItem>>() {
			ArrayList<QuestionFavoriteItem> mList;

			@Override
			protected ArrayList<QuestionFavoriteItem> doInBackground(
					Void... params) {
				try {
					mList = WebService.getQuestionFavoriteList(ALLLIST);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return mList;
			}

			@Override
			protected void onPostExecute(ArrayList<QuestionFavoriteItem> result) {
			};

		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's layout id picks the branch: common question rows open the detail
		// screen, and any other row goes to Base2Activity.itemClick.
		int layoutID = view.getId();

		if (layoutID == R.id.layout_item_common) {
			QuestionItem item = list.get(position).getQuestion();
			// The question reaches DetailQuestionActivity through a static setter, not intent
			// extras. FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it is already on top of the
			// stack.
			DetailQuestionActivity.setQuestionItem(item);
			Intent intent = new Intent(MyCollectionsActivity.this,
					DetailQuestionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			super.itemClick(position);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The item id is read now, and position is final so that the dialog callback removes the
		// same index later.
		QuestionFavoriteItem item = list.get(position);
		final String questionId = item.getQuestionId();
		MyAlertDialog dialog = new MyAlertDialog(this).builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg("真的要删除该条收藏吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getResultCode(questionId);
					// The row is removed locally only when the server reports success.
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}

			// Runs the removal request on a background thread. The list and adapter are only
			// touched in onPostExecute, on the main thread.
			private void getResultCode(final String questionId) throws UnknownHostException {
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						try {
							return WebService.removeQuestionFavorite(questionId);
						} catch (UnknownHostException e) {
							e.printStackTrace();
							return null;
						}
					}

					@Override
					protected void onPostExecute(Integer resultCode) {
						// Null means the host lookup failed. Returning here keeps the switch from
						// unboxing null, which would throw a NullPointerException.
						if (resultCode == null) {
							return;
						}
						// -102 and -12 only show a toast; any other nonzero code is ignored
						// without a message.
						switch (resultCode) {
						case -102:
							mToast("无法连接服务器");
							break;
						case -12:
							mToast("还未登录");
							break;
						case 0:
							mToast("删除成功");
							list.remove(position);
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
							}
							// parseInt needs questionId to be a decimal integer string; otherwise
							// it throws NumberFormatException.
							FavoriteManager.getInstance().rmItemFromCollectList(
									Integer.parseInt(questionId));
							break;
						default:
							break;
						}
					}
				}.execute();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Short toast shown on this activity.
	 */
	private void mToast(String reminder) {
		Toast.makeText(MyCollectionsActivity.this,
				reminder, Toast.LENGTH_SHORT).show();
	}
}
