/*
 * Shows preview thumbnails of images queued for upload, each with a close button that is visible
 * only when the item's showDelete flag is set. Tapping a thumbnail flips that flag and redraws the
 * list. Tapping close reports the row's position to the CancelListener registered through
 * setCancelListener, if one is set.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.model.JYQImgUploadItem;

public class ImageListAdapter extends ArrayListAdapter<JYQImgUploadItem> {
    protected LayoutInflater mInflater;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call before
     * using it.
     */
    private ViewHolder holder;
    private CancelListener mCancelListener;

    public ImageListAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_jyq_img_prv, null);
            holder.image = (ImageView) convertView.findViewById(R.id.jyq_img_prv);
            holder.close = (ImageView) convertView.findViewById(R.id.close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JYQImgUploadItem item = getList().get(position);
        Bitmap imgBitmap = item.getPreviewBitmap();
        holder.image.setImageBitmap(imgBitmap);
        if (item.isShowDelete()) {
            holder.close.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the close button out of the layout entirely when deleting is not offered.
            holder.close.setVisibility(View.GONE);
        }

        // Fresh listeners are created on each bind, so each one carries the position this recycled
        // row now shows.
        holder.image.setOnClickListener(new MyOnClickListener(position));
        holder.close.setOnClickListener(new MyOnClickListener(position));

        return convertView;
    }


    public void setCancelListener(CancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public interface CancelListener {
        public void cancel(int position);
    }

    public static class ViewHolder {
        public ImageView image = null;
        public ImageView close = null;
    }

    class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.jyq_img_prv) {
                // Tapping the image toggles the delete button
                getList().get(position).setShowDelete(!getList().get(position).isShowDelete());
                // notifyDataSetChanged makes getView run again, and that rerun is what shows or
                // hides the close button after the flag flips.
                notifyDataSetChanged();
            } else if (v.getId() == R.id.close) {
                // With no listener registered, a tap on close does nothing.
                if (mCancelListener != null) {
                    mCancelListener.cancel(position);
                }
            }
        }
    }


}
