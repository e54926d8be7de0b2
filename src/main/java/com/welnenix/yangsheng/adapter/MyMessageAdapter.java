package com.welnenix.yangsheng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the message list. The rows are decoded once, at construction, from the raw records
 * in list into pushData.
 */
public class MyMessageAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> contentURLs = new ArrayList<Map<String, String>>();
	private final int HASNOREAD = 0;

	private List<HashMap<String, Object>> list;
	private Context context;
	private LinearLayout layoutNoMessage;
	private List<Map<String, Object>> pushData;
	private String now;

	@SuppressLint("SimpleDateFormat")
	public MyMessageAdapter(List<HashMap<String, Object>> list, LinearLayout layoutNoMessage,
			Context context) {
		super();
		this.list = list;
		this.layoutNoMessage = layoutNoMessage;
		this.context = context;
		// now is fixed when the adapter is built. It is compared with the first ten characters of
		// each push time, so both must use the "yyyy-MM-dd" layout.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date mDate = new Date();
		now = format.format(mDate);// 格式化后的当前日期
		// This must run before the first getView, which reads pushData by position.
		parseData();
	}

	@Override
	public int getCount() {
		// layoutNoMessage is the empty-state view. It is shown when there are no records and hidden
		// otherwise.
		if (list != null && list.size() != 0) {
			layoutNoMessage.setVisibility(View.GONE);
			return list.size();
		} else {
			layoutNoMessage.setVisibility(View.VISIBLE);
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_mymessage, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.text_message);
			holder.time = (TextView) convertView.findViewById(R.id.text_receiveDate);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_messagetitle);
			holder.icon = (RemoteImageView2) convertView
					.findViewById(R.id.image_messageicon);
			holder.redPoint = (ImageView)convertView.findViewById(R.id.image_red_point);
			convertView.setTag(holder);
		}
		holder = (MyHolder) convertView.getTag();
		// The position tag lets findViewWithTag(position) below find this row's red dot.
		holder.redPoint.setTag(position);
		Map<String, Object> hashMap = pushData.get(position);
		int tag = (int) hashMap.get("tag");
		@SuppressWarnings("unchecked")
		Map<String, String> values = (Map<String, String>) hashMap.get("values");
		holder.title.setText(values.get("title"));
		String day = values.get("time");
		// The time must have at least ten characters or substring throws. A time whose day matches
		// now shows as 今天 plus everything from index 11; any other day shows only the date.
		String pushDay = day.substring(0,10);
		if (pushDay.equals(now))
			holder.time.setText("今天 " + day.substring(11));
		else
			holder.time.setText(pushDay);
		String mContent = values.get("content");
		holder.content.setText(mContent);
		holder.icon.setDefaultImage(R.drawable.login_icon_2, true);
		holder.icon.setImageUrl(values.get("user_icon"));
		String mContent_url = values.get("content_url");
		HashMap<String,String> mMap = new HashMap<String,String>();
		mMap.put("content", mContent);
		mMap.put("content_url", mContent_url);
		// Entries are appended in the order rows are first bound. Appending stops once the list is
		// as long as pushData.
		if (contentURLs.size() < pushData.size()) 
			contentURLs.add(mMap);
		ImageView redPoint = (ImageView) convertView.findViewWithTag(position);
		// A tag of 0 (HASNOREAD) shows the red dot; any other value hides it.
		if (tag == HASNOREAD) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
		return convertView;
	}

	class MyHolder {

		private RemoteImageView2 icon;
		private TextView title;
		private TextView time;
		private TextView content;
		private ImageView redPoint;
	}

	/**
	 * Each record's content must be JSON with a "data" object. Only type "system" is kept. A
	 * record with bad JSON or a missing key is logged and left out, so pushData can be shorter
	 * than list.
	 */
	private void parseData() {
		pushData = new ArrayList<Map<String, Object>>();
		JSONObject obj;
		HashMap<String, Object> map;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> hashMap = new HashMap<String, Object>();
			map = list.get(i);
			String pushContent = (String) map.get("content");
			// tag and _id must be Integer values; a null value throws when unboxed.
			int tag = (int) map.get("tag");
			int id = (int) map.get("_id");
			hashMap.put("tag", tag);
			hashMap.put("id", id);
			try {
				obj = new JSONObject(pushContent).getJSONObject("data");
				if (obj.getString("type").equals("system")) {
					JSONObject message = obj.getJSONObject("message");
					Map<String, String> values = new HashMap<String, String>();

					values.put("time", message.getString("time"));
					values.put("title", message.getString("title"));
					values.put("content", message.getString("content"));
					values.put("user_icon", message.getString("user_icon"));
					values.put("content_url", message.getString("content_url"));
					hashMap.put("values", values);
					pushData.add(hashMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		MyLog.logi("TAG", "size:"+pushData.size()+"toString:---" + pushData.toString());
	}
	/**
	 * This returns the adapter's own list, which getView keeps adding to.
	 */
	public ArrayList<Map<String, String>> getText(){
		return contentURLs;
	}

}
