/*
 * Shows feedback entries held as JSON objects, and each row shows a numbered time line, the
 * feedback content and the service reply. Fields are read by key through JSONUtil: create_time,
 * content and answer. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.JSONUtil;

import org.json.JSONObject;

public class SuggestionListAdapter extends ArrayListAdapter<JSONObject> {

	public SuggestionListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater Inflater = LayoutInflater.from(mContext);
			convertView = Inflater.inflate(R.layout.item_suggestion_list, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.feedback_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.feededmessage);
			holder.tvAnswer = (TextView) convertView
					.findViewById(R.id.servicer_reply);
			convertView.setTag(holder);
		}

		JSONObject item = mList.get(position);
		String time = JSONUtil.getString(item, "create_time");
		// The number is the 1-based position, so the third row passes 3 and its create_time into
		// the suggestion_time format string.
		holder.tvTime.setText(mContext.getString(R.string.suggestion_time,
				(position + 1), time));
		holder.tvContent.setText(JSONUtil.getString(item, "content"));
		String answer = JSONUtil.getString(item, "answer");
		// TextUtils.isEmpty treats null and "" alike, so a missing or blank answer shows the
		// no_answer_text placeholder instead.
		if (TextUtils.isEmpty(answer)) {
			holder.tvAnswer.setText(R.string.no_answer_text);
		} else {
			holder.tvAnswer.setText(answer);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvTime = null;
		TextView tvContent = null;
		TextView tvAnswer = null;
	}

}
