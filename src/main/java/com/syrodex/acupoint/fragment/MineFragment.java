/*
 * Builds the personal-centre screen. onViewCreated finds the header views and fills a MenuAdapter
 * grid from getMenuList, and each list index is the POS_ constant that onItemClick switches on.
 * onResume refreshes the header from MyApp's login state and user info, then redraws the grid. A
 * header tap goes to the profile or the login, and the logout button calls MyApp's exitLogin. A
 * grid tap sends a logged-out user to the login first, unless the entry is one of four open ones.
 */
package com.syrodex.acupoint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrodex.acupoint.R;
import com.syrodex.acupoint.adapter.MenuAdapter;
import com.syrodex.acupoint.bean.GridMenuItem;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.BackgroundSettingsActivity;
import com.welnenix.yangsheng.activity.BecomeDoctorActivity;
import com.welnenix.yangsheng.activity.BecomeVIPActivity;
import com.welnenix.yangsheng.activity.BindMobileVerifyActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MyCollectionsActivity;
import com.welnenix.yangsheng.activity.MyEquipActivity;
import com.welnenix.yangsheng.activity.MyFavoritesActivity;
import com.welnenix.yangsheng.activity.MyMessageActivity;
import com.welnenix.yangsheng.activity.MyPointsActivity;
import com.welnenix.yangsheng.activity.PersonalInformationActivity;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.activity.UnbindPhoneAcitvity;
import com.welnenix.yangsheng.shop.OrderListActivity;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.wallet.DistributionActivity;
import com.welnenix.yangsheng.wallet.WalletActivity;
import com.welnenix.yangsheng.wallet.WalletNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: the personal centre, tab 3 of NewMainActivity and the content of MineActivity. A header
 * with the user's head icon and name opens the profile (or the login when logged out), and a
 * MenuAdapter grid opens the personal screens. MenuAdapter shows the unread message count on
 * position 0 and the bind / change phone label on position 6, so those two entries keep their
 * places.
 */
public class MineFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Each constant is the index of the entry getMenuList adds. Inserting or reordering an entry
	 * there shifts every later constant and the case that onItemClick picks.
	 */
	private static final int POS_MESSAGE = 0;
	private static final int POS_COLLECT = 1;
	private static final int POS_ORDER = 2;
	private static final int POS_CURRENCY = 3;
	private static final int POS_VIP = 4;
	private static final int POS_BE_DOCTOR = 5;
	private static final int POS_PHONE = 6;
	private static final int POS_FEEDBACK = 7;
	private static final int POS_SET = 8;
	// The favourites, background and equipment screens have no other way in.
	private static final int POS_FAVORITES = 9;
	private static final int POS_BACKGROUND = 10;
	private static final int POS_EQUIP = 11;
	/**
	 * POS_WALLET opens WalletNewActivity, while POS_TRADES (the income entry) opens
	 * WalletActivity.
	 */
	private static final int POS_WALLET = 12;
	private static final int POS_DISTRIBUTION = 13;
	private static final int POS_TRADES = 14;

	/**
	 * Set in onViewCreated and read by onResume, which runs after it in the fragment lifecycle.
	 */
	private ImageView mHeadIcon;
	private TextView mName;
	private GridView mGridView;
	private MenuAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_acu_mine, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mHeadIcon = (ImageView) view.findViewById(R.id.mine_head);
		mName = (TextView) view.findViewById(R.id.mine_name);
		mHeadIcon.setOnClickListener(this);
		mName.setOnClickListener(this);
		view.findViewById(R.id.btn_loginout_slidingmenu).setOnClickListener(this);

		mGridView = (GridView) view.findViewById(R.id.main_grid);
		// The adapter and its list are made once per view. onResume only calls
		// notifyDataSetChanged, so the entries themselves never change after this.
		mAdapter = new MenuAdapter(getActivity());
		mAdapter.setmList(getMenuList());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * The order must match the POS_ constants.
	 */
	private List<GridMenuItem> getMenuList() {
		// Fifteen entries, indices 0 to 14, matching POS_MESSAGE through POS_TRADES. Every one is
		// built with true as its second argument.
		List<GridMenuItem> list = new ArrayList<GridMenuItem>();
		list.add(new GridMenuItem(getString(R.string.my_message), true,
				R.drawable.btn_mine_information_normal, R.drawable.btn_mine_information_pressed));
		list.add(new GridMenuItem(getString(R.string.my_collect), true,
				R.drawable.btn_mine_collect_normal, R.drawable.btn_mine_collect_pressed));
		list.add(new GridMenuItem(getString(R.string.my_order), true,
				R.drawable.btn_mine_order_normal, R.drawable.btn_mine_order_pressed));
		list.add(new GridMenuItem(getString(R.string.my_points), true,
				R.drawable.btn_mine_currency_normal, R.drawable.btn_mine_currency_pressed));
		list.add(new GridMenuItem(getString(R.string.become_vip), true,
				R.drawable.btn_mine_vip_normal, R.drawable.btn_mine_vip_pressed));
		list.add(new GridMenuItem(getString(R.string.become_doctor), true,
				R.drawable.btn_mine_be_doctor_normal, R.drawable.btn_mine_be_doctor_pressed));
		// MenuAdapter replaces this label with "change bound phone" when a mobile is bound.
		list.add(new GridMenuItem(getString(R.string.bind_my_phone), true,
				R.drawable.btn_mine_phone_normal, R.drawable.btn_mine_phone_pressed));
		list.add(new GridMenuItem(getString(R.string.suggestion), true,
				R.drawable.btn_mine_feedback_normal, R.drawable.btn_mine_feedback_pressed));
		list.add(new GridMenuItem(getString(R.string.settings), true,
				R.drawable.btn_mine_set_normal, R.drawable.btn_mine_set_pressed));
		// From here on, the strings and icons come from the app module's R class
		// (com.welnenix.yangsheng.R) rather than this module's.
		list.add(new GridMenuItem(getString(com.welnenix.yangsheng.R.string.my_favorites), true,
				com.welnenix.yangsheng.R.drawable.btn_mine_favorites_normal,
				com.welnenix.yangsheng.R.drawable.btn_mine_favorites_pressed));
		list.add(new GridMenuItem(getString(com.welnenix.yangsheng.R.string.change_background), true,
				com.welnenix.yangsheng.R.drawable.btn_mine_background_normal,
				com.welnenix.yangsheng.R.drawable.btn_mine_background_pressed));
		list.add(new GridMenuItem(getString(com.welnenix.yangsheng.R.string.storage_equipment), true,
				com.welnenix.yangsheng.R.drawable.btn_mine_equip_normal,
				com.welnenix.yangsheng.R.drawable.btn_mine_equip_pressed));
		list.add(new GridMenuItem(getString(com.welnenix.yangsheng.R.string.my_wallet), true,
				com.welnenix.yangsheng.R.drawable.btn_mine_wallet_normal,
				com.welnenix.yangsheng.R.drawable.btn_mine_wallet_pressed));
		list.add(new GridMenuItem(getString(com.welnenix.yangsheng.R.string.distribution), true,
				com.welnenix.yangsheng.R.drawable.btn_mine_distribution_normal,
				com.welnenix.yangsheng.R.drawable.btn_mine_distribution_pressed));
		// The income entry reuses the wallet icons, so it looks like the wallet entry and differs
		// only by its label.
		list.add(new GridMenuItem(getString(com.welnenix.yangsheng.R.string.income), true,
				com.welnenix.yangsheng.R.drawable.btn_mine_wallet_normal,
				com.welnenix.yangsheng.R.drawable.btn_mine_wallet_pressed));
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login, logout, profile edits and read messages all happen in other screens, so the
		// header, the unread count and the phone label are refreshed whenever this shows again.
		refreshUserInfo();
		mAdapter.notifyDataSetChanged();
	}

	private void refreshUserInfo() {
		// Being logged in is not enough: with MyApp.sUserInfo null, the header shows the
		// not-logged-in text and the default icon.
		UserItem user = MyApp.sUserInfo;
		if (MyApp.isLoginOK() && user != null) {
			mName.setText(user.getShowName());
			Drawable icon = user.getHeadIcon();
			if (icon != null) {
				mHeadIcon.setImageDrawable(icon);
			} else {
				// A logged-in user without a head icon gets the same default image as a logged-out
				// user.
				mHeadIcon.setImageResource(R.drawable.login_icon_2);
			}
		} else {
			mName.setText(R.string.not_login);
			mHeadIcon.setImageResource(R.drawable.login_icon_2);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mine_head || id == R.id.mine_name) {
			if (MyApp.isLoginOK()) {
				jump(PersonalInformationActivity.class);
			} else {
				jump(LoginActivity.class);
			}
		} else if (id == R.id.btn_loginout_slidingmenu) {
			// This method does not refresh the header itself; refreshUserInfo does that on the
			// next onResume.
			MyApp.getInstance().exitLogin(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The message inbox and the background are local, and the settings and the equipment shop
		// work without an account; every other entry belongs to the logged-in user.
		if (position != POS_MESSAGE && position != POS_SET && position != POS_BACKGROUND
				&& position != POS_EQUIP && !MyApp.isLoginOK()) {
			// Returning here skips the switch below for this tap.
			jump(LoginActivity.class);
			return;
		}

		// Example: a logged-out tap on position 8 passes the check above and opens
		// SettingsActivity, while a tap on position 1 opens LoginActivity instead.
		switch (position) {
		case POS_MESSAGE:
			jump(MyMessageActivity.class);
			break;
		case POS_COLLECT:
			jump(MyCollectionsActivity.class);
			break;
		case POS_ORDER:
			jump(OrderListActivity.class);
			break;
		case POS_CURRENCY:
			jump(MyPointsActivity.class);
			break;
		case POS_VIP:
			jump(BecomeVIPActivity.class);
			break;
		case POS_BE_DOCTOR:
			jump(BecomeDoctorActivity.class);
			break;
		case POS_PHONE:
			// Same test as the label MenuAdapter shows: bind a phone, or change the bound one.
			if (TextUtils.isEmpty(MyApp.sUserInfo.getMobile())) {
				jump(BindMobileVerifyActivity.class);
			} else {
				jump(UnbindPhoneAcitvity.class);
			}
			break;
		case POS_FEEDBACK:
			// The feedback entry is the only one whose intent carries an extra: "type" set to
			// "suggestion" for SuggestionActivity.
			Intent intent = new Intent(getActivity(), SuggestionActivity.class);
			intent.putExtra("type", "suggestion");
			startActivity(intent);
			break;
		case POS_SET:
			jump(SettingsActivity.class);
			break;
		case POS_FAVORITES:
			jump(MyFavoritesActivity.class);
			break;
		case POS_BACKGROUND:
			jump(BackgroundSettingsActivity.class);
			break;
		case POS_EQUIP:
			jump(MyEquipActivity.class);
			break;
		case POS_WALLET:
			jump(WalletNewActivity.class);
			break;
		case POS_DISTRIBUTION:
			jump(DistributionActivity.class);
			break;
		case POS_TRADES:
			jump(WalletActivity.class);
			break;
		// The grid has only positions 0 to 14, each handled above.
		default:
			break;
		}
	}

	/**
	 * Each entry except feedback opens its screen through here, with no extras on the intent.
	 */
	private void jump(Class<? extends Activity> cls) {
		startActivity(new Intent(getActivity(), cls));
	}
}
