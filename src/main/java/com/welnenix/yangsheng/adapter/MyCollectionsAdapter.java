/*
 * Lists the user's saved items of one kind, chosen by the type given to the constructor: doctor
 * questions, circle posts or news. getCount also shows the hint layout when the list is null or
 * empty and hides it otherwise. getView fills the shared item_list_common row for that type. For
 * every type but NEWS, it then asks UserManager for the author and fills the avatar and name when
 * the answer comes back. removeDataAtPosition edits the list that was passed in and redraws.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MyCollectionsActivity;
import com.welnenix.yangsheng.model.CollectionMode;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionsAdapter extends BaseAdapter {
	private final int HAS_PIC = 1;

	private List<CollectionMode> data;
	private Context context;
	private LinearLayout layout_hint;
	private int type;
	private String headIconUrl;

	public MyCollectionsAdapter(List<CollectionMode> data, Context context,
			LinearLayout layout_hint, int type) {
		this.data = data;
		this.context = context;
		this.layout_hint = layout_hint;
		this.type = type;
	}

	@Override
	public int getCount() {
		int count = 0;
		// The list calls getCount whenever it lays out, so the hint follows the data: an empty
		// list gives 0 rows and a visible hint, and a list of 3 gives 3 rows and a hidden hint.
		if (data != null && data.size() != 0) {
			layout_hint.setVisibility(View.GONE);
			count = data.size();
		} else {
			layout_hint.setVisibility(View.VISIBLE);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes from the same list object the caller passed in, so the caller sees the removal too;
	 * an index outside 0 to size-1 does nothing.
	 */
	public void removeDataAtPosition(int position) {
		if (position < 0 || position >= data.size()) {
			// 如果没有这个position
			return;
		}
		data.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			MyHolder holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_common, null);
			// The comment bar is hidden once, when the row is inflated; no branch shows it again.
			convertView.findViewById(R.id.layout_commentbar).setVisibility(
					View.GONE);
			holder.headIcon = (RemoteImageView2) convertView
					.findViewById(R.id.image_head_item_common);
			holder.hasrecord = (ImageView) convertView
					.findViewById(R.id.image_hasrecord_item_common);
			holder.hasPic = (ImageView) convertView
					.findViewById(R.id.image_has_pic_item_common);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_title_item_common);
			holder.time = (TextView) convertView
					.findViewById(R.id.text_date_item_common);
			holder.content = (TextView) convertView
					.findViewById(R.id.text_content_item_common);
			convertView.setTag(holder);
		}
		final MyHolder holder = (MyHolder) convertView.getTag();
		CollectionMode item = data.get(position);
		String username = null;
		String content = null;
		// Each branch sets the row fields for its type; NEWS leaves username and content null and
		// fills the title, text and picture itself.
		switch (type) {
		case MyCollectionsActivity.ASK_DOCTOR:
			username = item.getUsername();
			if (item.getHasrecord() == 1) {
				holder.hasrecord.setVisibility(View.VISIBLE);
			} else {
				holder.hasrecord.setVisibility(View.GONE);
			}
			holder.time.setText(item.getCreate_time());
			if (item.getHasrecord() == 1) {
				holder.hasrecord.setVisibility(View.VISIBLE);
			} else {
				holder.hasrecord.setVisibility(View.GONE);
			}
			content = item.getContent();
			break;
		case MyCollectionsActivity.CIRCLE:
			username = item.getCreated_userid();
			content = item.getSubject();
			holder.time.setText(item.getCreated_time());
			// The picture marker shows only when ifupload equals HAS_PIC, which is 1.
			if (item.getIfupload() == HAS_PIC) {
				holder.hasPic.setVisibility(View.VISIBLE);
			} else {
				holder.hasPic.setVisibility(View.GONE);
			}
			break;
		case MyCollectionsActivity.NEWS:
			holder.title.setText(item.getUsername());
			holder.title.setTextSize(16);
			holder.title.setSingleLine(true);
			holder.time.setText(item.getCreate_time());
			holder.content.setText(item.getContent());
			holder.content.setTextSize(14);

			// The default image is set before ImageLoader loads the news picture into the avatar
			// view.
			holder.headIcon.setDefaultImage(R.drawable.login_icon_2, true);
			ImageLoader.getInstance().displayImage(item.getPicture_url(),
					holder.headIcon,
					ImageOptionsUtils.onCreateImageOptions());

			break;
		}
		if (type != MyCollectionsActivity.NEWS) {
			// Smiley codes are replaced only in non-empty text; null or empty content is set as it
			// is.
			if (!TextUtils.isEmpty(content)) {
				SmileyParser smileyParser = new SmileyParser(context);
				CharSequence replaceContent = smileyParser.replace(content);

				holder.content.setText(replaceContent);
			} else {
				holder.content.setText(content);
			}
		}
		if (type != MyCollectionsActivity.NEWS) {
			// The requested user is saved in the holder; when the lookup answers after the row has
			// been recycled for another user, the names differ and the answer is dropped, and
			// TextUtils.equals also counts two nulls as equal.
			final String requestedUser = username;
			holder.requestedUser = requestedUser;
			MyApp.getUserManager().getUser(username,
					new UserManager.LoadCompletClink() {
						@Override
						public void UpdataUI(UserItem item) {
							if (!TextUtils.equals(holder.requestedUser, requestedUser)) {
								return;
							}
							// headIconUrl is a single field shared by all rows and holds the last
							// avatar URL loaded.
							headIconUrl = item.getHeadIconUrl();
							holder.headIcon
									.setDefaultImage(R.drawable.login_icon_2, true);
							holder.headIcon.setImageUrl(headIconUrl);
							holder.title.setText(item.getShowName());
						}
					});
		}
		return convertView;
	}

	class MyHolder {
		private RemoteImageView2 headIcon;
		private ImageView hasrecord;
		private ImageView hasPic;
		private TextView title;
		private TextView time;
		private TextView content;
		private String requestedUser;
	}
}
