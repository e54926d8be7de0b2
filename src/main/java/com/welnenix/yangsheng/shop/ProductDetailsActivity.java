/*
 * Shows a product's detail page in an embedded WebView and lets the user buy it, add it to the
 * cart, share it, bookmark it or contact support. The page loads from the product's link with
 * channel and user parameters added. Page scripts report back through the js_interface bridge,
 * filling in the goods id, parent, stock, attribute ids and purchase count that the native buttons
 * later send. Add-to-cart and buy-now go out as Volley requests on the shop module's queue, and
 * status codes are routed through judgeStatus. The start-mode extra decides whether leaving the
 * page also opens the home screen.
 */
package com.welnenix.yangsheng.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.model.UserBehaviorManager;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.BuyNowRequest;
import com.welnenix.yangsheng.shop.net.CollectRequest;
import com.welnenix.yangsheng.shop.net.HttpSessionRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 * 
 */

public class ProductDetailsActivity extends SettlementBaseActivity implements
        View.OnClickListener {

    private WebView mWebView;
    /**
     * Quantity sent with add-to-cart and buy-now. It starts at 1 and the page can overwrite it
     * with any int through changeNum; doAddToShoppingCart rejects values of zero or below.
     */
    private int mPurchaseNum = 1;
    /**
     * Parent value taken from the page's goods info (0 when the key is absent) and sent with
     * buy-now requests.
     */
    private int goodsParent;
    private NumberProgressBar mProgressBar;

    /**
     * 库存数量
     */
    private int goodsStore;
    /**
     * Attribute ids the page selected, split from a comma-separated string by selectAttr. It stays
     * null until the page selects something.
     */
    private String[] mAttrIds;
    private TextView mAddToCart;
    private View mBuyNow;
    /**
     * Id from the page's goods info, used by buy-now; add-to-cart and collect use the product's
     * own id instead.
     */
    private String goodsId;
    /**
     * Add-to-cart success dialog; dismissDialog hides it and sets this field back to null.
     */
    private Dialog mDialog;
    /**
     * Progress dialog shown while an add-to-cart request runs; it is dismissed on response, on
     * error and in onDestroy.
     */
    private Dialog mProDialog;
    private View mConsultButton;
    /**
     * Latest add-to-cart request, kept so the progress dialog's cancel and onDestroy can cancel
     * it.
     */
    private AddToCartRequest mAddCartReq;
    private TextView returnShop;

    /**
     * Intent extra key for the start mode. STARTUP makes leaving go to the home action instead of
     * only finishing.
     */
    public static final String START_MODE = "startMode";
    public static final int START_MODE_NORMAL = 1000;
    public static final int START_MODE_STARTUP = 1001;
    private int mStartMode = START_MODE_NORMAL;

    /**
     * Cart flow that onSuccess branches on; in this class only addToShoppingCart sets it, always
     * to CART_GENERAL.
     */
    private ShoppingCartType mCartType = ShoppingCartType.CART_GENERAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and WebView must be ready before applyProductInfo loads the page, since the
        // page may call the bridge at once.
        super.onCreate(savedInstanceState);

        setContentView2(R.layout.shop_activity_product_details);
        setCaption(R.string.goods_details);

        initViews();

        applyProductInfo();

        mStartMode = getIntent().getIntExtra(START_MODE, START_MODE_NORMAL);

        // Logs the product id on creation; onDestroy adds the matching entry.
        UserBehaviorManager.add(this, "onCreate:id=" + getProduct().getId());
    }

    /**
     * Parses the JSON the page passes to setGoodsInfo. Missing keys fall back to "" or 0, so
     * {"id":"12","inv_num":5} gives goodsId "12", parent 0 and stock 5. A page that omits inv_num
     * leaves stock at 0, and buy-now is then refused. Null input changes nothing; malformed JSON
     * fails in the constructor before any field is set, so it also changes nothing.
     */
    private void parseGoodsInfo(String info) {
        if (info != null) {
            try {
                JSONObject obj = new JSONObject(info);
                setGoodsId(obj.optString("id", ""));
                setGoodsParent(obj.optInt("parent", 0));
                setGoodsStore(obj.optInt("inv_num", 0));
                getProduct().setName(obj.optString("name", ""));
                getProduct().setThumbUrl(obj.optString("imgUrl", ""));
                getProduct().setShareUrl(obj.optString("shareUrl", ""));
            } catch (JSONException e) {
                Log.e("welnenix", "parseGoodsInfo error @ProductDetailsActivity line 98");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Statistics reporting, paired with the onPause call.
        JDFStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        JDFStatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismiss the progress dialog and cancel any pending add so no response handler acts after
        // the activity is gone.
        UiUtils.dismissDialog(mProDialog);
        cancelAdd();

        // Stop loading, then destroy the WebView, so the page and its bridge go away with the
        // activity.
        mWebView.stopLoading();
        mWebView.destroy();

        UserBehaviorManager.add(this, "onDestroy:id=" + getProduct().getId());
    }

    /**
     * Looks up the views and routes every button to onClick, then configures the WebView last
     * because setupWebView uses mWebView.
     */
    private void initViews() {
        returnShop = (TextView) findViewById2(R.id.text_return_shop);
        returnShop.setVisibility(View.VISIBLE);
        returnShop.setText(getString(R.string.return_shop_centre));
        returnShop.setTextColor(getResources().getColor(R.color.color_top_shop_centre));
        returnShop.setOnClickListener(this);

        mWebView = (WebView) findViewById2(R.id.web_view);
        mProgressBar = (NumberProgressBar) findViewById2(R.id.progress);
        // 100 matches the 0–100 range that WebChromeClient reports.
        mProgressBar.setMax(100);

        mAddToCart = (TextView) findViewById2(R.id.add_to_cart);
        mAddToCart.setOnClickListener(this);

        mBuyNow = findViewById2(R.id.buy_now);
        mBuyNow.setOnClickListener(this);

        mConsultButton = findViewById2(R.id.consult);
        mConsultButton.setOnClickListener(this);
        findViewById2(R.id.button_return).setOnClickListener(this);

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        // 用DomStorage支持开启 HTML5 DB本地存储持久化数据 。
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 用setAppCacheEnabled支持开启 HTML5 Application Cache。
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JSNativeInterface as js_interface; only its @JavascriptInterface
        // methods are callable.
        mWebView.addJavascriptInterface(new JSNativeInterface(), "js_interface");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);

                // The bar is hidden after the first full load and is not shown again for later
                // navigations.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isShopUrl(url)) {
                    mWebView.loadUrl(appendChannelIfNeed(url));
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("welnenix", "no activity for url");
                    }
                }
                return true;
            }
        });
    }

    /**
     * Loads the product link with the channel and uid added, passing the extra headers from
     * HttpSessionRequest. An empty link becomes "".
     */
    private void applyProductInfo() {
        Product p = getProduct();

        String link = p.getLinkUrl();

        link = appendChannelIfNeed(link);

        mWebView.loadUrl(link, HttpSessionRequest.getExtraHeaders());
    }

    /**
     * Compares hosts case-insensitively. It returns false when either URL is empty or the clicked
     * URL has no host (for example a tel: link), which sends that link down the external branch.
     */
    private boolean isShopUrl(String url) {
        String link = getProduct().getLinkUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(link)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(link).getHost());
    }

    /**
     * Adds channel and uid query parameters. "x?a=1" becomes "x?a=1&channel=C&uid=U", and "x"
     * becomes "x?channel=C&uid=U", where a null username gives an empty uid. A link that already
     * contains "channel=" is returned unchanged, and null or empty input returns "".
     */
    private String appendChannelIfNeed(String link) {
        if (TextUtils.isEmpty(link)) {
            link = "";
        } else {
            StringBuilder sbuf = new StringBuilder(link);
            // In-page shop links pass through here again, and this check keeps the parameters from
            // being added twice.
            if (!link.contains("channel=")) {
                if (link.contains("?")) {
                    sbuf.append("&channel=").append(MyApp.sAppChannel)
                            .append("&uid=")
                            .append(MyApp.sUserInfo.mUsername == null ? ""
                                    : MyApp.sUserInfo.mUsername);
                } else {
                    sbuf.append("?channel=").append(MyApp.sAppChannel)
                            .append("&uid=")
                            .append(MyApp.sUserInfo.mUsername == null ? ""
                                    : MyApp.sUserInfo.mUsername);
                }
                link = sbuf.toString();
            }
        }

        return link;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_now) {
            directBuy();
        } else if (id == R.id.add_to_cart) {
            addToShoppingCart();
        } else if (id == R.id.consult) {
            callConsult();
        } else if (id == R.id.text_return_shop) {
            startActivity(new Intent(this, MallActivity.class));
            // In normal mode, opening the mall closes this page; in startup mode it stays on the
            // back stack.
            if (mStartMode == START_MODE_NORMAL) {
                finish();
            }
        } else if (id == R.id.button_return) {
            goBack();
        }
    }

    private void goBack() {
        // In startup mode, launches the home action with CLEAR_TOP|SINGLE_TOP so an existing
        // instance is reused and everything above it is cleared. The page finishes in either mode.
        if (mStartMode == START_MODE_STARTUP) {
            Intent intent = new Intent("welnenix.intent.action.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    private void callConsult() {
        Intent consultIntent = new Intent();
        consultIntent.setClass(this, CustomerServiceActivity.class);
        startActivity(consultIntent);
    }

    /**
     * The clear-top flags reuse an existing cart screen instead of stacking a new one.
     */
    private void gotoSettlementCenter() {
        Intent settlementIntent = new Intent();
        settlementIntent.setClass(this, ShoppingCartActivity.class);
        settlementIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(settlementIntent);
    }

    private void gotoMallActivity() {
        Intent shoppingIntent = new Intent();
        shoppingIntent.setClass(this, MallActivity.class);
        shoppingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(shoppingIntent);
    }

    private void gotoMainActivity() {
        Intent shoppingIntent = new Intent();
        shoppingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(shoppingIntent);
    }

    /**
     * Works on a null or hidden dialog and always sets the field back to null.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Both buttons dismiss the dialog first: "continue shopping" opens the mall, and the
     * settlement button opens the cart.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.cart_success);
        builder.setPositiveButton(R.string.shopping_continue,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        gotoMallActivity();
                    }
                });

        builder.setNegativeButton(R.string.settlement_center,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        gotoSettlementCenter();
                    }
                });

        mDialog = builder.create();
        mDialog.show();
    }

    private void directBuy() {
        // Stock comes only from the page's goods info, so this is 0 until the page has reported
        // it.
        if (getGoodsStore() <= 0) {
            ToastUtil.showMessage(this, R.string.has_no_goods_number);
        } else {
            BuyNow();
        }
    }

    /**
     * Sends the goods id, quantity, attribute ids and parent. SUCCESS opens order confirmation
     * with the result; any other code goes through judgeStatus, for example ERR_NOT_LOGIN starts
     * login.
     */
    private void BuyNow() {
        BuyNowRequest request = new BuyNowRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Response.Listener<SettlementResult>() {

            @Override
            public void onResponse(SettlementResult response) {
                int code = response.getStatusCode();
                if (code == BaseResult.SUCCESS) {
                    confirmOrder(response);
                } else {
                    judgeStatus(code);
                }
            }
        });
        request.setGoodsid(getGoodsId());
        request.setGoodsNum(mPurchaseNum);
        // arrayToList gives null, not an empty list, when no attributes were selected.
        request.setIds(arrayToList());
        request.setParent(getGoodsParent());
        ShopModule.getInstance().getRequestQueue().add(request);
    }

    private void confirmOrder(SettlementResult result) {
        // Passes the whole settlement result to the order screen under the "settlementResult" key.
        Intent confirmIntent = new Intent(this, OrderVerifyActivity.class);
        confirmIntent.putExtra("settlementResult", result);
        startActivity(confirmIntent);
    }

    /**
     * Copies mAttrIds into a new list. It returns null for a null or zero-length array.
     */
    private List<String> arrayToList() {
        List<String> list = null;
        if (mAttrIds != null && mAttrIds.length > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < mAttrIds.length; i++) {
                list.add(mAttrIds[i]);
            }
            return list;
        }
        return list;
    }

    private void addToShoppingCart() {
        mCartType = ShoppingCartType.CART_GENERAL;
        doAddToShoppingCart();

    }

    protected void cancelAdd() {
        // Does nothing when there is no request or it is already cancelled; called from the
        // progress dialog's cancel and from onDestroy.
        if (mAddCartReq != null && !mAddCartReq.isCanceled()) {
            mAddCartReq.cancel();
        }
    }

    /**
     * Checks the quantity, shows a cancellable progress dialog, and queues a request with the cart
     * type, quantity, product id and attribute ids.
     */
    private void doAddToShoppingCart() {
        if (mPurchaseNum <= 0) {
            UiUtils.showToast(this, R.string.illegal_purchase_num);
            return;
        }

        RequestQueue queue = ShopModule.getInstance().getRequestQueue();

        // Cancelling the dialog (for example with back) cancels the request.
        mProDialog = UiUtils.showProgressDialog(this, R.string.processing,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelAdd();
                    }
                });

        mAddCartReq = new AddToCartRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.dismissDialog(mProDialog);
            }
        }, new Response.Listener<AddToCartResult>() {

            @Override
            public void onResponse(AddToCartResult response) {
                UiUtils.dismissDialog(mProDialog);

                // A request cancelled by the user must not go on to show the success dialog or a
                // login screen.
                if (mAddCartReq == null || mAddCartReq.isCanceled()) {
                    return;
                }

                int code = response.getStatusCode();
                // Every code goes through judgeStatus; SUCCESS then reaches onSuccess, which acts
                // on mCartType.
                judgeStatus(code);
            }
        });

        mAddCartReq.setShoppingCartType(mCartType);
        mAddCartReq.setNumber(mPurchaseNum);
        mAddCartReq.setProuductId(getProduct().getId());
        mAddCartReq.setmAttrIds(mAttrIds);

        queue.add(mAddCartReq);
    }

    protected void onSuccess() {
        // CART_GENERAL asks whether to keep shopping or settle; CART_DIRECT goes straight to
        // settlement.
        switch (mCartType) {
        case CART_GENERAL:
            showSuccessDialog();
            break;
        case CART_DIRECT:
            doSettlement(ShoppingCartType.CART_DIRECT);
            break;
        default:
            break;
        }
    }

    private void judgeStatus(int code) {
        // The out-of-stock message is formatted with the current goodsStore. Codes other than
        // these three are ignored.
        switch (code) {
        case BaseResult.SUCCESS:
            onSuccess();
            break;
        case BaseResult.ERR_NOT_LOGIN:
            login();
            break;
        case BaseResult.ERR_INV_NOT_ENOUGH:
            UiUtils.showToast(this,
                    getString(R.string.goods_not_enough, getGoodsStore()));
            break;
        }
    }

    /**
     * Methods called by page scripts. The WebView runs them on its own background thread rather
     * than the UI thread, so the field writes here happen off the main thread.
     */
    public class JSNativeInterface {
        @JavascriptInterface
        public String getName() {
            return "JsNatvieInterface";
        }

        @JavascriptInterface
        public void showMoreComments(String id) {
            // Opens the comment list for the current product, passed whole as the "product" extra.
            Intent showMoreIntent = new Intent();
            showMoreIntent.setClass(ProductDetailsActivity.this,
                    CommentListActivity.class);
            showMoreIntent.putExtra("product", getProduct());
            startActivity(showMoreIntent);
        }

        @JavascriptInterface
        public void selectAttr(String attrs) {
            // An empty string keeps the previous selection; "12,34" becomes the ids "12" and "34".
            if (!TextUtils.isEmpty(attrs)) {
                mAttrIds = attrs.split(",");
            }
        }

        @JavascriptInterface
        public void share(String id, String name, String imgUrl) {
            doShare(name, imgUrl);
        }

        @JavascriptInterface
        public void collect(String goodsId) {
            // Bookmarks the product identified by getProduct().getId().
            doCollect(getProduct().getId());
        }

        @JavascriptInterface
        public void changeNum(int num) {
            // Taken as is; the quantity check happens only in doAddToShoppingCart.
            mPurchaseNum = num;
        }

        @JavascriptInterface
        public void setGoodsInfo(String info) {
            parseGoodsInfo(info);
            MyLog.log("TAG", "setGoodsInfo:" + info);
        }
    }

    /**
     * The image URL goes out under "Img_local_path". The share URL falls back to the product link
     * when the page did not report one.
     */
    private void doShare(String name, String imgUrl) {
        Intent shareIntent = new Intent();
        shareIntent.setClass(this, ShareActivity.class);
        shareIntent.putExtra("Img_local_path", imgUrl);
        shareIntent.putExtra("share_title", name);
        String shareUrl = getProduct().getShareUrl();
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = getProduct().getLinkUrl();
        }
        shareIntent.putExtra("share_url", shareUrl);
        startActivity(shareIntent);
    }

    private void doCollect(String goodsId) {
        // A user who is not logged in is sent to login; otherwise the request goes on
        // mRequestQueue, and a toast appears only when the result is OK.
        if (!MyApp.isLoginOK()) {
            loginWithoutResult();
        } else {
            CollectRequest collectReq = new CollectRequest(new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, new Response.Listener<BaseResult>() {

                @Override
                public void onResponse(BaseResult response) {
                    if (response != null) {
                        if (response.isResultOk()) {
                            UiUtils.showToast(ProductDetailsActivity.this,
                                    R.string.collect_success);
                        }
                    }
                }
            });
            collectReq.setGoodsId(goodsId);
            mRequestQueue.add(collectReq);
        }
    }

    /**
     * Stock reported by the page; read by directBuy and by the not-enough-stock message.
     */
    public int getGoodsStore() {
        return goodsStore;
    }

    public void setGoodsStore(int goodsStore) {
        this.goodsStore = goodsStore;
    }

    public int getGoodsParent() {
        return goodsParent;
    }

    public void setGoodsParent(int goodsParent) {
        this.goodsParent = goodsParent;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

}
