/*
 * Shows a list of recent-view records as Buttons, one per entry, each labeled with the record's
 * nameStr. Every button gets its own click listener that forwards the click and row position to
 * the listener set through setOnItemClickListener, passing the AdapterView given at construction
 * as the parent. setSelection, setMode and setDataLst store their value and call
 * notifyDataSetChanged so the attached view and observers refresh.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

class HaRvAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear on the next
     * refresh; it must not be null because getCount calls size on it.
     */
    private ArrayList<HaDataFactory.RecentViewClass> mData;
    private int mResource;
    private int mSelection = 0;
    private LayoutInflater mInflater;
    private AdapterView.OnItemClickListener mClickListener = null;
    /**
     * Passed on as the parent argument of forwarded clicks so the receiver can tell which view the
     * click came from.
     */
    private AdapterView<?> mParent = null;
    private int mMode = 0;

    public HaRvAdapter(Context c, ArrayList<HaDataFactory.RecentViewClass> datalst,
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
    
    public void setMode(int mode){
        mMode = mode;
        this.notifyDataSetChanged();
    }


    public void setDataLst(ArrayList<HaDataFactory.RecentViewClass> datalst) {
        mData = datalst;
        // Replacing the list also resets the selection to the first row.
        mSelection = 0;
        this.notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    // 转将部分数据封装到内部类中
    public class ItemViewClick implements View.OnClickListener {
        /**
         * Fixed when the listener is attached; getView attaches a fresh listener on every call, so
         * a recycled view always reports its current row.
         */
        int mPos;

        ItemViewClick(int position) {
            mPos = position;
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // The id argument is always 0 rather than getItemId's value.
                mClickListener.onItemClick(mParent, v, mPos, 0);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Button holder;
        // A recycled or inflated view is cast directly, so the mResource layout must have a Button
        // at its root or a ClassCastException follows.
        if (convertView != null) {
            holder = (Button) convertView;
            holder.setOnClickListener(new ItemViewClick(position));
        } else {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = (Button) convertView;

            holder.setOnClickListener(new ItemViewClick(position));
        }

        String nameStr = ((HaDataFactory.RecentViewClass) getItem(position)).nameStr;
        if (nameStr != null) {
            holder.setText(nameStr);
        }
       
        return convertView;
    }


}
