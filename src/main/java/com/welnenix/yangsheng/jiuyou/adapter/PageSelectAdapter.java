/*
 * Presents selectable page names in a RecyclerView, where mCurrentChecked holds the index of the
 * selected entry. Row taps and outside calls to performClickPosition follow one path: clear the
 * old entry's check, set the new one, redraw both rows, and optionally notify the
 * onItemClickLister. onBindViewHolder marks the checked entry by enabling its TextView and
 * disables the text of every other entry.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.util.PageSelectBean;

import java.util.List;

public class PageSelectAdapter extends RecyclerView.Adapter<PageSelectAdapter.ViewHolder> {
    private List<PageSelectBean> mDataset;
    private LayoutInflater mInflater;
    private onItemClickLister mItemClickLister;
    /**
     * Starts at 0, so the first selection clears index 0's flag whether or not the dataset had it
     * checked.
     */
    private int mCurrentChecked = 0;


    public void setOnItemClickListener(onItemClickLister mItemClickLister) {
        this.mItemClickLister = mItemClickLister;
    }

    public PageSelectAdapter(Context ctx, List<PageSelectBean> dataset) {
        this.mDataset = dataset;
        this.mInflater = LayoutInflater.from(ctx);
    }

    public void performClickPosition(int position, boolean isAct) {
        // Out-of-range positions are logged and ignored, and on an empty list that covers every
        // position.
        if (position < 0 || position >= mDataset.size()) {
            Log.e(getClass().getSimpleName(), "position<0||position>=mDataset.size()");
            return;
        }

        // The old index is cleared before the new one is set, so selecting the current entry again
        // leaves it checked. Example: with 2 checked, selecting 2 sets it false and then true
        // again.
        mDataset.get(mCurrentChecked).setCheck(false);
        notifyItemChanged(mCurrentChecked);
        mDataset.get(position).setCheck(true);
        mCurrentChecked = position;
        notifyItemChanged(mCurrentChecked);

        // Passing false for isAct moves the selection without firing the listener.
        if (mItemClickLister != null && isAct) mItemClickLister.onItemClick(position);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read when the tap happens, so it gives the holder's current
                    // position rather than the position it had when bound.
                    performClickPosition(getPosition(), true);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_page_select, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mTextView.setText(mDataset.get(position).getName());
        if (mDataset.get(position).isCheck()) {
            viewHolder.mTextView.setEnabled(true);
        } else {
            viewHolder.mTextView.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface onItemClickLister {
        public void onItemClick(int position);
    }
}
