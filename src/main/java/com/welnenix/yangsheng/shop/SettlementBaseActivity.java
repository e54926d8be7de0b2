/*
 * Runs the checkout step for shop screens. Subclasses call one of the doSettlement overloads, and
 * all of them end in doSettlement(ShoppingCartType, String). That method sends a signed-out user
 * to login. Otherwise it shows a cancellable progress dialog and queues a SettlementRequest for
 * the cart ids on ShopModule's shared Volley queue. The response's status code picks what happens
 * next: order verification, login, the address chooser or a toast. The last cart type and cart ids
 * are kept so settlement can be repeated after an address is chosen or inserted. Any pending
 * request is cancelled when the activity is destroyed.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.SettlementRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.TestRequest;
import com.welnenix.yangsheng.util.UiUtils;

/**
 * Implements the consignee dialog listener so that inserting a consignee restarts settlement.
 */
public abstract class SettlementBaseActivity extends BaseProductActivity implements ConsigneeEditDialog.OnResponseListener {
    
    /**
     * The two request codes let onActivityResult tell a login result from an address-chooser
     * result.
     */
    private static final int REQ_CODE_LOGIN = 16;
    private static final int REQ_CODE_ADD_CONSIGNEE = 17;
    
    protected RequestQueue mRequestQueue;
    /**
     * Holds the most recently built request and is null until the first settlement; isCancelled
     * treats null as cancelled.
     */
    private SettlementRequest mSettlementReq;
    private Dialog mProgressDialog;
    /**
     * These hold the cart type and ids of the last settlement, replayed when a consignee is added.
     */
    private ShoppingCartType mLastShoppingType;
    private String mLastCartIds;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShopModule.initialize must have run before this, or getRequestQueue returns null here.
        mRequestQueue = ShopModule.getInstance().getRequestQueue();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps Volley from delivering the response, and onResponse also checks
        // isCancelled, so no screen is opened from a destroyed activity.
        cancelSettlement();
        dismissProgessDialog();
    }
    
    /**
     * Hands the whole result to OrderVerifyActivity under the key "settlementResult" and finishes,
     * so Back does not return to this screen.
     */
    private void confirmOrder(SettlementResult result) {
        Intent intent = new Intent();
        intent.setClass(SettlementBaseActivity.this, OrderVerifyActivity.class);
        intent.putExtra("settlementResult", result);
        startActivity(intent);
        Log.d("Debug", "----confirm order------");
        finish();
    }
    
    /**
     * Has no request code, so its outcome never reaches onActivityResult; login() below uses
     * REQ_CODE_LOGIN.
     */
    protected void loginWithoutResult() {
        Intent intent = new Intent();
        intent.setClass(SettlementBaseActivity.this, LoginActivity.class);
        startActivity(intent);
    }
    
    protected void login() {
        Intent intent = new Intent();
        intent.setClass(SettlementBaseActivity.this, LoginActivity.class);
        startActivityForResult(intent, REQ_CODE_LOGIN);
    }
    
    private void test() {
        TestRequest req = new TestRequest(null, null);
        ShopModule.getInstance().getRequestQueue().add(req);
    }
    
    /**
     * Dismisses any earlier dialog first, so only one is tracked; cancelling the dialog cancels
     * the pending request.
     */
    private void showProgressDialog() {
        dismissProgessDialog();
        mProgressDialog = UiUtils.showProgressDialog(SettlementBaseActivity.this,
                R.string.prompt_settlementing,
                new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface arg0) {
                cancelSettlement();
            }
        });
    }
    
    /**
     * Runs on every way out: error, response, login result and destroy.
     */
    private void dismissProgessDialog() {
        UiUtils.dismissDialog(mProgressDialog);
        mProgressDialog = null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any login result only closes the dialog, whatever its resultCode; settlement is not
        // restarted automatically.
        if (requestCode == REQ_CODE_LOGIN) {
            dismissProgessDialog();
        } else if (requestCode == REQ_CODE_ADD_CONSIGNEE
                && resultCode == Activity.RESULT_OK) {
            // Retries with the cart type remembered by doSettlement(ShoppingCartType) (null if only
            // the String overloads were used) and the cart ids of the last settlement.
            doSettlement(mLastShoppingType, mLastCartIds);
        }
    }
    
    /**
     * Settles the general cart with empty cart ids, through the cart-type overload, which records
     * the type.
     */
    protected void doSettlement() {
        doSettlement(ShoppingCartType.CART_GENERAL);
    }
    
    /**
     * 结算，传递已选择的购物车项ID
     * @param cartIds 购物车项ID
     */
    protected void doSettlement(String cartIds) {
        // Unlike the cart-type overload, this one does not update mLastShoppingType.
        doSettlement(ShoppingCartType.CART_GENERAL, cartIds);
    }
    
    /**
     * Records the type first so a later consignee insert can reuse it, then settles with empty
     * cart ids.
     */
    protected void doSettlement(ShoppingCartType cartType) {
        mLastShoppingType = cartType;
        doSettlement(cartType, "");
    }
    
    protected void doSettlement(ShoppingCartType cartType, String cartIds) {
        //检查是否已登录
        if (!MyApp.isLoginOK()) {
            // Returns before the dialog is shown or the ids are recorded, so nothing is pending
            // while the login screen is open.
            login();
            return;
        }
        showProgressDialog();
        // Kept before sending so the address-chooser result can replay the same ids.
        mLastCartIds = cartIds;

        mSettlementReq = new SettlementRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgessDialog();
            }
        }, new Response.Listener<SettlementResult>() {

            @Override
            public void onResponse(SettlementResult result) {
                dismissProgessDialog();
                // Covers a request cancelled through the dialog or onDestroy while the answer was
                // in flight.
                if (isCancelled() || result == null) {
                    return;
                }
                int statusCode = result.getStatusCode();
                switch (statusCode) {
                case BaseResult.SUCCESS:
                    //确认订单
                    confirmOrder(result);
                    break;
                case BaseResult.ERR_NOT_LOGIN:
                    //到登录界面
                    Log.d("DEBUG", "NOT LOGIN ???");
                    login();
                    break;
                case BaseResult.ERR_CONSIG_IMCOMPLETE:
                    //到填写收货人地址
                    addConsigneeInfo(result);
                    break;
                case BaseResult.ERR_NO_GOODS_IN_CART:
                    //结算无效购物车商品
                    UiUtils.showToast(SettlementBaseActivity.this,
                            R.string.no_goods_in_cart);
                    break;
                case BaseResult.ERR_BALANCE_NOT_ENOUGH:
                    //余额不足
                    UiUtils.showToast(SettlementBaseActivity.this,
                            R.string.balance_not_enough);
                    break;
                default:
                    // Any other status code shows the message text the server sent.
                    UiUtils.showToast(SettlementBaseActivity.this,
                            result.getMessage());
                    break;
                }
            }
        });
        
        mSettlementReq.setCartIds(cartIds);
        mRequestQueue.add(mSettlementReq);
    }
    
    protected final boolean isCancelled() {
        // True when no request has been built yet or Volley has marked the last one cancelled.
        return mSettlementReq == null || mSettlementReq.isCanceled();
    }
    
    protected final void cancelSettlement() {
        if (!isCancelled()) {
            mSettlementReq.cancel();
        }
    }
    
    protected void addConsigneeInfo(SettlementResult result) {
        // The "ChooseAddr" extra opens the address manager in choosing mode; it is started for
        // REQ_CODE_ADD_CONSIGNEE.
        Intent intent = new Intent(this, com.welnenix.yangsheng.shop.AddressManagerActivity.class);
        intent.putExtra("ChooseAddr", "ChooseAddr");
    	startActivityForResult(intent, REQ_CODE_ADD_CONSIGNEE);
    }
    
    @Override
    public void onUpdateSuccess(ConsigneeInfo info) {
        //DO NOTHING
    }

    @Override
    public void onInsertSuccess(ConsigneeInfo info) {
        // Goes through the single-argument overload, which sends empty cart ids rather than
        // mLastCartIds.
        doSettlement(mLastShoppingType);
    }
}
