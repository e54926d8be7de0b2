package com.syrodex.acupoint.util;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.syrodex.acupoint.bean.MenuItem;

import java.util.List;

/**
 * Drop-down menus of the acupoint screens, made by the forum's PopupWindowUtil.
 */
public class PopupWindowUtil {

	public static PopupWindow makePopupWindow(Context context, List<MenuItem> items,
			AdapterView.OnItemClickListener listener) {
		return com.welnenix.yangsheng.jiuyou.util.PopupWindowUtil.makePopupWindow(context, items,
				listener);
	}
}
