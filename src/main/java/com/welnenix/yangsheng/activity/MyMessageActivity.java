/*
 * Shows the push messages stored in DatabaseMessage. Tapping a message opens its details; a long
 * press deletes one message and the header button clears all of them, each after a confirmation
 * dialog. getPushList copies the cursor rows into maps keyed by CONTENT, TAG and _ID. The list
 * goes to pushList, which is passed to MyMessageAdapter; deletions remove entries from pushList
 * and then notify the adapter. onCreate, onRestart and onResume all reload the list and rebuild
 * the UI, so coming back from the detail screen shows the updated read flags.
 */
package com.welnenix.yangsheng.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MyMessageAdapter;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends Base2Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	public static final String CONTENT = "content";// 数据库元组内容键
	public static final String TAG = "tag";// 数据库元组阅读键
	public static final String _ID = "_id";// 数据库元组标识键
	private List<HashMap<String, Object>> pushList; // 本地数据库的元组列表（消息列表）
	private DatabaseMessage db;//数据库
	private LinearLayout noMessageLayout;//提示布局
	private MyMessageAdapter adapter;//列表适配器
	private ListView lv;// 列表
	private final boolean HASREAD = true;//已读标志
	private TextView delect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_mymessage);
		pushList = getPushList();// 获得数据库中的元组列表
		initUI();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		pushList = getPushList();// 获得数据库中的元组列表
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pushList = getPushList();// 获得数据库中的元组列表
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		setCaption(R.string.my_message);
		noMessageLayout = (LinearLayout) findViewById2(R.id.layout_nomessage_message);
		lv = (ListView) findViewById2(R.id.lv_mymessage);
		delect = (TextView) findViewById2(R.id.referBtn);
		// The clear button is set up only when messages exist. With an empty list, its visibility
		// stays as the layout left it.
		if (pushList.size()>0){
			delect.setVisibility(View.VISIBLE);
			delect.setText("清空");
			delect.setOnClickListener(this);
		}

		// Each initUI call builds a new adapter around the list that was just read.
		adapter = new MyMessageAdapter(pushList, noMessageLayout, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
	}

	/**
	 * 从数据库读取元组（消息数据）
	 * 
	 * @return 元组列表
	 */
	private List<HashMap<String, Object>> getPushList() {
		db = DatabaseMessage.getInstance(mContext);
		Cursor cursor = db.query();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			String content = cursor.getString(cursor.getColumnIndex(CONTENT));
			// TAG is read as an int, so the boolean read flag written by setReadable comes back as
			// 0 or 1.
			int tag = cursor.getInt(cursor.getColumnIndex(TAG));
			int _id = cursor.getInt(cursor.getColumnIndex(_ID));
			data.put(CONTENT, content);
			data.put(TAG, tag);
			data.put(_ID, _id);
			list.add(data);
		}
		// Every row is copied before the cursor is closed, and the cursor is closed before the
		// database.
		cursor.close();
		dbClose(db);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int layoutID = view.getId();
		if (layoutID == R.id.layout_item_mymessage) {// 如布局ID为消息列表项
			// 获得文本信息列表
			ArrayList<Map<String, String>> text = adapter.getText();
			// The same position indexes adapter.getText() and, through setReadable, pushList, so
			// both must keep the order of the query.
			Map<String, String> t = text.get(position);
			// 开启详情界面并且携带信息
			Intent intent = new Intent(MyMessageActivity.this,
					MessageDetailsActivity.class);
			intent.putExtra("contentUrl", t.get("content_url"));
			intent.putExtra("content", t.get("content"));
			// The flag is written before the detail screen starts, and the reload on return shows
			// it.
			setReadable(position);// 设置阅读标志
			startActivity(intent);
		} else {
			super.itemClick(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		boolean handled = false;
		// The row id comes from a fresh query, while the removal is done on pushList. Both come
		// from the same query order, so the positions match as long as the table has not changed
		// in between.
		final List<HashMap<String, Object>> list = getPushList();
		int len = pushList.size();
		int layoutID = view.getId();
		if (layoutID == R.id.layout_item_mymessage) {
			handled = true;
			MyAlertDialog dialog = new MyAlertDialog(MyMessageActivity.this).builder();
			dialog.setTitle("温馨提示");
			dialog.setMsg("真的要删除该条消息吗？");
			dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.setPositiveButton(getString(R.string.confirm),new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// getPushList stored _ID as an Integer, so this cast matches.
					int oid = (Integer) list.get(position).get(MyMessageActivity._ID);
					pushList.remove(position);
					db.delete(oid);// 删除元组
					adapter.notifyDataSetChanged();
					dbClose(db);
				}
			});
			dialog.show();
		}
		return handled;
	}
	
	/**
	 * 设置阅读标志
	 * 
	 * @param position
	 *            列表项的位置
	 */
	private void setReadable(int position) {
		DatabaseMessage db = DatabaseMessage.getInstance(mContext);
		int len = pushList.size();
		int oid = (Integer) pushList.get(position).get(_ID);
		ContentValues cv = new ContentValues();
		// ContentValues stores the boolean true as the integer 1 in SQLite.
		cv.put(TAG, HASREAD);
		db.update(cv, oid);
		dbClose(db);
	}

	/**
	 * 关闭数据库
	 * 
	 * @param db
	 */
	public void dbClose(DatabaseMessage db) {
		if (db != null) {// 如果数据库不为空，则关闭数据库
			db.close();
		}
	}

	@Override
	public void onClick(View v) {
		MyAlertDialog dialog = new MyAlertDialog(MyMessageActivity.this).builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg("真的要清空所有的消息吗？");
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				db = DatabaseMessage.getInstance(MyMessageActivity.this);
				// Passing the list to its own removeAll empties it. The button is then hidden,
				// since nothing is left to clear.
				pushList.removeAll(pushList);
				db.deleteAll();// 删除全部元组
				adapter.notifyDataSetChanged();
				delect.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}
}
