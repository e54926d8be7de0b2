/*
 * Shows a drop-down settings menu that pairs the current user's profile header with a list of menu
 * names read from a string array resource. The constructor inflates the layout once and builds the
 * PopupWindow, so popup() only refreshes the user fields and shows the window. Every click path
 * calls hide() before forwarding to the single OnMenuItemClickListener. A menu-key counter shared
 * by onKey, hide and onDismiss lets repeated menu-key events close the window, and it is reset on
 * every dismissal.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.PopupSettingsAdapter;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.UserItem;

public class MainPopupMenu implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {
	/**
	 * Callback set through setOnSettingsItemClickListener; onItemClick receives the display name
	 * from the menu array, not the row index.
	 */
	public interface OnMenuItemClickListener {
		void onItemClick(String item);
		void onHeadIconClick();
	};

	private static final int DIALOG_WIDTH = 200;

	private Context mContext = null;
	private View mRootView = null;
	private PopupWindow mPopupWindow = null;
	private ListView mListView = null;
	private String[] mNameList = null;
	private int mPositionX = 0;
	/**
	 * Counts menu-key events seen while the menu is showing; hide() and onDismiss() reset it to 0.
	 */
	private int mMenuKeyTap = 0;

	private ImageView mHeadIcon = null;
	private TextView mIdTextView = null;
	private TextView mNickameTextView = null;
	private TextView mMobileTextView = null;
	private TextView mInfoTextView = null;

	private OnMenuItemClickListener mOnItemClickListener = null;

	public MainPopupMenu(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.popupwindow_settings, null);
		
		// The key listener together with focusable-in-touch-mode lets the root view receive the
		// menu key while the focusable popup is open.
		mRootView.setOnKeyListener(this);
		mRootView.setFocusableInTouchMode(true);

		initPopupWindow();
		initChildView();
	}

	private void initChildView() {
		mHeadIcon = (ImageView) mRootView.findViewById(R.id.head_icon);
		mHeadIcon.setOnClickListener(this);

		mIdTextView    = (TextView) mRootView.findViewById(R.id.id_textview);
		mNickameTextView = (TextView) mRootView.findViewById(R.id.name_textview);
		mMobileTextView  = (TextView) mRootView.findViewById(R.id.mobile_textview);
		mInfoTextView    = (TextView) mRootView.findViewById(R.id.info_textview);

		mListView = (ListView)mRootView.findViewById(R.id.setting_list);
		mRootView.findViewById(R.id.frm_user_info).setOnClickListener(this);
	}

	/**
	 * Re-reads MyApp.sUserInfo on every popup so profile changes made since the last show appear;
	 * the info line is formatted with a fixed 20.
	 */
	private void initUserInfo() {
		UserItem user = MyApp.sUserInfo;
		mIdTextView.setText(mContext.getString(R.string.detail_id, user.mUsername));
		mNickameTextView.setText(user.getNickname());
		mMobileTextView.setText(user.getMobile());
		mInfoTextView.setText(mContext.getString(R.string.settings_info, 20));
		mHeadIcon.setImageDrawable(user.getHeadIcon());
	}

	private void initPopupWindow() {
		mListView = (ListView) mRootView.findViewById(R.id.listview);
		mNameList = mContext.getResources().getStringArray(R.array.popup_menu_list);
		PopupSettingsAdapter groupAdapter = new PopupSettingsAdapter(mContext);
		mListView.setAdapter(groupAdapter);
		groupAdapter.setList(mNameList);
		mListView.setOnItemClickListener(this);
		mPopupWindow = new PopupWindow(mRootView, PubFunc.dipToPixels(mContext, DIALOG_WIDTH),
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A non-null background drawable is what lets setOutsideTouchable dismiss the window on
		// outside taps on older Android releases.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels; // 得到屏幕的宽度（单位：像素）
		// This X offset centres the window horizontally only when the anchor starts at the
		// screen's left edge, because showAsDropDown measures from the anchor's left. For example,
		// a 1080 px screen and a 600 px window give 540 - 300 = 240.
		mPositionX = (w / 2) - (mPopupWindow.getWidth() / 2);
	}

	/**
	 * Refreshes the user fields on each call, then shows the window below the parent anchor at the
	 * precomputed horizontal offset.
	 */
	public void popup(View parent) {
		initUserInfo();
		mPopupWindow.showAsDropDown(parent, mPositionX, 0);
	}

    public boolean isShown() {
        return mRootView.isShown();
    }

	public void hide() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		mMenuKeyTap = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		hide();
		if (mOnItemClickListener != null) {
			// position indexes mNameList, the same array handed to the adapter, so list rows and
			// names stay aligned.
			String name = mNameList[position];
			mOnItemClickListener.onItemClick(name);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click in the header closes the menu, but only the head icon and the user-info frame
		// notify the listener.
		hide();
		if (mOnItemClickListener != null) {
            int id = v.getId();
            if (id == R.id.head_icon || id == R.id.frm_user_info) {
                mOnItemClickListener.onHeadIconClick();
            }
		}
	}

	public void setOnSettingsItemClickListener(OnMenuItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The event action is not checked, so the down and up events of the menu key each count;
		// the second counted event hides the menu.
		if (keyCode == KeyEvent.KEYCODE_MENU && isShown()) {
			mMenuKeyTap++;
			if (mMenuKeyTap == 2) {
				hide();
			}
		}
		
		// Returning false leaves the key event unconsumed for other handlers.
		return false;
	}

	@Override
	public void onDismiss() {
		// Covers dismissals that do not go through hide(), such as outside taps or back, so
		// counting starts from zero on the next show.
		mMenuKeyTap = 0;
	}
}
