/*
 * Shows one category's goods in a paged grid with pull-to-refresh, and lets a connected, logged-in
 * user add an item to the cart or buy it at once. onCreateView reads the category and a reload
 * flag from the arguments and starts loadClassifyGoods; pulling down reloads page 1 and pulling up
 * requests the next page, and each response either replaces the adapter or is appended to it. A
 * cart or buy-now click records the mode and calls getAttrsData, which stores the goods and its
 * fetched attributes in fields; choseMode then opens AttrsDialog or adds straight to the cart. The
 * dialog's confirm comes back through clickConfirm, which uses the stored mode to call
 * addToShopCart or submitRequest, so the fields goods, attrs, mode, hasAttrs and shopcartIcon must
 * already be filled by the earlier asynchronous steps.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.shop.adapter.GoodsListBaseAdapter;
import com.welnenix.yangsheng.shop.adapter.GoodsListBaseAdapter.OnClickGoodsListener;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.ClassifyGoods;
import com.welnenix.yangsheng.shop.model.Goods;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.BuyNowRequest;
import com.welnenix.yangsheng.shop.net.ClassifyGoodsRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.ShowAttrRequest;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.AttrsDialog;
import com.welnenix.yangsheng.view.AttrsDialog.OnClickConfirmListener;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.List;

/**
 * 商品列表的Fragment
 */
public class GoodsListFragment extends Fragment implements OnClickGoodsListener,
		OnItemClickListener, OnClickConfirmListener,
		OnRefreshListener2<GridView> {
	private PullToRefreshGridView gv;

	private GoodsListBaseAdapter adapter;
	/**
	 * Host activity; the cast in onCreateView means this fragment only works inside
	 * AllGoodsActivity.
	 */
	private AllGoodsActivity activity;

	private List<ClassifyGoods> list;

	private String catId;

	/** 是否需要重新加载adaopter */
	private boolean needChange;

	private AttrsDialog dialog;

	/**
	 * Cart view owned by the host activity; the flying-icon animation ends at its position.
	 */
	private ImageView shopcart;
	/**
	 * The item's cart button that was clicked, saved by choseMode as the animation's start point.
	 */
	private View shopcartIcon;

	/** 是否把新加载的数据追加到已有列表 */
	private boolean needToAdd = false;

	/**
	 * The two values mode can hold; clickConfirm uses them to decide what a dialog confirm does.
	 */
	private final int ADD_TO_CART = 10086;
	private final int BUY_NOW = 10010;

	private int mode;
	/**
	 * Goods from the last getAttrsData call; submitRequest and addToShopCart read its id, so they
	 * depend on that call having run first.
	 */
	private Goods goods;
	/**
	 * Attributes of the goods above; null until the first attribute response arrives, and an empty
	 * list makes both order requests send no attribute ids.
	 */
	private List<Attrs> attrs;
	private ViewGroup anim_mask_layout;
	private int page_no = 1;
	private LoadingBar loadBar;
	/**
	 * True when the cart add went through the attribute dialog; goWhere uses it to choose between
	 * updating the count directly and playing the animation.
	 */
	private boolean hasAttrs = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_list, container,
				false);
		Bundle bundle = getArguments();
		// getArguments() must be non-null and should carry "cat_id"; "needToChange" defaults to
		// false when absent.
		catId = bundle.getString("cat_id");
		needChange = bundle.getBoolean("needToChange", false);
		activity = (AllGoodsActivity) getActivity();
		shopcart = activity.getShopCart();
		page_no = 1;
		initUI(view);
		MyLog.log("test", "GoodsListFragment:needChange" + needChange
				+ "page_no" + page_no);
		// needToAdd is still false here, so the first response always takes the replace branch and
		// builds a new adapter.
		loadClassifyGoods();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initUI(View view) {
		loadBar = (LoadingBar) view.findViewById(R.id.loading_bar_fragment);
		loadBar.setVisibility(View.VISIBLE);

		gv = (PullToRefreshGridView) view
				.findViewById(R.id.lv_goodlist_fragment);
		gv.setOnItemClickListener(this);
		// Mode.BOTH enables both pull-down (reload) and pull-up (next page).
		gv.setMode(Mode.BOTH);
		gv.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page_no = 1;
		// Clearing needToAdd sends the page-1 response to the replace branch, so it does not get
		// appended to the old list.
		needToAdd = false;
		loadClassifyGoods();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page number rises before the request and is not rolled back if the load fails or
		// comes back empty; for example, after page 1 a pull-up asks for page 2.
		page_no++;
		loadClassifyGoods();

	}

	private void loadClassifyGoods() {
		// need catID
		ClassifyGoodsRequest request = new ClassifyGoodsRequest(
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Both callbacks hide the loading bar and end the refresh so the pull
						// indicator stops spinning.
						loadBar.setVisibility(View.GONE);
						gv.onRefreshComplete();
					}
				}, new Listener<List<ClassifyGoods>>() {

					@Override
					public void onResponse(List<ClassifyGoods> response) {
						loadBar.setVisibility(View.GONE);
						gv.onRefreshComplete();
						if (response == null) {
							Log.e("welnenix",
									"get json error @GoodsListFragment loadClassifyGoods() line 132");
						} else if (response.size() == 0 && needToAdd
								&& !needChange) {
							showMessage(R.string.not_has_any_more);
						} else if (needToAdd && !needChange) {
							adapter.addData(response);
						} else {
							// Replace branch, used for the first load, a pull-down reload or when
							// needChange is set; afterwards needToAdd is true so later pages
							// append, and needChange is cleared so it applies only once.
							adapter = new GoodsListBaseAdapter(getActivity(),
									response);
							adapter.setOnClickGoodsListener(GoodsListFragment.this);
							gv.setAdapter(adapter);
							needToAdd = true;
							needChange = false;
						}
					}
				});
		request.setCatId(catId);
		request.setPage_no(page_no);
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void shopcartClick(View v, Goods goods) {
		setMode(ADD_TO_CART);
		// checkNetwork and isNotLoggedIn both return true on failure, so this branch means
		// connected and logged in. When offline, the else-if still checks login and opens the
		// login screen for a logged-out user.
		if (!checkNetwork() && !isNotLoggedIn()) {
			getAttrsData(goods, v);
		} else if (isNotLoggedIn()) {
			login();
		}

	}

	@Override
	public void buyNowClick(View v, Goods goods) {
		setMode(BUY_NOW);
		if (!checkNetwork() && !isNotLoggedIn()) {
			getAttrsData(goods, v);
			MyLog.logi("TAG", "buyNowClick:goodsID=" + goods.getId());
		} else if (isNotLoggedIn()) {
			login();
		}
	}

	/**
	 * Returns true when there is no network, after showing a toast, matching the inverted sense of
	 * isNotLoggedIn.
	 */
	private boolean checkNetwork() {
		boolean hasError = false;
		if (!MyApp.isNetworkConnected()) {
			ToastUtil.showMessage(getActivity(), R.string.has_no_network);
			hasError = true;
		}
		return hasError;
	}

	/**
	 * Returns true when the user is NOT logged in, after showing a toast; callers use !isNotLoggedIn()
	 * to mean "logged in".
	 */
	private boolean isNotLoggedIn() {
		boolean hasError = false;
		if (!MyApp.isLoginOK()) {
			showMessage(R.string.not_login_now);
			hasError = true;
		}
		return hasError;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's list directly.
		showProductDetails(adapter.getList().get(position));
	}

	/**
	 * 获得商品的属性数据
	 * 
	 * @param goods
	 * @param v
	 */
	public void getAttrsData(final Goods goods, final View v) {
		// The goods is stored before the request so the confirm step later knows which item to
		// order.
		this.goods = goods;

		ShowAttrRequest request = new ShowAttrRequest(new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Listener<List<Attrs>>() {

			@Override
			public void onResponse(List<Attrs> response) {
				// On an error or a null response nothing else happens, so no dialog opens and
				// nothing is added.
				if (response != null) {
					MyLog.logi("TAG", "response:" + response.toString());
					setAttrs(response);
					choseMode(v, goods, response);
				}
			}
		});
		request.setGoodId(Integer.valueOf(goods.getId()));
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	public boolean isHasAttrs() {
		return hasAttrs;
	}

	public void setHasAttrs(boolean hasAttrs) {
		this.hasAttrs = hasAttrs;
	}

	public View getShopcartIcon() {
		return shopcartIcon;
	}

	public void setShopcartIcon(View shopcartIcon) {
		this.shopcartIcon = shopcartIcon;
	}

	private void choseMode(View v, Goods goods, List<Attrs> response) {
		// The clicked view's id picks the flow: buy-now always shows the dialog, even with no
		// attributes, so a quantity can be chosen.
		switch (v.getId()) {
		case R.id.text_buy_now_item:
			showAttrs(goods, response);
			break;
		case R.id.image_shopcart_item:
			setShopcartIcon(v);
			// With attributes the user must pick them in the dialog; without them the stock number
			// is parsed from goods and, if above zero, quantity 1 is added at once with no
			// attribute ids.
			if (response.size() > 0) {
				setHasAttrs(true);
				showAttrs(goods, response);
			} else if (goods != null
					&& Integer.valueOf(goods.getNumber()) <= 0) {
				ToastUtil.showMessage(getActivity(),
						R.string.has_no_goods_number);
			} else {
				setHasAttrs(false);
				addToShopCart(null, 1);
			}
			break;
		default:
			break;
		}
	}

	private void showAttrs(Goods goods, List<Attrs> data) {
		// Configure and fill the dialog before show(); the window is pinned to the bottom at full
		// width.
		dialog = getDialog(getActivity(), R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		dialog.initView(goods, data);
		// 对话框显示在底部
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setOnClickConfirmListener(this);
		dialog.show();
	}

	private AttrsDialog getDialog(Context context, int theme) {
		// The dialog is created once with the first context and theme and reused later;
		// recyleAttrs runs on every reuse before initView fills it again.
		if (dialog == null) {
			dialog = new AttrsDialog(context, theme);
		}
		dialog.recyleAttrs();
		return dialog;
	}

	@Override
	public void clickConfirm(View v, List<String> ids, int currValue) {
		// ids are the attribute ids chosen in the dialog and currValue the quantity; the mode was
		// set by whichever click handler began the flow.
		switch (mode) {
		case ADD_TO_CART:
			addToShopCart(ids, currValue);
			break;
		case BUY_NOW:
			submitRequest(ids, currValue);
			break;
		default:
			break;
		}

	}

	private void submitRequest(final List<String> listId, final int currValue) {
		BuyNowRequest req = new BuyNowRequest(new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Listener<SettlementResult>() {

			@Override
			public void onResponse(SettlementResult response) {
				if (response != null) {
					int statusCode = response.getStatusCode();
					switch (statusCode) {
					case BaseResult.SUCCESS:
						confirmOrder(response);
						break;
					case BaseResult.ERR_NOT_LOGIN:
						Log.d("DEBUG", "NOT LOGIN ???");
						login();
						break;
					case BaseResult.ERR_INV_NOT_ENOUGH:
						UiUtils.showToast(getActivity(),
								R.string.goods_not_enough);
						break;
					// Incomplete consignee information opens the address manager with the
					// "ChooseAddr" extra.
					case BaseResult.ERR_CONSIG_IMCOMPLETE:
						Intent intent = new Intent(getActivity(),
								AddressManagerActivity.class);
						intent.putExtra("ChooseAddr", "ChooseAddr");
						getActivity().startActivity(intent);
						break;
					case BaseResult.ERR_BALANCE_NOT_ENOUGH:
						UiUtils.showToast(getActivity(),
								R.string.balance_not_enough);
						break;
					default:
						// Any other status shows the server message, if there is one.
						if (!TextUtils.isEmpty(response.getMessage())) {
							UiUtils.showToast(getActivity(),
									response.getMessage());
						}
						break;
					}
				}
			}
		});
		req.setGoodsid(goods.getId());
		req.setGoodsNum(currValue);
		// When the goods has no attributes, null is sent whatever the dialog returned.
		req.setIds(getAttrs().size() == 0 ? null : listId);
		ShopModule.getInstance().getRequestQueue().add(req);
		// The dialog is dismissed as soon as the request is queued, without waiting for the
		// response; this path always comes through showAttrs, so dialog is set.
		dialog.dismiss();
	}

	private void confirmOrder(SettlementResult result) {
		Intent confirmIntent = new Intent(getActivity(),
				OrderVerifyActivity.class);
		confirmIntent.putExtra("settlementResult", result);
		getActivity().startActivity(confirmIntent);
		Log.d("Debug", "----confirm order------");
	}

	private void addToShopCart(final List<String> listId, final int currValue) {
		AddToCartRequest request = new AddToCartRequest(new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Listener<AddToCartResult>() {

			@Override
			public void onResponse(AddToCartResult response) {
				if (response != null) {
					int code = response.getStatusCode();
					decideStatusCode(code, currValue);
				}
			}
		});
		// changeToArray turns a null or empty list into null, so a goods with no attributes sends
		// no attribute ids.
		request.setmAttrIds(changeToArray(getAttrs().size() == 0 ? null
				: listId));
		request.setNumber(currValue);
		request.setProuductId(goods.getId());
		ShopModule.getInstance().getRequestQueue().add(request);
		// Guarded because the direct add from choseMode may run before any dialog exists or while
		// none is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void decideStatusCode(int code, int currValue) {
		switch (code) {
		case BaseResult.SUCCESS:
			goWhere(currValue);
			break;
		case BaseResult.ERR_NOT_LOGIN:
			showMessage(R.string.not_login_now);
			login();
			break;
		case BaseResult.ERR_INV_NOT_ENOUGH:
			showMessage(R.string.goods_not_enough);
			break;
		case BaseResult.ERR_UNKOWN:
			showMessage(R.string.unkown_error);
			break;
		// Any other status code is ignored with no message.
		default:
			break;
		}
	}

	private void showMessage(int stringID) {
		ToastUtil.showMessage(getActivity(), stringID);
	}

	private void goWhere(int currValue) {
		// Dialog path: the shared cart count grows by the chosen quantity (choosing 3 adds 3) and
		// the activity is told to refresh. Direct path: only the animation runs.
		if (hasAttrs) {
			ShopModule.addShopCartCount(currValue);
			activity.notifyCartCount();
			ToastUtil.showMessage(getActivity(), R.string.add_shopcart_succeed);
		} else {
			startanimation(getShopcartIcon());
		}
	}

	private String[] changeToArray(List<String> listId) {
		String[] attrs = null;
		// Returns null rather than an empty array for null or empty input, for example [] gives
		// null and ["5","9"] gives {"5","9"}.
		if (listId != null && listId.size() > 0) {
			attrs = new String[listId.size()];
			for (int i = 0; i < listId.size(); i++) {
				attrs[i] = listId.get(i);
			}
			return attrs;
		}
		return attrs;
	}

	private void startanimation(View v) {
		int[] start_location = new int[2];
		// Start point in window coordinates, matching the frame getLocationInWindow uses for the
		// cart in setAnim.
		v.getLocationInWindow(start_location);
		ImageView buyImg = new ImageView(getActivity());
		buyImg.setImageResource(R.drawable.btn_add_cart_normal);
		setAnim(buyImg, start_location);
	}

	protected void login() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("loginMode", true);
		getActivity().startActivity(intent);
	}

	private void showProductDetails(ClassifyGoods classifyGoods) {
		Intent showDetailsIntent = new Intent(getActivity(),
				ProductDetailsActivity.class);
		Product product = new Product();
		product.setLinkUrl(classifyGoods.getGoodsLink());
		product.setId(classifyGoods.getId());
		showDetailsIntent.putExtra("product", product);
		getActivity().startActivity(showDetailsIntent);
	}

	/**
	 * @Description: 创建动画层
	 * @return ViewGroup
	 */
	private ViewGroup createAnimLayout() {
		// A full-screen transparent layer is added to the decor view each time this is called, so
		// the moving icon can be drawn over every other view.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 设置View在动画层中的位置
	 * @return View
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Left and top margins equal to the start coordinates place the icon over the button that
		// was clicked.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];
		shopcart.getLocationInWindow(end_location);
		// 计算位移
		int endX = end_location[0] - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		MyLog.logi("TAG", "============================================");
		MyLog.logi("TAG", "start_locationX:" + start_location[0]
				+ "   start_locationY:" + start_location[1]);
		MyLog.logi("TAG", "end_locationX:" + end_location[0]
				+ "   end_locationY:" + end_location[1]);

		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		// Linear X combined with accelerating Y makes the icon drop along a curve rather than a
		// straight line.
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The set's duration of 800 ms applies to both child translations, so they run in step.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The icon is hidden, and the host's SHOPCART_ACTION is broadcast so the cart
				// count can be updated for the direct-add path, which skips the count update in
				// goWhere.
				v.setVisibility(View.GONE);
				Intent intent = new Intent(AllGoodsActivity.SHOPCART_ACTION);
				getActivity().sendBroadcast(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Read by submitRequest and addToShopCart through getAttrs().size(), which requires
	 * getAttrsData to have stored a non-null list first.
	 */
	public List<Attrs> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<Attrs> attrs) {
		this.attrs = attrs;
	}

}
