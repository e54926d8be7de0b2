package com.welnenix.yangsheng.jiuyou.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.PubFunc;

import java.util.List;

/**
 * Drop-down menus: a list of item names in a popup window the caller shows, e.g. with
 * showAsDropDown(anchor). A touch outside or the back key closes it; a click on an entry goes
 * to the listener with the entry's position in the list.
 */
public class PopupWindowUtil {

    private static final int MENU_WIDTH_DIP = 120;

    public static PopupWindow makePopupWindow(Context context, final List<? extends MenuItem> items,
            AdapterView.OnItemClickListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.popup_menu, null);
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_popup_menu, parent, false);
                }
                TextView text = (TextView) convertView.findViewById(R.id.item_text);
                text.setText(items.get(position).getName());
                return convertView;
            }
        });
        listView.setOnItemClickListener(listener);

        PopupWindow popupWindow = new PopupWindow(root, PubFunc.dipToPixels(context, MENU_WIDTH_DIP),
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is needed for outside touches and the back key to close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        return popupWindow;
    }
}
