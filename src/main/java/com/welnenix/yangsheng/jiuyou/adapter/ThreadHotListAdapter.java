/*
 * Binds hot-thread ThreadItems into rows of item_list_hotthread: title, author nickname, forum
 * icon and name, time, reply count, and one image view per image URL. The list is supplied at
 * construction through setList. Child views are cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

/**
 * 热帖适配器
 *
 */
public class ThreadHotListAdapter extends ArrayListAdapter<ThreadItem> {

    /**
     * Used as the context for the thumbnail views created in getView.
     */
    private Context mActivity;
    protected LayoutInflater mInflater;

    public static class ViewHolder {
        public TextView nike_name = null;
        public TextView content = null;
        public RemoteImageView2 forum_icon = null;
        public TextView creattime = null;
        public TextView replices = null;
        public TextView forum_name = null;
        public LinearLayout imgLayout = null;
    }

    /**
     * Constructs a new ThreadHotListAdapter.
     *
     * @param context The current context
     */
    public ThreadHotListAdapter(Context context, ArrayList<ThreadItem> list) {
        super(context);
        this.mActivity = context;
        setList(list);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Reuses the cached child views and overwrites each of them, including the thumbnail strip,
     * for the item at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_hotthread, null);
            holder.forum_icon = (RemoteImageView2) convertView.findViewById(R.id.jyq_hot_image_fourm);
            holder.nike_name = (TextView) convertView.findViewById(R.id.jyq_hot_username);
            holder.forum_name =(TextView) convertView.findViewById(R.id.jyq_hot_fourm);
            holder.content = (TextView) convertView.findViewById(R.id.jyq_hot_title);

            holder.creattime = (TextView) convertView.findViewById(R.id.jyq_hot_time);
            holder.replices = (TextView) convertView.findViewById(R.id.jyq_hot_replies);
            holder.imgLayout= (LinearLayout) convertView.findViewById(R.id.jyq_hot_pic_list);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThreadItem ti  = getList().get(position);
        holder.content.setText(ti.getTitle());
        holder.nike_name.setText(ti.getNickname());
        // The default image is reset on every bind, before the forum icon URL is set.
        holder.forum_icon.setDefaultImage(R.drawable.icon1, true);
        holder.forum_icon.setImageUrl(ti.getForumicon());
        holder.creattime.setText(ti.getCreatTime());
        holder.forum_name.setText(ti.getForumname());
        // Appending "" passes a String to setText, so the count is shown as text.
        holder.replices.setText(ti.getReplies()+"");
        ArrayList<String> list = ti.getImg();
        int len=list.size();
        // Recycled rows keep the thumbnails of their previous item, so the strip is emptied before
        // refilling.
        holder.imgLayout.removeAllViews();
        for(int i=0;i<len;i++){

        	RemoteImageView2 img = new RemoteImageView2(mActivity);
        	// Each thumbnail is fixed at 150 by 150 pixels.
        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(150,150);
            img.setLayoutParams(params);
        	img.setImageUrl(list.get(i));
        	holder.imgLayout.addView(img);

        	
        }
        return convertView;
    }
}
