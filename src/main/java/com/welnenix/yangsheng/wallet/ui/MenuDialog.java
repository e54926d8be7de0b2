/*
 * Shows MenuItem names as a drop-down list placed near the top-right of the window, reusing
 * CustomDialog with both buttons hidden and a ListView as its content. The constructor only stores
 * the anchor, items and listener. CustomDialog's onCreate then calls onCreateContentView, which
 * builds the list and its MenuAdapter, and after that this onCreate moves and resizes the window.
 * Item clicks go straight to the supplied listener, and nothing here dismisses the menu on a
 * click.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.wallet.bean.MenuItem;

import java.util.ArrayList;

/**
 * 下拉菜单对话框
 * 
 */
public class MenuDialog extends CustomDialog {

	private AdapterView.OnItemClickListener mListener;
	private ArrayList<MenuItem> mMenuItems;
	private View mAnchor;
	private MenuAdapter adapter;

	public MenuDialog(Context context, View anchor, ArrayList<MenuItem> menuItems,
			AdapterView.OnItemClickListener listener) {
		super(context);
		mAnchor = anchor;
		mMenuItems = menuItems;
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Overrides the base default, so tapping outside closes the menu.
		setCanceledOnTouchOutside(true);
		setBackground(R.drawable.wallet_box_with_arrow);

		// 设置dialog位置
		int[] location = new int[2];
		mAnchor.getLocationInWindow(location);
		
		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigth = dm.heightPixels;
		int min = Math.min( screenWidth, screenHeigth );
		// Half the shorter screen side, for example 540 px on a 1080x1920 display.
		int contentW = (int) (0.5*min);
		
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		// With TOP|RIGHT gravity, x and y are offsets from the top-right corner: the menu sits the
		// anchor's height down and 5 px in from the right edge.
		lParams.y = mAnchor.getHeight();
		lParams.x = 5;
		lParams.width = contentW;
		lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lParams.gravity = Gravity.TOP | Gravity.RIGHT;
		
		getWindow().setAttributes(lParams);
	}

	@Override
	protected View onCreateContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout's root must be a ListView or this cast fails.
		ListView listView = (ListView) inflater.inflate( R.layout.dialog_menu,null);
		
		if (mListener != null) {
			listView.setOnItemClickListener(mListener);
		}
		
		adapter = new MenuAdapter( getContext() );
		adapter.setList( mMenuItems );
		listView.setAdapter( adapter );

		return listView;
	}
	
	/**
	 * Null until onCreateContentView has run, which happens during onCreate on the first show.
	 */
	public MenuAdapter getAdapter() {
		return adapter != null ? adapter : null;
	}

	public class MenuAdapter extends ArrayListAdapter<MenuItem> {
		private LayoutInflater inflater;

		public MenuAdapter(Context context) {
			super(context);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate( R.layout.list_item_single_line, null);
			}

			TextView tv = (TextView) convertView;
			// Reads mMenuItems directly by position rather than through the adapter, and the row
			// layout's root must be a TextView.
			tv.setText( mMenuItems.get(position).getName() );

			return convertView;
		}

	}

	/**
	 * Both hooks return false, so CustomDialog hides the whole action row and its divider.
	 */
	@Override
	protected boolean showConfirmButton(Button confirmBtn) {
		return false;
	}

	@Override
	protected boolean showCancelButton(Button cancelBtn) {
		return false;
	}
}
