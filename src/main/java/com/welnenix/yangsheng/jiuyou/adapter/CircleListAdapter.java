/*
 * Builds one list row per ForumItem, showing its icon, name, description, user count and today's
 * hits. A ViewHolder is stored as each inflated row's tag, so the five child views are looked up
 * only once per row and then reused when the list recycles it. Each getView call fills that holder
 * from the item at the given position in the adapter's list.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class CircleListAdapter extends ArrayListAdapter<ForumItem>
{
    protected LayoutInflater mInflater;

    public CircleListAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's layout parameters are not
            // resolved against the list; the list attaches the returned row itself.
            convertView = mInflater.inflate(R.layout.item_jyq_circle_list, null);

            holder.forum_icon = (RemoteImageView2) convertView.findViewById(R.id.jyq_cir_image_head);
            holder.forum_name = (TextView) convertView.findViewById(R.id.jyq_cir_name);
            holder.content = (TextView) convertView.findViewById(R.id.jyq_cir_decs);
            holder.userNum = (TextView) convertView.findViewById(R.id.jyq_cir_userNum);
            holder.day = (TextView) convertView.findViewById(R.id.jyq_cir_day);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ForumItem threadItem = getList().get(position);
        holder.content.setText(threadItem.getDesc());

        // The default image is set again on every bind, before the URL, because a recycled row's
        // icon view still holds state from the item it showed before.
        holder.forum_icon.setDefaultImage(R.drawable.icon1, true);
        holder.forum_icon.setImageUrl(threadItem.getIcon() );

        holder.forum_name.setText(threadItem.getName());
        // Appending to an empty string makes setText receive text rather than a number, which
        // setText(int) would treat as a string resource id.
        holder.userNum.setText(threadItem.getUserNum() + "");
        holder.day.setText("今日:" + threadItem.getDayHits());


        return convertView;
    }

    public static class ViewHolder {
        public TextView content = null;
        public RemoteImageView2 forum_icon = null;

        public TextView userNum = null;
        public TextView forum_name = null;
        public TextView day = null;
    }
}
