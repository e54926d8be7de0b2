package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

/**
 * Famous-doctor rows: head icon and name (loaded through the user manager, as the doctor page
 * does) and the doctor's introduction. The row id is the list index, which MainMasterPage uses to
 * pick the clicked doctor.
 */
public class MasterItemAdapter extends ArrayListAdapter<DoctorDatumItem> {
	private LayoutInflater mInflater = null;

	public MasterItemAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.master_item, null);
			holder = new ViewHolder();
			holder.mIcon = (RemoteImageView2) convertView.findViewById(R.id.iv_teacher);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			holder.mIntroduction = (TextView) convertView.findViewById(R.id.tv_teacher_intr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoctorDatumItem item = getList().get(position);
		// Defaults first, so a recycled row does not show the previous doctor until the user
		// manager calls back.
		holder.mIcon.setDefaultImage(R.drawable.icon_doctor_default, true);
		holder.mName.setText(item.getmUserName());
		String introduction = item.getmIntroduction();
		if (introduction == null) {
			introduction = "";
		}
		holder.mIntroduction.setText(introduction.replace("<br>", "\n").replace("</br>", "\n"));

		final ViewHolder finalHolder = holder;
		final String username = item.getmUserName();
		holder.mName.setTag(username);
		MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
			@Override
			public void UpdataUI(UserItem user) {
				// The row may have been reused for another doctor meanwhile.
				if (username.equals(finalHolder.mName.getTag())) {
					finalHolder.mIcon.setImageUrl(user.getHeadIconUrl());
					finalHolder.mName.setText(user.getShowName());
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView2 mIcon = null;
		TextView mName = null;
		TextView mIntroduction = null;
	}
}
