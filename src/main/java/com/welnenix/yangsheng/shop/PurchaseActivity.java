/*
 * Shows one product with a quantity picker capped at its inventory and a live total price, and
 * lets the user either add it to the cart or buy it directly. Both buttons send the same
 * add-to-cart request; they differ only in the cart type stored in mCartType just before sending.
 * When the response arrives, onSuccess reads mCartType again: a general add shows a dialog
 * offering to keep shopping or go to the cart, and a direct buy calls doSettlement. The product
 * itself comes from getProduct().
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MainActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.ValueController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PurchaseActivity extends SettlementBaseActivity
        implements ValueController.OnValueChangeListener,View.OnClickListener {
    /**
     * Written by directBuy or addToShoppingCart right before each request and read later in
     * onSuccess. A second tap before the first response arrives overwrites it, so onSuccess acts
     * on the latest tap's type.
     */
    private ShoppingCartType mCartType = ShoppingCartType.CART_GENERAL;
    private ImageView mProductIcon;
    private TextView mProductName;
    private TextView mTotalPrice;
    private TextView mInvNumView;
    private TextView mPriceView;
    private Button mAddToCartBtn;
    private View mOrderView;
    /**
     * Holds only the success dialog so that dismissDialog can close it from its buttons or on
     * destroy; mProDialog is the progress dialog, which the request callbacks close.
     */
    private Dialog mDialog;
    private Dialog mProDialog;
    private ValueController mValueController;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView2(R.layout.shop_activity_purchase);
        initViews();
        // initViews must run first because applyProductInfo writes into the views it looks up.
        applyProductInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the success dialog if it is still showing when the activity goes away.
        dismissDialog();
    }

    private void initViews() {
        mValueController = (ValueController)findViewById2(R.id.value_controller);
        mValueController.setOnValueChangeListener(this);
        mProductIcon = (ImageView)findViewById2(R.id.product_icon);
        mTotalPrice = (TextView)findViewById2(R.id.total_price);
        mPriceView = (TextView)findViewById2(R.id.product_price);
        mInvNumView = (TextView)findViewById2(R.id.inv_num);
        mAddToCartBtn = (Button)findViewById2(R.id.add_to_cart);
        mOrderView = findViewById2(R.id.order_product);
        mOrderView.setOnClickListener(this);
        mAddToCartBtn.setOnClickListener(this);
        mProductName = (TextView)findViewById2(R.id.product_name);
    }

    private void applyProductInfo() {
        Product product = getProduct();
        // The quantity is bounded by the stock count and starts at 1, so the total is set directly
        // to one unit price to match, e.g. 12.5 shows as a 12.5 total.
        mValueController.setMaxValue(product.getInventory());
        mValueController.setCurrValue(1);
        setTotalPrice(product.getUnitPrice());
        mProductName.setText(product.getName());

        mPriceView.setText(Formatter.getStyledText(getResources(),
                R.string.unit_price, Formatter.halfUp(product.getUnitPrice())));
        mInvNumView.setText(Formatter.getStyledText(getResources(),
                R.string.inv_num,product.getInventory()));
        ImageLoader.getInstance().displayImage(product.getImageUrl(),
                mProductIcon, getDisplayOptions());
    }

    /**
     * The raw float is rounded with Formatter.halfUp before it is put into the total_price string.
     */
    private void setTotalPrice(float totalPrice) {
        CharSequence price = Formatter.getStyledText(getResources(),
                R.string.total_price, Formatter.halfUp(totalPrice));
        mTotalPrice.setText(price);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.order_product:
                directBuy();
                break;
            case R.id.add_to_cart:
                addToShoppingCart();
                break;
        }
    }

    private void gotoSettlementCenter() {
        Intent settlementIntent = new Intent();
        settlementIntent.setClass(this, ShoppingCartActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing cart activity in the back stack is reused
        // and every activity above it, this one included, is finished, rather than a new instance
        // being stacked on top.
        settlementIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(settlementIntent);
    }

    private void gotoMainActivity() {
        Intent shoppingIntent = new Intent();
        shoppingIntent.setClass(this, MainActivity.class);
        shoppingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(shoppingIntent);
    }
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so later checks find no dialog.
        mDialog = null;
    }
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(R.string.cart_success);
        builder.setPositiveButton(R.string.shopping_continue,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        gotoMainActivity();
                    }
                });

        builder.setNegativeButton(R.string.settlement_center,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        gotoSettlementCenter();
                    }
                });
        mDialog = builder.create();
        // Not cancelable by back or by touching outside, so the user must choose one of the two
        // buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void directBuy() {
        mCartType = ShoppingCartType.CART_DIRECT;
        doAddToShoppingCart();
    }

    private void addToShoppingCart() {
        mCartType = ShoppingCartType.CART_GENERAL;
        doAddToShoppingCart();
    }

    /**
     * Shows a progress dialog, then queues a request carrying the cart type, the current quantity
     * and the product id. The response is routed by status code.
     */
    private void doAddToShoppingCart() {
        mProDialog = UiUtils.showProgressDialog(this, R.string.processing);
        RequestQueue queue = ShopModule.getInstance().getRequestQueue();
        AddToCartRequest req = new AddToCartRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog and shows the user no message.
                UiUtils.dismissDialog(mProDialog);
            }
        }, new Response.Listener<AddToCartResult>() {
            @Override
            public void onResponse(AddToCartResult resp) {
                UiUtils.dismissDialog(mProDialog);
                final int status = resp.getStatusCode();
                // Status codes other than these two close the progress dialog and do nothing else.
                switch (status) {
                    case BaseResult.SUCCESS:
                        onSuccess();
                        break;
                    case BaseResult.ERR_INV_NOT_ENOUGH:
                        // The toast reports the stock count sent back by the server, not the
                        // locally known inventory.
                        int invNum = resp.getInventory();
                        Toast.makeText(PurchaseActivity.this,
                                "库存不够,该商品库存只有" + invNum + "件", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        req.setShoppingCartType(mCartType);
        // The quantity is read at tap time, so changes made while the request is in flight are not
        // sent.
        req.setNumber(mValueController.getCurrValue());
        req.setProuductId(getProduct().getId());
        queue.add(req);
    }

    /**
     * Picks the follow-up from mCartType as it stands when the response arrives.
     */
    protected void onSuccess() {
        switch (mCartType) {
            case CART_GENERAL:
                showSuccessDialog();
                break;
            case CART_DIRECT:
                doSettlement();
                break;
        }
    }

    /**
     * The total is the unit price times the new quantity; for example, 12.5 × 3 gives 37.5, then
     * rounded half-up for display.
     */
    @Override
    public void onValueChanged(View v, int newValue, int oldValue) {
        setTotalPrice(getProduct().getUnitPrice() * newValue);
    }

}
