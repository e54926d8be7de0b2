/*
 * Shows a list of strings as TextViews, one per entry. Each view's click is forwarded with its
 * position to the listener set through setOnItemClickListener, using the AdapterView given at
 * construction as the parent. setSelection and setDataLst store their values and refresh through
 * notifyDataSetChanged; replacing the data also resets the selection to 0.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaSearchAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Held by reference, not copied, and must not be null since getCount calls size on it.
     */
    private ArrayList<String> mData;
    private int mResource;
    private int mSelection = 0;
    private LayoutInflater mInflater;
    private AdapterView.OnItemClickListener mClickListener = null;
    private AdapterView<?> mParent = null;

    public HaSearchAdapter(Context c, ArrayList<String> datalst,
            int resource, AdapterView<?> parent) {
        mContext = c;
        mData = datalst;
        mResource = resource;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParent = parent;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public int getSelection() {
        return mSelection;
    }

    public void setSelection(int sl) {
        mSelection = sl;
        this.notifyDataSetChanged();
    }


    public void setDataLst(ArrayList<String> datalst) {
        mData = datalst;
        mSelection = 0;
        this.notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    // 转将部分数据封装到内部类中
    public class ItemViewClick implements View.OnClickListener {
        /**
         * Fixed when getView attaches the listener; each getView call attaches a new one, so
         * recycled views report their current row.
         */
        int mPos;

        ItemViewClick(int position) {
            mPos = position;
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // The id argument is always 0, not getItemId's value.
                mClickListener.onItemClick(mParent, v, mPos, 0);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView holder;
        // The root of the mResource layout must be a TextView or a subclass such as Button,
        // because the view is cast directly.
        if (convertView != null) {
            holder = (TextView) convertView;
            holder.setOnClickListener(new ItemViewClick(position));
        } else {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = (TextView) convertView;
            holder.setOnClickListener(new ItemViewClick(position));
        }

        String nameStr = (String) getItem(position);
        if (nameStr != null) {
            holder.setText(nameStr);
        }

        return convertView;
    }


}
