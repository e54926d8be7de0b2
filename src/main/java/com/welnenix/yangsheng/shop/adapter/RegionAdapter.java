package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.AddressPart;

/**
 * One line per region, showing its name. Used by the region spinners of the address forms and
 * the region grid of the wallet's address picker.
 */
public class RegionAdapter extends ArrayListAdapter<AddressPart> {
    LayoutInflater inflater = null;

    public RegionAdapter(Context context) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties the list, so the spinner shows nothing until the next level is loaded.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;

        // Reuses the recycled row when there is one.
        if (convertView == null) {
            tv = (TextView) inflater.inflate(R.layout.list_item_single_line, null);
        } else {
            tv = (TextView) convertView;
        }

        AddressPart location = getItem(position);
        tv.setText(location.getName());
        return tv;
    }
}
