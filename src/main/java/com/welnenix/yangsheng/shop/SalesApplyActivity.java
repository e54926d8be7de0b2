/*
 * Lists the user's after-sales applications, loaded once from the server into an ApplyItemAdapter.
 * Tapping a row opens the details screen with that ApplyItem. The adapter calls back to edit
 * express details, which opens SubmitExpressActivity with the application's back SN, or to cancel,
 * which asks for confirmation and then sends a cancel request, updating the row on success.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.ApplyItemAdapter;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.net.ApplyListResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.CancelApplyRequest;
import com.welnenix.yangsheng.shop.net.ListApplyRequest;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.ArrayList;

public class SalesApplyActivity extends Base2Activity implements AdapterView.OnItemClickListener,
        ApplyItemAdapter.AfterSalesActionListener {
    private ListView mServiceList;
    private LoadingBar mLoadingBar;
    private ApplyItemAdapter mApplyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.shop_activity_order_list);
        setCaption(R.string.title_apply_list);
        mServiceList = (ListView)findViewById2(R.id.order_list);
        mServiceList.setOnItemClickListener(this);
        mLoadingBar = (LoadingBar)findViewById2(R.id.loading_bar);
        mApplyAdapter = new ApplyItemAdapter(this);
        mApplyAdapter.setActionListener(this);
        mServiceList.setAdapter(mApplyAdapter);
        // Loaded only at creation; the list is not refreshed when the user returns from a details
        // or express screen.
        loadApplyList();
    }

    /**
     * The key "applyItem" must match the one SalesApplyDetailsActivity reads with
     * getSerializableExtra.
     */
    private void showDetails(int position) {
        ApplyItem item = mApplyAdapter.getItem(position);
        Intent showDetailsIntent = new Intent();
        showDetailsIntent.setClass(this, SalesApplyDetailsActivity.class);
        showDetailsIntent.putExtra("applyItem", item);
        startActivity(showDetailsIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list position is passed straight to the adapter as its index.
        showDetails(position);
    }

    private void loadApplyList() {
        mLoadingBar.show();
        ListApplyRequest req = new ListApplyRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingBar.hide();
            }
        }, new Response.Listener<ApplyListResult>() {
           @Override
            public void onResponse(ApplyListResult resp) {
               mLoadingBar.hide();
                // A non-OK result hides the loading bar and leaves the list empty with no hint.
                if (resp.isResultOk()) {
                    ArrayList<ApplyItem> items = resp.getApplyItems();
                    // A null or empty list shows the no-applications hint instead of replacing the
                    // adapter's list.
                    if (items == null || items.isEmpty()) {
                        mLoadingBar.showHintsOnly(R.string.no_applys);
                    } else {
                        mApplyAdapter.setList(items);
                    }
                }
            }
        });
        ShopModule.getInstance().getRequestQueue().add(req);
    }

    @Override
    public void doEditExpress(int position) {
        ApplyItem item = mApplyAdapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, SubmitExpressActivity.class);
        // The back SN of the chosen application is passed under the key "afterSalesSN".
        intent.putExtra("afterSalesSN", item.getBackSn());
        startActivity(intent);
    }

    @Override
    public void doCancelAfterSales(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setTitle(R.string.title_cancel_apply)
         .setMessage(R.string.prompt_cancel_apply)
         .setPositiveButton(R.string.confirm,
                 new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the request is sent, so no progress indicator is
                // shown during the cancel.
                dialog.dismiss();
                cancelApply(position);
            }
        }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * The position is captured when the user confirms; the success callback calls cancelItem with
     * that same index.
     */
    private void cancelApply(final int position) {
        CancelApplyRequest cancelApply = new CancelApplyRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                if (response.isResultOk()) {
                    mApplyAdapter.cancelItem(position);
                }
            }
        });
        // The item is looked up when the request is built, not when the response arrives.
        ApplyItem item = mApplyAdapter.getItem(position);
        cancelApply.setBackSn(item.getBackSn());
        ShopModule.getInstance().getRequestQueue().add(cancelApply);
    }
}
