/*
 * Drives the shop's "mine" page: the avatar and nickname or a login prompt, the score, badges for
 * order counts, the cart count and a "guess you like" strip. Each Volley request from ShopModule's
 * queue saves its result in a field and posts a message code. mHandler reads that field and
 * updates the views. Every click first checks login: when logged out, the view id is saved and
 * login opens; after a successful result, procResult reloads the data and goById replays the saved
 * click.
 */
package com.welnenix.yangsheng.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.GetMyScoreRequest;
import com.welnenix.yangsheng.shop.net.GetOrderByStatusRequest;
import com.welnenix.yangsheng.shop.net.GetScoreRequest;
import com.welnenix.yangsheng.shop.net.GuessLikeRequest;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAcitivity extends Base2Activity implements View.OnClickListener {

	/**
	 * Message codes handled by mHandler's switch.
	 */
	protected static final int GUESSLIKE_LOAD_SUCCESS = 3;
	protected static final int GET_COUNTORDER_SUCCESS = 2;
	protected static final int GUESSLIKE_LOAD_FAILER = 4;
	protected static final int GETSCORE_SUCCESS = 0;
	/**
	 * Ties the startActivityForResult call in login to the check in onActivityResult.
	 */
	private static final int LOGIN_REQUESTCODE = 1;
	private static final int LOGIN = 5;

	private RemoteImageView2 headIcon;
	private TextView mName;

	private RelativeLayout mOrder;
	private RelativeLayout mAddr;

	private TextView afterSale;
	private TextView afterSalePoint;
	private TextView unpay; // 未支付
	private TextView unpayPoint;
	private TextView unreceiver; // 未收货
	private TextView unreceiverPoint;
	private TextView uncomment;
	private TextView uncommentPoint;
	private TextView myScore;
	/**
	 * Set from the order-count response and drawn by setCountOrder. They keep their last values
	 * when a request fails.
	 */
	private int waitPayCount = 0;
	private int waitConfCount = 0;
	private int waitCmtCount = 0;

	private UserItem mUser;

	/**
	 * Assigned only in the guess-like response callback. setGuessLike and the item-click listener
	 * both read it afterwards.
	 */
	private ArrayList<GuessLike> mGuessList;

	private LinearLayout guessLikeBar;
	private GuessLikeView mGuessLikeView;

	/**
	 * Id of the last clicked view. onActivityResult replays it through goById once login succeeds.
	 */
	private int mId = -1;

	protected String mScore;

	/**
	 * Moves network results onto the thread that created the activity, so every view update in
	 * these cases runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSCORE_SUCCESS:
				setScore(mScore);
				break;

			case GET_COUNTORDER_SUCCESS:
				setCountOrder();
				break;

			case GUESSLIKE_LOAD_SUCCESS:
				setGuessLike();
				break;

			case GUESSLIKE_LOAD_FAILER:
				hideGuessBar();
				break;

			case LOGIN:
				login();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Logged-out users get the default avatar and a clickable login prompt, and the score is
	 * hidden. The data requests run in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_mine);
		setCaption("我的");
		initShopCart();
		initView();
		mUser = MyApp.sUserInfo;

		if (MyApp.isLoginOK()) {
			headIcon.setDefaultImage(R.drawable.login_icon_2, true);
			headIcon.setImageUrl(mUser.getHeadIconUrl());
			mName.setText(mUser.getNickname());
		} else {
			headIcon.setImageDrawable(mUser.getDefautHeadIcon()); // 未登录时显示默认头像
			mName.setText(R.string.login_now);
			mName.setBackgroundResource(R.drawable.rect);
			myScore.setVisibility(View.GONE);
		}

		mOrder.setOnClickListener(this);
		mAddr.setOnClickListener(this);
		afterSale.setOnClickListener(this);
		unpay.setOnClickListener(this);
		unreceiver.setOnClickListener(this);
		uncomment.setOnClickListener(this);
		mName.setOnClickListener(this); // 增加登录

		mGuessLikeView.hideTitle();
		// Items are mapped back into mGuessList and opened on the product detail page through a
		// Product carrying only the id and link URL.
		mGuessLikeView.setMyOnItemClickListener(new GuessLikeView.MyOnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, int pageNo, int mode) {
				// GuessLikeView pages hold three items, so page 1, position 2 gives index 1 * 3 +
				// 2 = 5.
				int posi = pageNo * 3 + position;
				Intent intent = new Intent(MineAcitivity.this,
						ProductDetailsActivity.class);
				GuessLike guess = mGuessList.get(posi);
				Product product = new Product();
				product.setId(guess.getId() + "");
				product.setLinkUrl(guess.getUrl());
				intent.putExtra("product", product);
				startActivity(intent);
			};
		});
	}

	private ImageView shopcartIcon;
	private TextView shoppingCartCount;

	/**
	 * Runs from onCreate and from onResume when logged in, so the badge picks up cart changes made
	 * on other screens.
	 */
	private void initShopCart() {
		shopcartIcon = (ImageView) findViewById2(R.id.shopcart_button);
		shopcartIcon.setVisibility(View.VISIBLE);
		shopcartIcon.setOnClickListener(this);

		shoppingCartCount = (TextView) findViewById2(R.id.text_shopcart_count);

		notifyCartCount();
	}

	public void notifyCartCount() {
		int cartNum = ShopModule.getShopCartCount();
		setShopCount(cartNum);
	}

	/**
	 * Zero or negative counts hide the badge but keep its space (INVISIBLE). Counts above 99 are
	 * capped, so 150 shows as "99+".
	 */
	private void setShopCount(int num) {
		if (num <= 0) {
			shoppingCartCount.setVisibility(View.INVISIBLE);
		} else {
			shoppingCartCount.setVisibility(View.VISIBLE);
			if (num > 99) {
				shoppingCartCount.setText("99+");
			} else {
				shoppingCartCount.setText(String.valueOf(num));
			}
		}
	}

	// 以登录模式打开登录界面，结果在onActivityResult中处理
	protected void login() {

		// Offline, only a toast is shown. No login result arrives, so the saved click is never
		// replayed.
		if (MyApp.isNetworkConnected()) {
			Intent intent = new Intent(MineAcitivity.this, LoginActivity.class);
			intent.putExtra("loginMode", true);
			startActivityForResult(intent, LOGIN_REQUESTCODE);
		} else {
			// 弹出Toast
			Toast.makeText(MineAcitivity.this, R.string.has_no_network,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each badge is shown with its count only when that count is positive, and removed from the
	 * layout (GONE) otherwise.
	 */
	protected void setCountOrder() {
		if (waitPayCount > 0) {
			unpayPoint.setVisibility(View.VISIBLE);
			unpayPoint.setText(String.valueOf(waitPayCount));
		} else {
			unpayPoint.setVisibility(View.GONE);
		}

		if (waitCmtCount > 0) {
			uncommentPoint.setVisibility(View.VISIBLE);
			uncommentPoint.setText(String.valueOf(waitCmtCount));
		} else {
			uncommentPoint.setVisibility(View.GONE);
		}

		if (waitConfCount > 0) {
			unreceiverPoint.setVisibility(View.VISIBLE);
			unreceiverPoint.setText(String.valueOf(waitConfCount));
		} else {
			unreceiverPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty result hides the whole bar instead of showing an empty strip.
	 */
	private void setGuessLike() {
		if (mGuessList.size() > 0) {
			if (guessLikeBar.getVisibility() != View.VISIBLE) {
				guessLikeBar.setVisibility(View.VISIBLE);
			}
			mGuessLikeView.setData(mGuessList);
		} else {
			hideGuessBar();
		}
	}

	private void hideGuessBar() {
		if (guessLikeBar.getVisibility() == View.VISIBLE) {
			guessLikeBar.setVisibility(View.GONE);
		}
	}

	private void initView() {
		headIcon = (RemoteImageView2) findViewById2(R.id.mine_head);
		mName = (TextView) findViewById2(R.id.mine_name);

		mOrder = (RelativeLayout) findViewById2(R.id.rl_order);
		mAddr = (RelativeLayout) findViewById2(R.id.addr);

		afterSale = (TextView) findViewById2(R.id.post_ask);
		afterSalePoint = (TextView) findViewById2(R.id.post_ask_redpoint);

		unpay = (TextView) findViewById2(R.id.unpay);
		unpayPoint = (TextView) findViewById2(R.id.unpay_redpoint);

		unreceiver = (TextView) findViewById2(R.id.unreceiver);
		unreceiverPoint = (TextView) findViewById2(R.id.unreceiver_redpoint);

		uncomment = (TextView) findViewById2(R.id.uncomment);
		uncommentPoint = (TextView) findViewById2(R.id.uncomment_redpoint);

		myScore = (TextView) findViewById2(R.id.mime_score);

		mGuessLikeView = (GuessLikeView) findViewById2(R.id.guess_like);
		guessLikeBar = (LinearLayout) findViewById2(R.id.guess_like_bar);
	}

	/**
	 * Every click is gated on login. The id is stored first so a click made while logged out can
	 * be replayed after login.
	 */
	@Override
	public void onClick(View v) {

		mId = v.getId();

		if (!MyApp.isLoginOK()) {
			login(); // 未登录则先登录
		} else {
			goById(mId);
		}
	}

	/**
	 * Both the cart button and referBtn open ShoppingCartActivity. A click on mine_name does
	 * nothing once logged in, because goToLogin checks login again.
	 */
	private void goById(int id) {
		if (id == R.id.shopcart_button) {
			// 购物车
			Intent intent = new Intent(this, ShoppingCartActivity.class);
			startActivity(intent);
		} else if (id == R.id.rl_order) {
			goOrderList();
		} else if (id == R.id.referBtn) {
			goShopCar();
		} else if (id == R.id.addr) {
			goManageAddr();
		} else if (id == R.id.post_ask) {
			goManageAfterSale();
		} else if (id == R.id.unpay) {
			goManageUnpay();
		} else if (id == R.id.unreceiver) {
			goManageUnreceiver();
		} else if (id == R.id.uncomment) {
			goManageUncomment();
		} else if (id == R.id.mine_name) {
			// 跳转至登陆界面
			goToLogin();
		}

	}

	// 判断是否登陆，未登陆则跳转至LoginActivity
	private void goToLogin() {
		if (!MyApp.isLoginOK()) {
			login();
		}
	}

	private void setScore(String text) {

		if (myScore.getVisibility() != View.VISIBLE) {
			myScore.setVisibility(View.VISIBLE);
		}

		myScore.setText("可用积分：" + text);
	}

	/**
	 * 售后
	 */
	private void goManageAfterSale() {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, CustomerServiceActivity.class);
		startActivity(serviceIntent);
	}

	private void goManageUncomment() {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_WAITCOMMENT);
		startActivity(intent);
	}

	private void goManageUnreceiver() {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_WAITRECEIVE);
		startActivity(intent);
	}

	private void goManageUnpay() {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_WAITPAY);
		startActivity(intent);
	}

	private void goManageAddr() {
		Intent intent = new Intent(this, AddressManagerActivity.class);
		startActivity(intent);
	}

	private void goShopCar() {
		Intent intent = new Intent(this, ShoppingCartActivity.class);
		startActivity(intent);
	}

	private void goOrderList() {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_ALL);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed logins leave the page unchanged, and the saved click is dropped.
		if (requestCode == LOGIN_REQUESTCODE && resultCode == RESULT_OK) {
			// 登陆成功
			System.out.println("csl--------->" + "login success!");
			procResult();
			goById(mId);
		}

	}

	/**
	 * Switches the header to the logged-in state, reads the UserItem reference saved in onCreate,
	 * and starts the three data requests.
	 */
	private void procResult() {

		headIcon.setDefaultImage(R.drawable.login_icon_2, true);
		headIcon.setImageUrl(mUser.getHeadIconUrl());
		mName.setText(mUser.getNickname());
		myScore.setVisibility(View.VISIBLE);

		getScore();
		getOrderCount();
		getGuessLike();

	}

	/**
	 * A network error hides the guess-like bar. A null response sends no message, so the bar keeps
	 * its current state.
	 */
	private void getGuessLike() {
		// 猜你喜欢
		GuessLikeRequest likeRequest = new GuessLikeRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(GUESSLIKE_LOAD_FAILER);
					}
				}, new Response.Listener<ArrayList<GuessLike>>() {

					@Override
					public void onResponse(ArrayList<GuessLike> response) {
						// The list is stored before the message is posted, so the handler always
						// reads the new list.
						if (response != null) {
							mGuessList = response;
							mHandler.sendEmptyMessage(GUESSLIKE_LOAD_SUCCESS);
						}
					}
				});
		ShopModule.getInstance().getRequestQueue().add(likeRequest);
	}

	/**
	 * Network errors are ignored, and the score text keeps its previous value.
	 */
	private void getScore() {
		GetScoreRequest scoreRequest = new GetScoreRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject json = new JSONObject(response);
							// Expects an "info" object whose "pay_points" value is read as a
							// string. A parse failure only prints the stack trace and posts no
							// message.
							JSONObject object = json.getJSONObject("info");
							mScore = object.getString("pay_points");
							mHandler.sendEmptyMessage(GETSCORE_SUCCESS);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		ShopModule.getInstance().getRequestQueue().add(scoreRequest);
	}

	/**
	 * Reads the three counts from the top level of the JSON response. Any exception, including a
	 * missing key, is swallowed, and no message is posted.
	 */
	private void getOrderCount() {
		GetMyScoreRequest request = new GetMyScoreRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// If a later key is missing, counts already parsed keep their new values
						// but the badges are not redrawn.
						try {
							JSONObject object = new JSONObject(response);
							waitPayCount = object.getInt("waitPayCount");
							waitConfCount = object.getInt("waitConfCount");
							waitCmtCount = object.getInt("waitCmtCount");
							mHandler.sendEmptyMessage(GET_COUNTORDER_SUCCESS);
						} catch (Exception e) {
						}
					}
				});
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Refreshes the data on each resume but only when logged in. The cart count is refreshed
	 * through initShopCart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApp.isLoginOK()) {
			getScore();
			getOrderCount();
			getGuessLike();
			initShopCart();
		}
	}
}
