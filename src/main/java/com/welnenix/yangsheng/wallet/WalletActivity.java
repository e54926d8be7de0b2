/*
 * Shows the user's wallet income screen. It has a header with the total closed amount, a three-tab
 * panel of trade states and a pull-to-refresh list of trades. Each tab has its own
 * TradeLoadHelper, which holds that tab's trade list. The one TradeAdapter is switched to the
 * current tab's list, and helper results come back through onSuccess and onFailure, which update
 * the list, the loading bar and the empty-state hint. Account info is fetched by a POST on the
 * shared Volley queue tagged with this activity, and the overflow menu opens AccountManageActivity
 * for a result to bind or change the bank card.
 */
package com.welnenix.yangsheng.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.TabPanel;
import com.welnenix.yangsheng.wallet.bean.Account;
import com.welnenix.yangsheng.wallet.bean.BankCard;
import com.welnenix.yangsheng.wallet.bean.MenuItem;
import com.welnenix.yangsheng.wallet.bean.NoDataException;
import com.welnenix.yangsheng.wallet.bean.TradeInfo;
import com.welnenix.yangsheng.wallet.ui.BindCardHintDialog;
import com.welnenix.yangsheng.wallet.ui.MenuDialog;
import com.welnenix.yangsheng.wallet.utils.NetworkErrorHandler;
import com.welnenix.yangsheng.wallet.utils.TradeLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to four sources: tab switches, clicks in the menu dialog, pull gestures on the list, and
 * load results from the three helpers.
 */
public class WalletActivity extends WalletBaseActivity implements TabPanel.OnTabChangeListener,
	AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, TradeLoadHelper.OnResponseListener{
	/**
	 * Tab indexes are compared with TabPanel.getCurrentTab() and the newTab argument to pick which
	 * helper to refresh, page or check for data.
	 */
	public static final int TAB_SETTEL_SUCCESS = 0;
	public static final int TAB_WAITING_SETTEL = 1;
	public static final int TAB_RETURN_GOODS = 2;
	
	/**
	 * onActivityResult reads a result only when it carries this request code.
	 */
	private static final int REQUEST_MANAGE_CARD = 1;
	
	/**
	 * Height left in the list below the income bar and the state panel, measured once after the
	 * first layout and used to center the hint and loading bar.
	 */
	private int mSpaceHeight = 0;
	private View mHeader;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mTradeList;
	private TradeAdapter mTradeAdapter;
	private View mIncomeBar;
	private TabPanel mStatePanel;
	private ImageView mActionHelp;
	private TextView mIncome;
	private ArrayList<MenuItem> mMenuItems;
	private MenuDialog mMenuDialog;
	private TradeLoadHelper mSettleSuccessHelper;
	private TradeLoadHelper mWaitingSettleHelper;
	private TradeLoadHelper mReturnGoodsHelper;
	private Account mAccount;
	private TextView mHintText;
	private Dialog mProDialog;
	/**
	 * Whether the bind-card hint dialog may still appear; it is loaded from preferences and
	 * cleared for good the first time the dialog shows.
	 */
	private boolean mShowHint = true;
	private NetworkErrorHandler mErrorHandler;
	private ImageView mUserIcon;
	private TextView mVipHint;
	private LoadingBar mLoadingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_activity_wallet);
		setTitle(R.string.income);
		// Each helper keeps its own list and loaded state, so switching back to a tab does not
		// refetch pages it already has; passing this sends its results to onSuccess and onFailure.
		mSettleSuccessHelper = new TradeLoadHelper(TradeInfo.TradeStatus.SETTLE_SUCCESS, this);
		mWaitingSettleHelper = new TradeLoadHelper(TradeInfo.TradeStatus.WAITING_SETTLE, this);
		mReturnGoodsHelper = new TradeLoadHelper(TradeInfo.TradeStatus.RETURN_GOODS, this);
		mErrorHandler = NetworkErrorHandler.create(this);
		mTradeAdapter = new TradeAdapter(this);
		// Starts on the settled list, the one matching TAB_SETTEL_SUCCESS.
		mTradeAdapter.setList(mSettleSuccessHelper.getTradeList());
		// Must run before loadAccountInfo, because the account response checks mShowHint.
		readConfig();
		// Must run before the VIP check below, since mVipHint is only assigned in initHeader.
		initViews();
		loadAccountInfo();
		if(!MyApp.sUserInfo.isVIP()) {
			mVipHint.setVisibility(View.VISIBLE);
		}else {
			mVipHint.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses dialogs, cancels helper tasks and cancels every queued request tagged with
		// this activity, so Volley delivers no response to these views after destruction.
		hideLoadingBar();
		UiUtils.dismissDialog(mProDialog);
		cancelPotentialTasks();
		ShopModule.getInstance().getRequestQueue().cancelAll(this);
		super.onDestroy();
	}
	
	private void initHeader() {
		// Inflated without a parent because it is added to the list as a header view in initViews.
		mHeader = getLayoutInflater().inflate(R.layout.wallet_income_header, null);
		mIncomeBar = mHeader.findViewById(R.id.income_bar);
		mStatePanel = (TabPanel)mHeader.findViewById(R.id.state_panel);
		mUserIcon = (ImageView)mHeader.findViewById(R.id.user_icon);
		mIncome = (TextView)mHeader.findViewById(R.id.total_income);
		mUserIcon.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
		mVipHint = (TextView)mHeader.findViewById(R.id.vip_hint);
		mStatePanel.setOnTabChangeListener(this);
		// Tab labels come from this array, so their order must match the TAB_ constants.
		mStatePanel.initWithData(getResources().getStringArray(R.array.trade_state_list));
		mHintText = (TextView)mHeader.findViewById(R.id.hint_text);
		mLoadingBar = (LoadingBar)mHeader.findViewById(R.id.loading_bar);
	}
	
	private void initViews() {
		initHeader();
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_view);
		mPullRefreshListView.setOnRefreshListener(this);
		ViewTreeObserver vto = mPullRefreshListView.getViewTreeObserver();
		// Centers the hint text and loading bar in the space left below the header
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the measuring and margin setting run only once.
				mPullRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = mPullRefreshListView.getMeasuredHeight();
				int incomeH = mIncomeBar.getMeasuredHeight();
				int stateH = mStatePanel.getMeasuredHeight();
				// Example: list 1200 px, income bar 300, state panel 100 gives a space of 800; a
				// 40 px hint then gets a top margin of (800 - 40) / 2 = 380.
				mSpaceHeight = height - incomeH - stateH;
				int hintH = mHintText.getMeasuredHeight();
				int padding = (mSpaceHeight - hintH)/2;
				System.out.println("padding=" + padding + " hintH=" + hintH);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mHintText.getLayoutParams();
				lp.topMargin = padding;
				// Hidden until showHintView finds an empty tab; the margin computed above is kept
				// for that moment.
				mHintText.setVisibility(View.GONE);
				mHintText.setLayoutParams(lp);
				
				int loadingH = mLoadingBar.getMeasuredHeight();
				int loadingPadding = (mSpaceHeight - loadingH)/2;
				LinearLayout.LayoutParams loadingLp = (LinearLayout.LayoutParams)mLoadingBar.getLayoutParams();
				loadingLp.topMargin = loadingPadding;
				mLoadingBar.setLayoutParams(loadingLp);				
			}
		});
		mTradeList = mPullRefreshListView.getRefreshableView();
		mTradeList.setDivider(null);
		// The header is not selectable and is added before setAdapter, which older Android
		// versions require for header views.
		mTradeList.addHeaderView(mHeader, null, false);
		mTradeList.setAdapter(mTradeAdapter);
	}
	
	private void saveConfig(boolean showHint) {
		SharedPreferences prefs = getSharedPreferences("prefs_wallet", MODE_PRIVATE);
		// commit() writes synchronously, so the flag is stored before the dialog is shown.
		prefs.edit().putBoolean("showHint", showHint).commit();
	}
	
	private void readConfig() {
		SharedPreferences prefs = getSharedPreferences("prefs_wallet", MODE_PRIVATE);
		mShowHint = prefs.getBoolean("showHint", true);
	}
	
	/**
	 * showDialog is true only for the first load from loadAccountInfo; pull-to-refresh passes
	 * false, so the bind-card hint never appears on a refresh.
	 */
	private void doAccountReq(final boolean showDialog) {
		String url = com.welnenix.yangsheng.service.ServerBase.url("http://fx.shop.example/mobile/GetCardInfo.php");
		Response.Listener<String> respListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				UiUtils.dismissDialog(mProDialog);
				System.out.println("resp=>" + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					// When error is not 0, the only effect is the dismissed dialog; mAccount and
					// the income text keep their previous values.
					if (jsonObj.getInt("error") == 0) {
						mAccount = Account.createFrom(jsonObj);
						// The hint appears when there is no account or no bound card, only on the
						// first load and only if it was never shown; the flag and preference are
						// cleared first so it does not show again.
						if((mAccount == null || !mAccount.isCardBonded()) && showDialog && mShowHint) {
							mShowHint = false;
							saveConfig(false);
							BindCardHintDialog dialog = new BindCardHintDialog(WalletActivity.this, getTitleBar());
							dialog.show();
						}
						if (mAccount != null) {
							// The closed amount is rounded by Formatter.halfUp and prefixed with
							// the yuan sign.
							mIncome.setText("￥" + Formatter.halfUp(mAccount.getClosedAmount()));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON parse error is wrapped in a VolleyError so it goes through the same
					// handler as a network failure.
					mErrorHandler.handle(new VolleyError(e));
				}
			}
		};
		CustomStringRequest accountReq = new CustomStringRequest(
				Request.Method.POST, url, respListener,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.dismissDialog(mProDialog);
						mErrorHandler.handle(error);
					}
				});

		Map<String, String> params = new HashMap<String, String>();
		// The server identifies the account by the logged-in user's username.
		params.put("uid", MyApp.sUserInfo.mUsername);
		accountReq.setParams(params);
		// The tag lets onDestroy cancel this request with cancelAll(this).
		accountReq.setTag(this);
		ShopModule.getInstance().getRequestQueue().add(accountReq);
	}
	
	private void refreshAccountInfo() {
		doAccountReq(false);
	}
	
	private void loadAccountInfo() {
		// Any earlier progress dialog is dismissed before a new one is shown so it is not left
		// open; both request listeners dismiss it when the request ends.
		UiUtils.dismissDialog(mProDialog);
		mProDialog = UiUtils.showProgressDialog(this, R.string.loading_account);
		doAccountReq(true);
	}
	
	private void refresh() {
		// Reloads the first page of the current tab only; an index outside the three tabs does
		// nothing.
		switch (mStatePanel.getCurrentTab()) {
		case TAB_SETTEL_SUCCESS:
			mSettleSuccessHelper.doRefresh();
			break;
		case TAB_WAITING_SETTEL:
			mWaitingSettleHelper.doRefresh();
			break;
		case TAB_RETURN_GOODS:
			mReturnGoodsHelper.doRefresh();
			break;
		}
	}
	
	protected void loadMore() {
		// Requests the next page for the current tab only.
		switch (mStatePanel.getCurrentTab()) {
		case TAB_SETTEL_SUCCESS:
			mSettleSuccessHelper.loadMore();
			break;
		case TAB_WAITING_SETTEL:
			mWaitingSettleHelper.loadMore();
			break;
		case TAB_RETURN_GOODS:
			mReturnGoodsHelper.loadMore();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads only a successful result for REQUEST_MANAGE_CARD that carries data; a missing
		// "result" extra counts as 0.
		if (resultCode == RESULT_OK && requestCode == REQUEST_MANAGE_CARD && data != null) {
			int result = data.getIntExtra("result", 0);
			if (result == AccountManageActivity.BIND_CARD_SUCCESS || result == AccountManageActivity.CHANGE_CARD_SUCCESS) {
				// Updating the account's card lets the next showMenu offer the change-card item.
				// The card is dropped if the account was never loaded.
				BankCard bankCard = (BankCard) data.getSerializableExtra("bankCard"); 
				if (mAccount != null) {
					mAccount.setBankCard(bankCard);
				}
			}
		}
	}
	
	@Override
	protected boolean onCreateActionMenu(LinearLayout actionMenu) {
		mActionHelp = new ImageView(this);
		mActionHelp.setImageResource(R.drawable.wallet_ic_more);
		mActionHelp.setBackgroundResource(R.drawable.wallet_action_bg_selector);
		mActionHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		actionMenu.addView(mActionHelp);
		// Returning true tells the base activity the action menu was filled.
		return true;
	}

	protected void showMenu() {
		// Rebuilt on every open from the current account state. It is kept in a field because
		// onItemClick looks items up by position, and the item ids select the action there: 1
		// changes the card, 0 binds one.
		mMenuItems = new ArrayList<MenuItem>();
		if (mAccount != null && mAccount.isCardBonded()) {
			mMenuItems.add(new MenuItem(1, "更换银行卡"));
		} else {
			mMenuItems.add(new MenuItem(0, "绑定银行卡"));
		}
		mMenuDialog = new MenuDialog(this, getTitleBar(), mMenuItems, this);
		mMenuDialog.show();
	}
	
	protected void startManageAccount(int mode) {
		Intent accountManageIntent = new Intent();
		accountManageIntent.setClass(this, AccountManageActivity.class);
		accountManageIntent.putExtra("optMode", mode);
		// The result comes back in onActivityResult with REQUEST_MANAGE_CARD.
		startActivityForResult(accountManageIntent, REQUEST_MANAGE_CARD);
	}
	
	/**
	 * Asks all three helpers, not just the current tab's, to cancel their running task; called
	 * before every tab switch, pull gesture and destroy.
	 */
	private void cancelPotentialTasks() {
		if (mSettleSuccessHelper != null) {
			mSettleSuccessHelper.cancelTask();
		}
		if (mWaitingSettleHelper != null) {
			mWaitingSettleHelper.cancelTask();
		}
		if (mReturnGoodsHelper != null) {
			mReturnGoodsHelper.cancelTask();
		}
	}
	
	private class TradeAdapter extends ArrayListAdapter<TradeInfo> {
		DisplayImageOptions mPitions = null;
		public TradeAdapter(Context context) {
			super(context);			
	       	// The same placeholder is shown while loading, for an empty URL and on failure; images
	       	// are cached in memory and on disk.
	       	mPitions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view gets a ViewHolder in its tag; recycled rows reuse it and skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.wallet_trade_item, null);
				holder.tradeTime = (TextView)convertView.findViewById(R.id.trade_time);
				holder.buyer = (TextView)convertView.findViewById(R.id.buyer);
				holder.level = (TextView)convertView.findViewById(R.id.level);
				holder.tradeAmount = (TextView)convertView.findViewById(R.id.trade_amount);
				holder.productIcon = (ImageView)convertView.findViewById(R.id.product_icon);
				holder.productName = (TextView)convertView.findViewById(R.id.product_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			Resources res = getResources();
			TradeInfo tradeInfo = getItem(position);
			holder.tradeTime.setText(tradeInfo.getTradeTime());
			holder.buyer.setText(Formatter.getStyledText(res, R.string.trade_item_buyer_format, tradeInfo.getBuyer()));
			CharSequence level = Formatter.getStyledText(res, R.string.trade_item_lv_format, "lv " + tradeInfo.getLevel());
			holder.level.setText(level);
			double amount = tradeInfo.getTradeAmount();
			CharSequence tradeAmount = null;
			// Zero and positive amounts use the income format. A negative one uses the expense
			// format with its absolute value, so -12.5 is shown as "￥12.5" in expense style.
			if (amount >= 0) {
				tradeAmount = Formatter.getStyledText(res, R.string.trade_item_income_format, "￥" + amount);
			} else {
				tradeAmount = Formatter.getStyledText(res, R.string.trade_item_expense_format, "￥" + Math.abs(amount));
			}
			holder.tradeAmount.setText(tradeAmount);
			holder.productName.setText(tradeInfo.getProduct().getName());
			ImageLoader.getInstance().displayImage(tradeInfo.getProduct().getImageUrl(),
					holder.productIcon,mPitions);
			return convertView;
		}
		
		private class ViewHolder {
			TextView tradeTime;
			TextView buyer;
			TextView level;
			TextView tradeAmount;
			ImageView productIcon;
			TextView productName;
		}
		
	}
	
	@Override
	public void onTabChanged(int oldTab, int newTab) {
		// Clears the hint, cancels loads and ends any pull animation before the adapter switches
		// lists. A tab whose helper has not loaded yet fetches its first page through loadMore and
		// shows the loading bar.
		hideHintView();
		cancelPotentialTasks();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
		switch (newTab) {
		case TAB_SETTEL_SUCCESS:
			mTradeAdapter.setList(mSettleSuccessHelper.getTradeList());
			if (!mSettleSuccessHelper.isLoaded()) {
				showLoadingBar();
				mSettleSuccessHelper.loadMore();
			}
			break;
		case TAB_WAITING_SETTEL:
			mTradeAdapter.setList(mWaitingSettleHelper.getTradeList());
			if (!mWaitingSettleHelper.isLoaded()) {
				showLoadingBar();
				mWaitingSettleHelper.loadMore();
			}
			break;
		case TAB_RETURN_GOODS:
			mTradeAdapter.setList(mReturnGoodsHelper.getTradeList());
			if (!mReturnGoodsHelper.isLoaded()) {
				showLoadingBar();
				mReturnGoodsHelper.loadMore();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu is closed first. position indexes the mMenuItems list built by the last
		// showMenu.
		UiUtils.dismissDialog(mMenuDialog);
		MenuItem item = mMenuItems.get(position);
		switch (item.getId()) {
		case 0:
			startManageAccount(AccountManageActivity.MODE_BIND_CARD);
			break;
		case 1:
			startManageAccount(AccountManageActivity.MODE_CHANGE_CARD);
			break;
		case 2:
			showDistRules();
			break;
		}
	}
	
	private void showDistRules() {
		Intent showRules = new Intent();
		showRules.setClass(this, DistRuleActivity.class);
		showRules.putExtra("title", getString(R.string.detail_explain));
		showRules.putExtra("contentUrl", com.welnenix.yangsheng.service.ServerBase.url("http://www.shop.example/web/yangs/fenxiao.html"));
		startActivity(showRules);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("--refresh---");
		// Reloads both the account total, without the bind-card hint, and the current tab's list.
		cancelPotentialTasks();
		refreshAccountInfo();
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("--load more---");
		// Any other tab's running load is cancelled before the current tab's next page is
		// requested.
		cancelPotentialTasks();
		loadMore();
	}

	@Override
	public void onSuccess(int mode) {
		hideHintView();
		hideLoadingBar();
		// Only a refresh shows a toast and checks whether the tab is empty; a load-more success
		// just redraws the list.
		if (mode == TradeLoadHelper.MODE_REFRESH) {
			UiUtils.showToast(this, R.string.refresh_success);
			showHintIfNoData();
		}
		// Stops the pull indicator in either mode before the list is told its data changed.
		mPullRefreshListView.onRefreshComplete();
		mTradeAdapter.notifyDataSetChanged();
	}
	
	public void showHintIfNoData() {
		switch (mStatePanel.getCurrentTab()) {
			case TAB_SETTEL_SUCCESS:
				if (!mSettleSuccessHelper.isHasData()) {
					showHintView();
				}
				break;
			case TAB_WAITING_SETTEL:
				if (!mWaitingSettleHelper.isHasData()) {
					showHintView();
				}
				break;
			case TAB_RETURN_GOODS:
				if (!mReturnGoodsHelper.isHasData()) {
					showHintView();
				}
				break;
		}
	}

	@Override
	public void onFailure(VolleyError error, int mode) {
		mPullRefreshListView.onRefreshComplete();
		hideLoadingBar();
		// A NoDataException cause means an empty result, not a failure, so the tab's empty hint is
		// shown instead of an error toast.
		if (error.getCause() instanceof NoDataException) {
			showHintIfNoData();
		} else {
			if (mode == TradeLoadHelper.MODE_REFRESH) {
				UiUtils.showToast(this, R.string.refresh_fail);
			} else if (mode == TradeLoadHelper.MODE_LOAD_MORE) {
				UiUtils.showToast(this, R.string.load_more_fail);
			}			
		}
	}
	
	private void showLoadingBar() {
		// Null check because a helper callback could arrive before initHeader has assigned the
		// bar.
		if (mLoadingBar != null) {
			mLoadingBar.show();
		}
	}
	
	private void hideLoadingBar() {
		if (mLoadingBar != null) {
			mLoadingBar.hide();
		}
	}
		
	private void hideHintView() {
		// The hint is changed only when it is not already gone.
		if (mHintText != null && mHintText.getVisibility() != View.GONE) {
			mHintText.setVisibility(View.GONE);
		}
	}
	
	private void showHintView() {
		// The text depends on the current tab; an index outside the three tabs keeps the previous
		// text but still makes the hint visible.
		if (mHintText != null) {
			switch (mStatePanel.getCurrentTab()) {
			case TAB_SETTEL_SUCCESS:
				mHintText.setText(R.string.hint_no_settled_income);
				break;
			case TAB_WAITING_SETTEL:
				mHintText.setText(R.string.hint_no_waiting_income);
				break;
			case TAB_RETURN_GOODS:
				mHintText.setText(R.string.hint_no_return_income);
				break;
			}
			mHintText.setVisibility(View.VISIBLE);
		}
	}
}
