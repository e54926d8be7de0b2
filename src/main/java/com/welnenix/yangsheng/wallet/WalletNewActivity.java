/*
 * Shows the signed-in user's wallet income screen. It is a pull-to-refresh scroll view whose
 * single header shows animated income and customer figures, plus a title-bar menu for bank card
 * and recommender actions. onCreate reads the saved hint flag, builds the views, then posts a
 * tagged Volley request. Its response builds an Account, may show a one-time bind-card hint, and
 * has applyInfo start one NumberAnimation per figure. The menu opens with one card entry while a
 * background thread asks about the recommender binding and posts to mHandler, which appends a
 * second entry on the main thread.
 */
package com.welnenix.yangsheng.wallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.wallet.bean.Account;
import com.welnenix.yangsheng.wallet.bean.BankCard;
import com.welnenix.yangsheng.wallet.bean.MenuItem;
import com.welnenix.yangsheng.wallet.ui.BindCardHintDialog;
import com.welnenix.yangsheng.wallet.ui.MenuDialog;
import com.welnenix.yangsheng.wallet.ui.NumberAnimation;
import com.welnenix.yangsheng.wallet.utils.NetworkErrorHandler;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletNewActivity extends WalletBaseActivity implements
		android.widget.AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * Request code for AccountManageActivity; onActivityResult only acts on results carrying this
	 * code.
	 */
	private static final int REQUEST_MANAGE_CARD = 1;

    public static final int TAB_SETTEL_SUCCESS = 0;

    public static final int TAB_WAITING_SETTEL = 1;

    public static final int TAB_RETURN_GOODS = 2;

	/**
	 * Animations that are still running, kept so stopAll can halt them before new values are
	 * animated onto the same views or when the activity is destroyed.
	 */
	private ArrayList<NumberAnimation> mAnimations = new ArrayList<NumberAnimation>();

    private PullToRefreshScrollView mPullRefreshScrollView;

    private View mHeader;

    private ImageView mUserIcon;
    private TextView mVipHint;
    private TextView mTodayIncome;
    private TextView mTotalIncome;
    private TextView mCurrMonthIncome;
    private TextView mLastMonthIncome;
    private TextView mNumOfDirectCustomers;
    private TextView mNumOfIndirectCustomers;
	private ImageView mActionHelp;

	private Dialog mProDialog;

    private Account mAccount;

    private NetworkErrorHandler mErrorHandler;

    /**
     * Mirrors the "showHint" preference; once the bind-card hint has been shown it becomes false
     * here and on disk, so the hint appears at most once while that preference stays false.
     */
    private boolean mShowHint = true;

	private MenuDialog mMenuDialog;

	/**
	 * Entries of the currently shown menu dialog; rebuilt by each showMenu call and read by
	 * onItemClick by position.
	 */
	private ArrayList<MenuItem> mMenuItems;

	private static final int BINDED_RECOMMENDER = 1;

	private static final int UNBIND_RECOMMENDER = 2;

	private static final int BIND_RECOMMENDER_OTHERS = 3;

	/**
	 * Recommender number from the last successful lookup; written on the background thread before
	 * BINDED_RECOMMENDER is posted, so it is set by the time menu entry 4 can be clicked.
	 */
	private String bindNumber = "";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BINDED_RECOMMENDER: {
				// The size check lets only the first recommender result append an entry, so a list
				// that already holds the card entry plus one recommender entry is not grown again.
				if (mMenuItems.size() == 1) {
					mMenuItems.add(new MenuItem(
							4, "查看推荐人"));
					mMenuDialog.getAdapter().notifyDataSetChanged();
				}
				break;
			}
			case UNBIND_RECOMMENDER: {
				if (mMenuItems.size() == 1) {
					mMenuItems.add(new MenuItem(3, "绑定推荐人"));
					mMenuDialog.getAdapter().notifyDataSetChanged();
				}
				break;
			}
			case BIND_RECOMMENDER_OTHERS: {
				if (mMenuItems.size() == 1) {
					mMenuItems.add(new MenuItem(5, "绑定/查看推荐人"));
					mMenuDialog.getAdapter().notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_income);
        setTitle(R.string.income);
        mErrorHandler = NetworkErrorHandler.create(this);
        readConfig();
        initViews();
        loadAccountInfo();
    }
	
	/** 取得当前用户绑定推荐人的信息 **/
	private void getBindRecommenderInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String BindRecommenderInfo = WebResService
							.getBindRecommender("");
					System.out.println(getClass().getSimpleName()
							+ ":BindRecommenderInfo=" + BindRecommenderInfo);
					JSONObject obj = new JSONObject(BindRecommenderInfo);
					int error = obj.getInt("error");
					if (error == 0) {
						// An empty value or the literal text "null" both mean no recommender is
						// bound; any other value is kept as bindNumber.
						if (TextUtils.isEmpty(obj.getString("referref"))
								|| obj.getString("referref").equals("null")) {
							mHandler.sendEmptyMessage(UNBIND_RECOMMENDER);
						} else {
							bindNumber = obj.getString("referref");
							mHandler.sendEmptyMessage(BINDED_RECOMMENDER);
						}
					} else {
						// A non-zero error code, an unknown host or unparsable JSON all lead to
						// entry 5, whose click only shows a connection-failure toast.
						mHandler.sendEmptyMessage(BIND_RECOMMENDER_OTHERS);
					}
				} catch (UnknownHostException e) {
					mHandler.sendEmptyMessage(BIND_RECOMMENDER_OTHERS);
					e.printStackTrace();
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(BIND_RECOMMENDER_OTHERS);
					e.printStackTrace();
				}
			};
		}).start();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        stopAll();
        UiUtils.dismissDialog(mProDialog);
        ShopModule.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Inflated without a parent; initViews then adds it as the single child of the ScrollView.
     */
    private void initHeader() {
        mHeader = getLayoutInflater().inflate(R.layout.wallet_income, null);
        mUserIcon = (ImageView) mHeader.findViewById(R.id.user_icon);
        mTodayIncome = (TextView) mHeader.findViewById(R.id.today_income);
        mTotalIncome = (TextView) mHeader.findViewById(R.id.total_income);
        mCurrMonthIncome = (TextView) mHeader.findViewById(R.id.current_month_income);
        mLastMonthIncome = (TextView) mHeader.findViewById(R.id.last_month_income);
        mNumOfDirectCustomers = (TextView) mHeader.findViewById(R.id.num_direct_customers);
        mNumOfIndirectCustomers = (TextView) mHeader.findViewById(R.id.num_indirect_customers);

        mUserIcon.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
        mVipHint = (TextView) mHeader.findViewById(R.id.vip_hint);
    }

    private void initViews() {
        initHeader();
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_view);
        mPullRefreshScrollView.setOnRefreshListener(this);
        // Only pull-from-start is enabled, so onPullDownToRefresh is the refresh path.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ScrollView scroll = mPullRefreshScrollView.getRefreshableView();
        scroll.addView(mHeader);
    }

    private void saveConfig(boolean showHint) {
        SharedPreferences prefs = getSharedPreferences("prefs_wallet", MODE_PRIVATE);
        // commit writes synchronously and returns only after the preference is stored.
        prefs.edit().putBoolean("showHint", showHint).commit();
    }

    private void readConfig() {
        SharedPreferences prefs = getSharedPreferences("prefs_wallet", MODE_PRIVATE);
        mShowHint = prefs.getBoolean("showHint", true);
    }


    /**
     * The combined test is false only when settIncome <= 0 and waitIncome > 0. For example, sett 0
     * and wait 12.5 gives false, so the waiting amount is shown. Sett 3 and wait 12.5 gives true
     * through the third term.
     */
    private boolean isSettled() {
        // 以下的情况满足其一则显示已结算
        // 最近结算收益<=0 && 最近等待结算收益<=0
        // 最近结算收益>=0 && 最近等待结算收益<=0
        // 最近结算收益>0 || 最近等待结算收益<0
        double settIncome = mAccount.getLastSettIncome();
        double waitIncome = mAccount.getLastWaitIncome();

        return (settIncome <= 0 && waitIncome <= 0)
                || (settIncome >= 0 && waitIncome <= 0)
                || !(settIncome <= 0) || !(waitIncome >= 0);
    }

    /**
     * Stops earlier animations before starting new ones, so two animations never write the same
     * TextView. The VIP hint shows whenever today's income is zero or negative.
     */
    private void applyInfo() {
        final Resources res = getResources();
        if (mAccount.getTodayIncome() <= 0) {
            mVipHint.setVisibility(View.VISIBLE);
        } else {
            mVipHint.setVisibility(View.GONE);
        }

        stopAll();
        // 今日收益
        NumberAnimation anim = new NumberAnimation(mAccount.getTodayIncome(), new NumberAnimation.OnValueChangeListener() {
            @Override
            public void onValueChanged(NumberAnimation anim, double newValue) {
                mTodayIncome.setText("￥ " + Formatter.halfUp(newValue));
            }
        });
        mAnimations.add(anim);
        anim.start();

        // 累计收益
        anim = new NumberAnimation(mAccount.getTotalClosedIncome(), new NumberAnimation.OnValueChangeListener() {
            @Override
            public void onValueChanged(NumberAnimation anim, double newValue) {
                mTotalIncome.setText(Formatter.getStyledText(res, R.string.total_income_format,
                        Formatter.halfUp(newValue)));
            }
        });
        mAnimations.add(anim);
        anim.start();

        // 本月收益
        anim = new NumberAnimation(mAccount.getCurrMonthIncome(),
                new NumberAnimation.OnValueChangeListener() {
                    @Override
                    public void onValueChanged(NumberAnimation anim, double newValue) {
                        mCurrMonthIncome.setText(Formatter.getStyledText(res,
                                R.string.curr_month_income_format, Formatter.halfUp(newValue)));
                    }
                });
        mAnimations.add(anim);
        anim.start();

        // 最近结算／等待结算收益
        final boolean isSett = isSettled();
        // isSett is captured once, so both the animated value and the label format stay on the
        // same branch for the whole animation.
        anim = new NumberAnimation(isSett ? mAccount.getLastSettIncome() : mAccount.getLastWaitIncome(),
                new NumberAnimation.OnValueChangeListener() {
                    @Override
                    public void onValueChanged(NumberAnimation anim, double newValue) {
                        mLastMonthIncome.setText(Formatter.getStyledText(res,
                                isSett ? R.string.last_sett_income_format
                                        : R.string.last_wait_income_format, Formatter.halfUp(newValue)));
                    }
                });
        mAnimations.add(anim);
        anim.start();

        // 直接客户数
        anim = new NumberAnimation(mAccount.getNumOfDirectCustomers(), new NumberAnimation.OnValueChangeListener() {
            @Override
            public void onValueChanged(NumberAnimation anim, double newValue) {
                String val;
                // While running, the count is shown as a rounded decimal; at the end it is cast to
                // int, so a target of 7 ends as "7" rather than a decimal.
                if (anim.isDone()) {
                    val = String.valueOf((int) newValue);
                } else {
                    val = Formatter.halfUp(newValue);
                }
                mNumOfDirectCustomers.setText(Formatter.getStyledText(res,
                        R.string.direct_customer_format, val));
            }
        });
        mAnimations.add(anim);
        anim.start();

        // 间接客户数
        anim = new NumberAnimation(mAccount.getNumOfIndirectCustomers(), new NumberAnimation.OnValueChangeListener() {
            @Override
            public void onValueChanged(NumberAnimation anim, double newValue) {
                String val;
                if (anim.isDone()) {
                    val = String.valueOf((int) newValue);
                } else {
                    val = Formatter.halfUp(newValue);
                }
                mNumOfIndirectCustomers.setText(Formatter.getStyledText(res,
                        R.string.indirect_customer_format, val));
            }
        });
        mAnimations.add(anim);
        anim.start();
    }

    private void stopAll() {
        for (NumberAnimation anim : mAnimations) {
            anim.stop();
        }
        mAnimations.clear();
    }

    /**
     * Both callbacks first dismiss the progress dialog and end the pull-to-refresh state, so
     * either finish clears the loading UI. A non-zero "error" field changes nothing on screen.
     */
    private void doAccountReq(final boolean showDialog) {
        CustomStringRequest accountReq = new CustomStringRequest(Request.Method.POST,
                com.welnenix.yangsheng.service.ServerBase.url("http://fx.wallet.example/mobile/GetCardInfo.php"), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UiUtils.dismissDialog(mProDialog);
                        mPullRefreshScrollView.onRefreshComplete();
                        System.out.println("resp=>" + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getInt("error") == 0) {
                                mAccount = Account.createFrom(jsonObj);

                                // The hint needs a missing or unbound card, a call from the
                                // initial load (showDialog true) and the saved flag still set;
                                // pull-to-refresh never shows it.
                                if ((mAccount == null || !mAccount.isCardBonded()) && showDialog
                                        && mShowHint) { // 显示绑定银行卡的提示对话框
                                    mShowHint = false;
                                    saveConfig(false);
                                    BindCardHintDialog dialog = new BindCardHintDialog(WalletNewActivity.this,
                                            getTitleBar());
                                    dialog.show();
                                }

                                // Account.createFrom may yield null; the header is then left with
                                // its previous values.
                                if (mAccount != null) {
                                    applyInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Wraps the parse failure in a VolleyError so malformed JSON is
                            // reported the same way as network errors.
                            mErrorHandler.handle(new VolleyError(e));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPullRefreshScrollView.onRefreshComplete();
                        UiUtils.dismissDialog(mProDialog);
                        mErrorHandler.handle(error);
                    }
                });
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", MyApp.sUserInfo.mUsername);
        accountReq.setParams(params);
        // Tagging with this activity lets onDestroy cancel the request through cancelAll(this).
        accountReq.setTag(this);
        ShopModule.getInstance().getRequestQueue().add(accountReq);
    }

    private void refreshAccountInfo() {
        // Pull-to-refresh path: no progress dialog and no bind-card hint.
        doAccountReq(false);
    }

    private void loadAccountInfo() {
        // Any dialog already shown is dismissed before the field is replaced, so an older dialog
        // is not left on screen without a reference.
        UiUtils.dismissDialog(mProDialog);
        mProDialog = UiUtils.showProgressDialog(this, R.string.loading_account);
        doAccountReq(true);
    }

    private void refresh() {
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from REQUEST_MANAGE_CARD with RESULT_OK and data are used. A successful
		// bind or change stores the returned card in the cached account instead of fetching it
		// again, and the header is not re-animated.
		if (resultCode == RESULT_OK && requestCode == REQUEST_MANAGE_CARD && data != null) {
			int result = data.getIntExtra("result", 0);
			if ((result == AccountManageActivity.BIND_CARD_SUCCESS || result == AccountManageActivity.CHANGE_CARD_SUCCESS) && mAccount != null) {
				BankCard bankCard = (BankCard) data.getSerializableExtra("bankCard");
				mAccount.setBankCard(bankCard);
			}
		}
	}


	@Override
	protected boolean onCreateActionMenu(LinearLayout actionMenu) {
		// The more icon added to the title bar; tapping it builds and shows the menu.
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
		return true;
	}

	protected void showMenu() {

		// Always starts with exactly one entry, id 1 when a card is bound and id 0 otherwise; the
		// mHandler size checks depend on this single entry.
		mMenuItems = new ArrayList<MenuItem>();
		if (mAccount != null && mAccount.isCardBonded()) {
			mMenuItems.add(new MenuItem(1, "更换银行卡"));
		} else {
			mMenuItems.add(new MenuItem(0, "绑定银行卡"));
		}

		mMenuDialog = new MenuDialog(this, getTitleBar(), mMenuItems, this);
		mMenuDialog.show();
		// Started after the dialog is shown, so the recommender entry appears later in the already
		// visible list.
		getBindRecommenderInfo();

	}
	
	protected void startManageAccount(int mode) {
		// 绑定银行卡或者更换银行卡
		{
			Intent accountManageIntent = new Intent();
			accountManageIntent.setClass(WalletNewActivity.this, AccountManageActivity.class);
			// The mode tells AccountManageActivity whether to bind a new card or replace the
			// current one; its result comes back to onActivityResult under REQUEST_MANAGE_CARD.
			accountManageIntent.putExtra("optMode",
					mode);
			startActivityForResult(accountManageIntent, REQUEST_MANAGE_CARD);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is dismissed first; the action is chosen by the entry's id, not its position,
		// because the second entry's id varies with the lookup result.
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
			
		case 3:
			goBindRecommendMan();
			break;
		case 4:
			goSeeRecommendMan();
			break;
		case 5:
			Toast.makeText(WalletNewActivity.this, getResources().getString(R.string.recommender_connect_fialer_tips),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}
	
	private void goSeeRecommendMan() {
		Intent intent = new Intent(WalletNewActivity.this,
				SeeRecommendManActivity.class);
		Bundle bundle = new Bundle();
		// Passes the number stored by the background lookup; entry 4 is only added after that
		// value is assigned.
		bundle.putString("BindedRecommenderNumber", bindNumber);
		MyLog.logi("wallet", "sender:BindedRecommenderNumber" + bindNumber);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	private void goBindRecommendMan() {
		Intent intent = new Intent(WalletNewActivity.this,
				BindRecommendManActivity.class);
		startActivity(intent);

	}

	private void showDistRules() {
		Intent intent = new Intent();
		intent.setClass(WalletNewActivity.this, DistRuleActivity.class);
		intent.putExtra("title", getString(R.string.detail_explain));
		// The page address is passed through ServerBase.url before DistRuleActivity loads it under
		// the detail-explain title.
		intent.putExtra("contentUrl", com.welnenix.yangsheng.service.ServerBase.url("http://www.wallet.example/web/yangs/fenxiao.html"));
		startActivity(intent);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		System.out.println("--refresh---");
		refreshAccountInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}
}
