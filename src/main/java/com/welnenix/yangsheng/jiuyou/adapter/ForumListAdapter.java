/*
 * Renders a circle's forum rows and lets a logged-in user join or leave a forum from each row.
 * getView recycles rows through a ViewHolder. It shows the action button only for items whose
 * ifDef is 0, and it picks the button image from myJoin. Tapping the button sends a user who is
 * not logged in to LoginActivity. Otherwise it sets the host activity's result code to 1 and calls
 * WebJyqService.addForum; on success it flips the item's myJoin and the button image, so the row
 * matches without rebuilding the list.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.JyqCirActivity;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.net.UnknownHostException;

public class ForumListAdapter extends ArrayListAdapter<ForumItem> {

    JyqCirActivity mActivity;

    public ForumListAdapter(Context context) {
        super(context);
        // The cast throws ClassCastException for any other context, and the click handler depends
        // on this activity to start login and to set its result code.
        this.mActivity = (JyqCirActivity) context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected LayoutInflater mInflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_jyq_circle_more_list, null);

            holder.forum_icon = (RemoteImageView2) convertView.findViewById(R.id.jyq_cir_more_image_head);
            holder.forum_name = (TextView) convertView.findViewById(R.id.jyq_cir_more_name);
            holder.content = (TextView) convertView.findViewById(R.id.jyq_cir_more_decs);
            holder.forum_img_act = (ImageView) convertView.findViewById(R.id.jyq_cir_more_act);
            holder.DayHits = (TextView) convertView.findViewById(R.id.jyq_cir_more_dayhits);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ForumItem forumItem = getList().get(position);
        holder.content.setText(forumItem.getDesc());
        // Example: ifDef 0 with myJoin 1 shows the cancel image, and ifDef 0 with myJoin 0 shows
        // the add image. A nonzero ifDef hides the button with INVISIBLE rather than GONE, so the
        // row keeps its space.
        if (0 == forumItem.getIfDef()) {
            holder.forum_img_act.setVisibility(View.VISIBLE);
            if (0 != forumItem.getMyJoin()) {
                holder.forum_img_act.setImageResource(R.drawable.btn_quanzi_cancel);
            } else {
                holder.forum_img_act.setImageResource(R.drawable.btn_quanzi_add);
            }
        } else {
            holder.forum_img_act.setVisibility(View.INVISIBLE);
        }

        holder.forum_icon.setDefaultImage(R.drawable.icon1, true);


        try {
            holder.forum_icon.setImageUrl(forumItem.getIcon());
        } catch (Exception e) {
        }
        holder.forum_icon.setImageUrl(forumItem.getIcon());
        holder.forum_name.setText(forumItem.getName());
        holder.DayHits.setText("今日：" + forumItem.getDayHits());
        // A new listener is attached on every bind, replacing the one left by the recycled row's
        // previous item, so a tap acts on the forumItem captured in this call.
        holder.forum_img_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isLoginOK()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // The result code is set before the request and whatever its outcome.
                    mActivity.setResultCode(1);
                    if (0 == forumItem.getMyJoin()) {
                        boolean addFlag = false;
                        try {
                            // The second argument is 0 on this branch, where myJoin is 0, and 1 on
                            // the branch below. If the host lookup fails, addFlag stays false, so
                            // the item and the image stay as they were.
                            addFlag = WebJyqService.addForum(MyApp.sUserInfo.mUsername, 0, forumItem.getId(), forumItem.getName());
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        if (addFlag) {
                            // Updating the item keeps the model in step with the new image, so a
                            // later rebind of this row shows the same state.
                            forumItem.setMyJoin(1);
                            ((ImageView) v).setImageResource(R.drawable.btn_quanzi_cancel);
                        }
                    } else {
                        boolean addFlag = false;
                        try {
                            addFlag = WebJyqService.addForum(MyApp.sUserInfo.mUsername, 1, forumItem.getId(), forumItem.getName());
                        } catch (UnknownHostException e) {
                            e.printStackTrace();

                        }

                        if (addFlag) {
                            forumItem.setMyJoin(0);
                            ((ImageView) v).setImageResource(R.drawable.btn_quanzi_add);
                        }
                    }
                }
            }
        });


        return convertView;
    }

    public static class ViewHolder {
        public TextView content = null;
        public RemoteImageView2 forum_icon = null;
        public ImageView forum_img_act = null;
        public TextView DayHits = null;
        public TextView forum_name = null;
    }
}
