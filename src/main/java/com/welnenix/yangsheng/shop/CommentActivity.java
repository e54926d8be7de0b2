/*
 * Lets the user rate and review the goods of one order and submit the result. onCreate reads the
 * "order" extra, finishing at once if it is absent, and fills an AppraiseLayout with the order's
 * goods. On submit, doSubmit collects the per-product comments and requires each to be of the
 * goods type with text and a nonzero rating. It then appends a service comment and a shipping
 * comment, each needing a nonzero rating, and posts everything with the order id, behind a
 * progress dialog that either reply dismisses. The class also acts as an InputFilter that caps
 * text at 140 characters.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.AppraiseAdapter;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.PublishCommentRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.AppraiseLayout;

import java.util.ArrayList;

public class CommentActivity extends Base2Activity implements InputFilter,
        View.OnClickListener {
    /**
     * The limit is counted in UTF-16 chars, so a character outside the BMP uses two.
     */
    private static final int MAX_TYPED_CONTENT = 140;

    private Button mCancelButton;
    private Button mSubmitButton;
    private RatingBar mServiceRating;
    private RatingBar mShippingRating;

    private AppraiseLayout mAppraiseList;
    private AppraiseAdapter mAppraiseAdapter;

    private Order mOrder;

    private Dialog mDialog;

    private String mProudctId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (Order) getIntent().getSerializableExtra("order");
        // Finishing before setContentView2 means no views are looked up for a missing order.
        if(mOrder == null) {
            finish();
            return;
        }
        setContentView2(R.layout.shop_comment_view);
        setCaption(R.string.product_appraise);
        mAppraiseList = (AppraiseLayout)findViewById2(R.id.appraise_list);
        mAppraiseList.initWithData(mOrder.getGoodsList());
        mServiceRating = (RatingBar)findViewById2(R.id.service_rating);
        mShippingRating = (RatingBar)findViewById2(R.id.shipping_rating);
        mSubmitButton = (Button)findViewById2(R.id.submit);
        mCancelButton = (Button)findViewById2(R.id.cancel);
        mSubmitButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDialog is still null if nothing was submitted; it is handed to UiUtils either way.
        UiUtils.dismissDialog(mDialog);
    }

    // check comments: every product comment must be of type 0, with content and a rating

    private boolean checkComments(ArrayList<CommentItem> items) {
        if(items == null || items.isEmpty()) {
            return false;
        }
        for(CommentItem cmt : items) {
            // A single incomplete product comment rejects the whole list.
            if(cmt.getType() != CommentItem.TYPE_GOODS || TextUtils.isEmpty(cmt.getCommentContent()) || cmt.getRating() == 0f) {
                return false;
            }
        }
        return true;
    }

    private boolean checkComment(CommentItem cmt) {
        // A rating of zero counts as not rated.
        return cmt != null && cmt.getRating() != 0;
    }

    // type 2: service rating, type 3: shipping rating
    private CommentItem buildComment(int type) {
        CommentItem comment = new CommentItem();
        comment.setType(type);

        // Any other type comes back with only its type set and the rating left at its default.
        if(type == CommentItem.TYPE_SERVICE) {
            comment.setRating(mServiceRating.getRating());
        }
        else if(type == CommentItem.TYPE_SHIPPING) {
            comment.setRating(mShippingRating.getRating());
        }
        return comment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is removed. For example, with 138 chars
        // present, nothing selected, and 5 chars typed, keep = 140 - 138 = 2, so only the first 2
        // typed chars are accepted.
        int keep = MAX_TYPED_CONTENT - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            String msg = "已达到最大输入字数";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // If the cut would fall between the halves of a surrogate pair, the high half is
            // dropped too; if that leaves nothing, the insertion is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.submit) {
            doSubmit();
        }
        else if(viewId == R.id.cancel) {
            finish();
        }
    }

    private void doSubmit() {

        // build comments
        ArrayList<CommentItem> comments = mAppraiseList.buildCommentList();
        if(!checkComments(comments)) {
            UiUtils.showToast(this, R.string.prompt_appraise_product);
            return;
        }

        // build service comment
        CommentItem serviceCmt = buildComment(CommentItem.TYPE_SERVICE);
        if(!checkComment(serviceCmt)) {
            UiUtils.showToast(this, R.string.prompt_appraise_service);
            return;
        }

        // The list is ordered as products, then service, then shipping; nothing is appended until
        // the product checks pass.
        comments.add(serviceCmt);

        // build shipping comment
        CommentItem shippingCmt = buildComment(CommentItem.TYPE_SHIPPING);
        if(!checkComment(shippingCmt)) {
            UiUtils.showToast(this, R.string.prompt_appraise_shipping);
            return;
        }

        comments.add(shippingCmt);

        // add request
        mDialog = UiUtils.showProgressDialog(this, R.string.submiting);
        PublishCommentRequest publishReq = new PublishCommentRequest(
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UiUtils.dismissDialog(mDialog);
                        UiUtils.showToast(CommentActivity.this, R.string.submit_fail);
                    }
                }, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                UiUtils.dismissDialog(mDialog);
                // For a result that is not OK, the dialog closes but the screen stays open with no
                // message.
                if(response.isResultOk()) {
                    UiUtils.showToast(CommentActivity.this, R.string.comment_ok);
                    finish();
                }
            }
        });

        RequestQueue queue = ShopModule.getInstance().getRequestQueue();

        // The order id and comments are set before the request is queued.
        publishReq.setOrderId(mOrder.getId());
        publishReq.setComments(comments);

        queue.add(publishReq);
    }

}
