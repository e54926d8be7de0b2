/*
 * Shows one after-sales application passed in from the list: a header with goods, express, reason
 * and note, followed by its message thread loaded from the server by back SN. When the user
 * submits text, onClick builds a Message from it and doSubmit sends it. On success, that same
 * locally built Message is appended to the list and the input is cleared. mMessage is the state
 * shared between the click handler and the submit callback.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.MessageAdapter;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.model.Message;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.LoadMessageRequest;
import com.welnenix.yangsheng.shop.net.LoadMessageResult;
import com.welnenix.yangsheng.shop.net.SubmitMessageRequest;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.LabelContentView;

import java.util.Date;

public class SalesApplyDetailsActivity extends Base2Activity
    implements View.OnClickListener {
    private ListView mMessageList;
    private EditText mMessageEdit;
    private Button mSubmitButton;
    private MessageAdapter mMessageAdapter;
    /**
     * Read from the "applyItem" extra; onCreate assumes it is present and uses it for the caption,
     * the header and every request.
     */
    private ApplyItem mApplyItem;
    /**
     * The most recent message built by onClick; the success callback appends whatever this holds
     * when the response arrives.
     */
    private Message mMessage;
    private Dialog mDialog;
    private RequestQueue mReqQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplyItem = (ApplyItem) getIntent().getSerializableExtra("applyItem");
        mReqQueue = ShopModule.getInstance().getRequestQueue();
        setContentView2(R.layout.shop_activity_sales_details);
        setCaption(mApplyItem.getServiceType().getName() + "详情");
        mMessageList = (ListView)findViewById2(R.id.msg_list);
        mMessageEdit = (EditText)findViewById2(R.id.et_content);
        mSubmitButton = (Button)findViewById2(R.id.btn_publish);
        mSubmitButton.setOnClickListener(this);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        addHeader();
        mMessageAdapter = new MessageAdapter(this);
        mMessageList.setAdapter(mMessageAdapter);
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the submit progress dialog if it is still showing.
        UiUtils.dismissDialog(mDialog);
    }

    private void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.shop_message_header, null);
        LabelContentView mGoodsInfo = (LabelContentView)header.findViewById(R.id.goods_info);
        LabelContentView mExpressInfo = (LabelContentView)header.findViewById(R.id.express_info);
        LabelContentView mReason = (LabelContentView)header.findViewById(R.id.reason);
        LabelContentView mNote = (LabelContentView)header.findViewById(R.id.note);
        mGoodsInfo.setLabel(R.string.label_product_info);
        mGoodsInfo.setContent(mApplyItem.getGoodsInfo());
        mExpressInfo.setLabel(R.string.label_express_info);
        // Company and SN are joined with a dash; for example, a null SN would display as
        // "company-null".
        mExpressInfo.setContent(mApplyItem.getExpressCompany() + "-" + mApplyItem.getExpressSN());
        mReason.setLabel(R.string.label_reason);
        mReason.setContent(mApplyItem.getReason());
        mNote.setLabel(R.string.label_note);
        mNote.setContent(mApplyItem.getNote());
        // The header takes position 0 of the list, ahead of all messages.
        mMessageList.addHeaderView(header);
    }
    private void loadMessages() {
        LoadMessageRequest req = new LoadMessageRequest(
                new Response.ErrorListener() {
                    // A load failure is ignored, so the thread stays empty.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },new Response.Listener<LoadMessageResult>() {
                    @Override
                    public void onResponse(LoadMessageResult resp) {
                        if(resp.isResultOk()) {
                            // The loaded messages are appended after any items the adapter already
                            // holds.
                            mMessageAdapter.addItems(resp.getMessages());
                        }
                    }
                });
        req.setBackSn(mApplyItem.getBackSn());
        mReqQueue.add(req);
    }

    private void doSubmit() {
        mDialog = UiUtils.showProgressDialog(this, R.string.submiting);
        SubmitMessageRequest req = new SubmitMessageRequest(
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, the stack trace is printed, the progress dialog is closed
                        // and a failure toast is shown.
                        error.printStackTrace();
                        UiUtils.dismissDialog(mDialog);
                        UiUtils.showToast(SalesApplyDetailsActivity.this, R.string.submit_fail);
                    }
                },new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult resp) {
                        UiUtils.dismissDialog(mDialog);
                        // A non-OK result only closes the progress dialog; the typed text stays in
                        // the box.
                        if (resp.isResultOk()) {
                            mMessageEdit.setText("");
                            UiUtils.showToast(SalesApplyDetailsActivity.this, "留言成功");
                            // The locally built message is appended instead of reloading the
                            // thread, so its time is the device's, not the server's.
                            mMessageAdapter.addItem(mMessage);
                        }
                    }
                });
        // The request is built from mMessage, so onClick must set it before calling doSubmit.
        req.setBackSN(mMessage.getBackSN());
        req.setContent(mMessage.getContent());
        mReqQueue.add(req);
    }

    @Override
    public void onClick(View v) {
        String content = mMessageEdit.getText().toString();
        // Only an empty string is rejected; text that is only whitespace passes and is sent.
        if (TextUtils.isEmpty(content)) {
            UiUtils.showToast(this, "留言不能为空");
        } else {
            mMessage = new Message();
            mMessage.setId("");
            mMessage.setBackSN(mApplyItem.getBackSn());
            mMessage.setContent(content);
            // The publish time is taken from the device clock at tap time.
            mMessage.setPublishTime(DateUtils.date2str(new Date()));
            // Marked as a non-admin message so the adapter treats it as the user's own.
            mMessage.setAdmin(false);
            doSubmit();
        }
    }
}
