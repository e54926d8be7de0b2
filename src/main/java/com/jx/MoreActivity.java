/*
 * Shows a grid menu whose cells come from three parallel static arrays (label string, tag and icon
 * selector), where index i of each array describes one MoreItem. getList builds those items once
 * in onCreate, and the same list feeds both the adapter and onItemClick. A tap is dispatched on
 * the tapped item's tag to start another screen. The on-screen back button and the hardware back
 * key both finish with the same exit animation.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.syrodex.acupoint.ServiceCentreActivity;
import com.welnenix.yangsheng.activity.AskDoctorActivity;
import com.welnenix.yangsheng.activity.MallActivity;
import com.jx.adapter.MoreAdapter;
import com.jx.bean.MoreItem;
import com.other.acupointEx.WeiXinActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 更多
 * 
 */
public class MoreActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	public static final String QUANZI = "quanzi";
	public static final String WENDAIFU = "wendaifu";
	public static final String WEIXINDINGYUE = "weixindingyue";
	public static final String SHANGCHENG = "shangcheng";
	public static final String FUWUZHONGXIN = "fuwuzhongxin";
	/**
	 * Order must match names and resIds: for example, index 2 pairs WEIXINDINGYUE with
	 * R.string.dingyue and the subscription selector.
	 */
	public static final String[] tags = { QUANZI,
			WENDAIFU, WEIXINDINGYUE, SHANGCHENG, FUWUZHONGXIN };
	public static final int[] names = { R.string.quanzi,
			R.string.wendaifu, R.string.dingyue, R.string.shangcheng,
			R.string.service_center };
	public static final int[] resIds = {
			R.drawable.selector_btn_more_forum,
			R.drawable.selector_btn_more_ask_doctor,
			R.drawable.selector_btn_more_subscription,
			R.drawable.selector_btn_more_store,
			R.drawable.selector_btn_more_service_center };
	private GridView mGridView;
	private Button mBack;
	private List<MoreItem> mList;
	private MoreAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		mGridView = (GridView) findViewById(R.id.gridview);
		mBack = (Button) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mList = getList();
		mAdapter = new MoreAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 
	 * 获取列表数据
	 * 
	 * @return
	 */
	private List<MoreItem> getList() {
		List<MoreItem> list = new ArrayList<MoreItem>();
		// The bound comes from names only, so tags or resIds shorter than names throws
		// ArrayIndexOutOfBoundsException, and any extra trailing entries are ignored.
		for (int i = 0; i < names.length; i++) {
			list.add(new MoreItem(getResources().getString(names[i]), tags[i],
					resIds[i]));
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mList is the same list given to MoreAdapter, so the grid position indexes it directly to
		// recover the tapped cell's tag.
		String tag = mList.get(position).getTag();
		// A tag matching none of the branches makes the tap do nothing.
		if (tag.equals(QUANZI)) {
			jump(QuanziActivity.class);
		} else if (tag.equals(WENDAIFU)) {
			jump(AskDoctorActivity.class);
		} else if (tag.equals(WEIXINDINGYUE)) {
			Intent intent = new Intent(this, WeiXinActivity.class);
			// Only this target receives the "tag" extra; the others go through jump with a bare
			// intent.
			intent.putExtra("tag", "ts");
			startActivity(intent);
		} else if (tag.equals(SHANGCHENG)) {
			jump(MallActivity.class);
		} else if (tag.equals(FUWUZHONGXIN)) {
			jump(ServiceCentreActivity.class);
		}
	}

	/**
	 * 
	 * 启动Activity
	 * 
	 * @param c
	 */
	private void jump(Class<? extends Activity> c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			// 0 disables the enter animation for the screen underneath, while activity_tran_up
			// plays as this screen exits.
			overridePendingTransition(0, R.anim.activity_tran_up);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Mirrors onClick so both exit paths animate alike; returning true consumes the key so the
		// default back handling does not run as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(0, R.anim.activity_tran_up);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
