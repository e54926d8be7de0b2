/*
 * Shows customer-service contacts loaded from a web service in three views: an expandable list of
 * consultation groups, a grid of QQ numbers and a list of phone numbers. onCreate wires the views
 * and starts LoadConsultGroupTask, which fetches the groups off the main thread. Its onPostExecute
 * stores them in mConsultGroups, which ConsultAdapter reads, and copies the codes of the groups
 * with id "qq" and "tel" into the grid and list adapters. A pull-down reruns the same task, and a
 * tap on any entry goes to callQQ or callPhone. The Tencent and WPA objects created in onCreate
 * are released in onDestroy.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.shop.model.ConsultGroup;
import com.welnenix.yangsheng.shop.model.ConsultItem;
import com.welnenix.yangsheng.view.LoadingBar;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends Base2Activity implements ExpandableListView.OnChildClickListener,
		PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
	private PullToRefreshExpandableListView mPullRefreshView;
	
	private ExpandableListView mConsultList;
	
	/**
	 * Null until the first successful load; getGroupCount treats null as zero groups, so the list
	 * shows nothing before data arrives.
	 */
	private ArrayList<ConsultGroup> mConsultGroups;
	
	private ConsultAdapter mConsultAdapter;
	
	private LoadingBar mLoadingBar;
	
	private Tencent mTencent;
	
	private WPA mWPA;
	
	private GridView mGridView;
	private ArrayAdapter<String> gvAdapter;
	
	private ListView mListView;
	private ArrayAdapter<String> lvAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView2(R.layout.activity_customer_service);
		
		setCaption(R.string.choice_consult);
		
		mPullRefreshView = (PullToRefreshExpandableListView) findViewById2(R.id.pull_refresh_view);
		// Only pull-from-start is enabled, so refreshes come through onPullDownToRefresh and
		// onPullUpToRefresh is left empty.
		mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshView.setOnRefreshListener(this);
		
		mConsultList = mPullRefreshView.getRefreshableView();
		// Removing the built-in indicator leaves getGroupView to draw its own arrow for the
		// expanded and collapsed states.
		mConsultList.setGroupIndicator(null);
		mConsultList.setOnChildClickListener(this);
		
		mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
		
		mConsultAdapter = new ConsultAdapter();
		mConsultList.setAdapter(mConsultAdapter);
		
		mGridView = (GridView) findViewById2(R.id.gv_qq_service);
		// A transparent selector hides the default highlight when a cell is tapped.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvAdapter = new ArrayAdapter<String>(this, R.layout.item_qq_phone);
		mGridView.setAdapter(gvAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each cell holds a QQ code string put there by onPostExecute, and it is passed to
				// callQQ unchanged.
				callQQ(gvAdapter.getItem(position));
			}
		});
		
		mListView = (ListView) findViewById2(R.id.lv_phone_service);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvAdapter = new ArrayAdapter<String>(this, R.layout.item_qq_phone);
		mListView.setAdapter(lvAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callPhone(lvAdapter.getItem(position));
			}
		});
		
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// WPA is built from the Tencent instance's token, so mTencent must exist first; onDestroy
		// releases them in the reverse order.
		mWPA = new WPA(this, mTencent.getQQToken());
		
		// The bar stays visible until onPostExecute hides it, whether the load succeeds or fails.
		mLoadingBar.show();
		new LoadConsultGroupTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWPA.releaseResource();
		mWPA = null;
		
		mTencent.releaseResource();
		mTencent = null;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// An item of type "qq" opens a chat and "tel" places a call; any other type does nothing,
		// but returning true still marks the click as handled.
		ConsultItem item = mConsultAdapter.getChild(groupPosition, childPosition);
		String type = item.getType();
		
		if ("qq".equals(type)) {
			callQQ(item.getCode());
		} else if ("tel".equals(type)) {
			callPhone(item.getCode());
		}
		
		return true;
	}
	
	private void callPhone(String phoneNumber) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// The code is prefixed with the tel scheme, so "123" becomes "tel:123"; ACTION_CALL dials
		// at once instead of opening the dialer.
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		
		startActivity(callIntent);
	}
	
	private void callQQ(String qqNumber) {
		// A nonzero return counts as failure, and the toast shows that code.
		int ret = mWPA.startWPAConversation(this, qqNumber, "");
		if (ret != 0) {
			String errorMsg = "start WPA conversation failed. error:" + ret;
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		new LoadConsultGroupTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {}
	
	private class ConsultAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		
		public ConsultAdapter() {
			mInflater = getLayoutInflater();
		}
		
		@Override
		public int getGroupCount() {
			return mConsultGroups == null ? 0 : mConsultGroups.size();
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			ConsultGroup group = mConsultGroups.get(groupPosition);
			return group.getChildCount();
		}
		
		@Override
		public ConsultGroup getGroup(int groupPosition) {
			return mConsultGroups.get(groupPosition);
		}
		
		@Override
		public ConsultItem getChild(int groupPosition, int childPosition) {
			return getGroup(groupPosition).getChild(childPosition);
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are simply positions; hasStableIds returns true on that basis.
			return groupPosition;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				// The ViewHolder is stored as the view's tag so that recycled rows skip the
				// findViewById lookups.
				convertView = mInflater.inflate(R.layout.expand_list_group_item, null);
				holder.mTextView = (TextView) convertView.findViewById(R.id.text_view);
				holder.mIconView = (ImageView) convertView.findViewById(R.id.icon_view);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ConsultGroup group = getGroup(groupPosition);
			if (isExpanded) {
				holder.mIconView.setImageResource(R.drawable.arrow_expend_down);
			} else {
				holder.mIconView.setImageResource(R.drawable.arrow_expend_right);
			}
			
			holder.mTextView.setText(group.getName());
			
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_single_choice_item, null);
			}
			
			// The cast requires the root of list_single_choice_item to be a TextView.
			TextView tv = (TextView) convertView;
			// Keeps the layout's left padding and sets top and bottom to 10 pixels and right to 0.
			tv.setPadding(tv.getPaddingLeft(), 10, 0, 10);
			ConsultItem item = getChild(groupPosition, childPosition);
			tv.setText(item.getCode());
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	private class LoadConsultGroupTask extends AsyncTask<Void, Void, ArrayList<ConsultGroup>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<ConsultGroup> doInBackground(Void... params) {
			// Stays null if the host cannot be resolved; onPostExecute treats that like an empty
			// list.
			ArrayList<ConsultGroup> groups = null;
			try {
				groups = WebCommonService.getConsultGroups(CustomerServiceActivity.this);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return groups;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ConsultGroup> result) {
			// Both progress indicators are stopped before the result is checked, so a failed
			// refresh does not leave a spinner running.
			mLoadingBar.hide();
			mPullRefreshView.onRefreshComplete();
			
			// On failure, the previous mConsultGroups and the grid and list contents are kept, and
			// only the no-network hint is shown.
			if (result == null || result.isEmpty()) {
				mLoadingBar.showHintsOnly(R.string.has_no_network);
				return;
			}
			
			mConsultGroups = result;
			mConsultAdapter.notifyDataSetChanged();
			
			// These start as new ConsultGroup objects and are replaced by the loaded group whose
			// id matches; if several groups share an id, the last one wins.
			ConsultGroup qq = new ConsultGroup();
			ConsultGroup phone = new ConsultGroup();
			
			// pick the QQ and phone groups out of the loaded groups
			for (int i = 0; i < mConsultGroups.size(); i++) {
				if (mConsultGroups.get(i).getId().equals("qq")) {
					qq = mConsultGroups.get(i);
				} else if (mConsultGroups.get(i).getId().equals("tel")) {
					phone = mConsultGroups.get(i);
				}
			}
			
			if ((qq != null) && (qq.getConsultItems().size() > 0)) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < qq.getConsultItems().size(); i++) {
					list.add(qq.getConsultItems().get(i).getCode());
				}
				// Clearing before addAll makes a refresh replace the QQ codes instead of appending
				// them to the earlier ones.
				gvAdapter.clear();
				gvAdapter.addAll(list);
				gvAdapter.notifyDataSetChanged();
			}
			
			if ((phone != null) && (phone.getConsultItems().size() > 0)) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < phone.getConsultItems().size(); i++) {
					list.add(phone.getConsultItems().get(i).getCode());
				}
				// As with the grid, the phone codes from an earlier load are dropped before the
				// new ones are added.
				lvAdapter.clear();
				lvAdapter.addAll(list);
				lvAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * Caches the text and arrow views of a group row; getGroupView attaches it to the row through
	 * its tag.
	 */
	class ViewHolder {
		TextView mTextView;
		ImageView mIconView;
	}
}
