/*
 * Collects an after-sales application for one ordered item (a quantity, a reason from a fixed list
 * and a free-text note) and posts it to the server. The order id, the item, a display name and a
 * code come from the launching Intent. onCreate reads them before building the views, because the
 * caption and bindData depend on them. Submitting builds a form map, and only a complete form
 * leads to a progress dialog and a request; a successful reply disables the submit button.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.AfterSalesServiceAdatper;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.ServiceType;
import com.welnenix.yangsheng.shop.net.AfterSalesRequest;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.ValueController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AfterSalesServiceActivity extends Base2Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {
    private String mName;
    private String mOrderId;
    /**
     * Sent as the "code" form field; it is 1 when the Intent carries no "code" extra.
     */
    private int mCode = 1;
    /**
     * The ordered item from the "cartGoods" extra, which supplies the name, both ids and the
     * largest allowed quantity.
     */
    private CartItem mCartGoods;

    private TextView mGoodsName;
    private TextView mNote;
    private Spinner mReasonSelector;
    private ValueController mNumController;
    private Button mSubmitButton;
    /**
     * Holds the dialog only while a submission is in progress; both response callbacks and
     * onDestroy pass it to UiUtils.dismissDialog.
     */
    private Dialog mProDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCode = getIntent().getIntExtra("code", 1);
        mName = getIntent().getStringExtra("name");

        mOrderId = getIntent().getStringExtra("orderId");

        mCartGoods = (CartItem) getIntent().getSerializableExtra("cartGoods");
        setContentView2(R.layout.shop_activity_refund_apply);
        setCaption(getString(R.string.title_after_sales) + mName);
        initViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.dismissDialog(mProDialog);
    }

    private void bindData() {
        mGoodsName.setText(mCartGoods.getProduct().getName());
        ArrayList<ServiceType> reasons = createReasons();
        AfterSalesServiceAdatper reasonAdapter = new AfterSalesServiceAdatper(this,
                reasons);
        mReasonSelector.setAdapter(reasonAdapter);

        // The quantity can't go above what was ordered; for an item bought 3 times it starts at 1
        // and goes up to 3.
        mNumController.setMaxValue(mCartGoods.getQuantity());
        mNumController.setCurrValue(1);

    }

    private void initViews() {
        mGoodsName = (TextView) findViewById2(R.id.goods_name);
        mNote = (TextView) findViewById2(R.id.et_explain);
        mReasonSelector = (Spinner) findViewById2(R.id.reason_selector);
        mReasonSelector.setOnItemSelectedListener(this);
        mNumController = (ValueController) findViewById2(R.id.num_controller);
        mSubmitButton = (Button) findViewById2(R.id.submit);
        mSubmitButton.setOnClickListener(this);
    }

    /**
     * Six fixed reasons: the first five are REASON_OPTIONAL and the last is REASON_OTHER. The
     * reason's display text is what gets submitted.
     */
    private ArrayList<ServiceType> createReasons() {
        ArrayList<ServiceType> reasons = new ArrayList<ServiceType>();
        reasons.add(new ServiceType(ServiceType.REASON_OPTIONAL, "与描述不符"));
        reasons.add(new ServiceType(ServiceType.REASON_OPTIONAL, "太贵了"));
        reasons.add(new ServiceType(ServiceType.REASON_OPTIONAL, "商品破损问题"));
        reasons.add(new ServiceType(ServiceType.REASON_OPTIONAL, "效果不好"));
        reasons.add(new ServiceType(ServiceType.REASON_OPTIONAL, "发货问题"));
        reasons.add(new ServiceType(ServiceType.REASON_OTHER, "其他"));
        return reasons;
    }

    /**
     * Returns null after showing a toast when the quantity is zero or less or no reason is
     * selected, and onClick treats null as "don't submit". Fields put in before a failed check are
     * discarded with the map.
     */
    private Map<String, String> buildForm() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(mCode));
        params.put("order_id", mOrderId);
        params.put("goods_id", mCartGoods.getProduct().getId());
        params.put("order_goods_id", mCartGoods.getId());
        if (mNumController.getCurrValue() <= 0) {
            UiUtils.showToast(this, "数量不对");
            return null;
        }
        params.put("quantity", String.valueOf(mNumController.getCurrValue()));
        // getSelectedItem returns null when the spinner has no selection, for example when its
        // adapter is empty.
        Object item = mReasonSelector.getSelectedItem();
        if (item == null) {
            UiUtils.showToast(this, "请选择理由");
            return null;
        }
        params.put("reason", ((ServiceType) item).getName());
        params.put("note", mNote.getText().toString());
        return params;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = buildForm();
        if (params != null) {
            // Kept in a field so that both callbacks and onDestroy can close it.
            mProDialog = UiUtils.showProgressDialog(this,R.string.prompt_applying);
            AfterSalesRequest req = new AfterSalesRequest(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UiUtils.dismissDialog(mProDialog);
                    UiUtils.showToast(AfterSalesServiceActivity.this,R.string.net_err_apply_fail);
                }
            }, new Response.Listener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    UiUtils.dismissDialog(mProDialog);
                    // On success the button is disabled, so later clicks can't send the same
                    // application again; a refusal from the server leaves it enabled and shows the
                    // server's message.
                    if (response.isResultOk()) {
                        UiUtils.showToast(AfterSalesServiceActivity.this,R.string.apply_success);
                        mSubmitButton.setEnabled(false);
                    }else {
                        UiUtils.showToast(AfterSalesServiceActivity.this,response.getMessage());
                    }
                }
            });
            // The params are attached before the request is queued, because the queue may send it
            // at any time after add.
            req.setParams(params);
            ShopModule.getInstance().getRequestQueue().add(req);
        }


    }

}
