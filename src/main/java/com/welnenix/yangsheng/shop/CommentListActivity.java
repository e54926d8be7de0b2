/*
 * Lists the comments for the product supplied by BaseProductActivity, paged through a
 * pull-to-refresh list. Loading has two steps: loadCommentCount asks for the total, and a positive
 * count creates a PageModel and loads its current page, while a missing or zero count shows a
 * no-comments hint. Pulling down repeats the count request, whose reply clears the list. Pulling
 * up fetches the PageModel's next page and appends it. Both requests carry tags, so onDestroy can
 * cancel whichever is still pending.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.CommentListAdapter;
import com.welnenix.yangsheng.shop.model.CommentCountItem;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.LoadCommentItem;
import com.welnenix.yangsheng.shop.model.PageModel;
import com.welnenix.yangsheng.shop.net.GetCommentCountRequest;
import com.welnenix.yangsheng.shop.net.LoadCommentRequest;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.List;

public class CommentListActivity extends BaseProductActivity
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemLongClickListener {
    private static final String LOG_TAG = "CommentListActivity";
    private EditText mCommentEditText;
    /**
     * Sent as the page size with every comment request.
     */
    private final int PAGE_SIZE = 10;

    private PullToRefreshListView mPullToRefreshView;
    private ListView mCommentList;

    private RequestQueue mRequestQueue;

    private CommentCountItem mCountItem;
    private PageModel mPageModel;
    private UserItem mUser;
    private CommentListAdapter mCommentAdapter;
    private ProgressDialog mProgressDialog;
    private LoadingBar mLoadingBar;
    private String mLastCommentContent = "";

    /**
     * Request tags that cancelAll in onDestroy matches.
     */
    private static final String TAG_LOAD_COUNT = "loadCommentCount";
    private static final String TAG_LOAD_COMMENTS = "loadComments";

    private static final int TAG_RELOAD = 1;
    private static final int TAG_LOAD_MORE = 2;
    private boolean isLoadCount = true;
    private int mCurrentTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.shop_activity_comment_list);
        mUser = MyApp.sUserInfo;

        initialViews();

        mRequestQueue = ShopModule.getInstance().getRequestQueue();
        // The first load runs the count request; the loading bar stays up until it answers.
        loadCommentCount();
    }

    private void initialViews() {
        // initialize list
        mPullToRefreshView = (PullToRefreshListView) findViewById2(R.id.comment_list);
        mCommentList = mPullToRefreshView.getRefreshableView();
        mPullToRefreshView.setOnRefreshListener(this);
        mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
        // Either count callback hides the bar again.
        mLoadingBar.show();

        mCommentAdapter = new CommentListAdapter(this);
        mCommentList.setAdapter(mCommentAdapter);

    }

    public void onNoComments() {
        // no data
        mLoadingBar.showHintsOnly(R.string.no_comments);
    }

    @Override
    protected void onDestroy() {
        if(mRequestQueue != null) {
            // Cancelling both tagged requests keeps their callbacks from touching views after
            // destruction.
            mRequestQueue.cancelAll(TAG_LOAD_COUNT);
            mRequestQueue.cancelAll(TAG_LOAD_COMMENTS);
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadCommentCount() {
        GetCommentCountRequest request = new GetCommentCountRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mLoadingBar.hide();
                // Ends the pull-down spinner when this load came from a refresh.
                mPullToRefreshView.onRefreshComplete();
                Log.e(LOG_TAG, "load comment count error:");
                isLoadCount = false;
                mCurrentTag = TAG_RELOAD;
            }
        } , new Response.Listener<CommentCountItem>() {

            @Override
            public void onResponse(CommentCountItem response) {
                mLoadingBar.hide();
                mPullToRefreshView.onRefreshComplete();
                mCountItem = response;
                isLoadCount = false;
                if (mCommentAdapter != null) {
                    // The list is cleared before reloading, so a refresh does not duplicate rows;
                    // this happens even when the new count is zero.
                    mCommentAdapter.clear();
                }

                Log.e(LOG_TAG,"countItem:" + mCountItem);
                if (mCountItem != null && mCountItem.getCount() > 0) {
                    // A new PageModel on each count reply restarts paging from its first page.
                    mPageModel = new PageModel(mCountItem.getCount());
                    // Set optimistically here; the comments reply corrects it using isLastPage.
                    mPullToRefreshView.setHasMoreData(true);
                    loadComments(mPageModel.getCurrentPage());
                } else {
                    // no comments
                    onNoComments();
                    mPullToRefreshView.setHasMoreData(false);
                }
            }
        });
        // The product comes from BaseProductActivity.
        request.setProduct(getProduct());
        request.setTag(TAG_LOAD_COUNT);

        Log.e(LOG_TAG,"add load count request.");
        mRequestQueue.add(request);
    }

    private void loadComments(int pageNo) {

        LoadCommentRequest request = new LoadCommentRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG,"load comments error.");
                mCurrentTag = TAG_LOAD_MORE;
                // On error no rows are added, and earlier pages stay in the list.
                mPullToRefreshView.onRefreshComplete();
            }
        }, new Response.Listener<LoadCommentItem>() {
            @Override
            public void onResponse(LoadCommentItem response) {
                mPullToRefreshView.onRefreshComplete();
                // mPageModel is non-null here, because loadComments is only called after a count
                // reply has created it, or when onPullUpToRefresh has found it set.
                mPullToRefreshView.setHasMoreData(!mPageModel.isLastPage());
                List<CommentItem> commentItems = response.getCommentItems();
                response.getLoadingTime();
                if (commentItems != null && !commentItems.isEmpty()) {
                    // Rows are appended; the only reset is the clear in the count reply.
                    mCommentAdapter.addAll(commentItems);
                    mCommentAdapter.notifyDataSetChanged();
                }
            }
        });

        request.setProduct(getProduct());
        request.setPage(pageNo);
        request.setPageSize(PAGE_SIZE);
        request.setTag(TAG_LOAD_COMMENTS);
        Log.e(LOG_TAG,"add load comments request.");
        mRequestQueue.add(request);
    }

    public void showDeleteDialog(final long commentId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog's one button shows a progress dialog and then calls doDeleteCommentRequest
        // with the captured id.
        builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String msg = "deleting.";
                showProgressDialog(msg);
                doDeleteCommentRequest(commentId);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }

    public void doDeleteCommentRequest(long commentId) {
    }

    public void showProgressDialog(String msg) {
        // Dismisses any earlier dialog first, so the field holds at most one.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(LOG_TAG, "onPullDownToRefresh");
        // A pull-down restarts from the count request, and the list is cleared when it replies.
        loadCommentCount();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(LOG_TAG, "onPullUpToRefresh");
        // Before any count reply with comments there is nothing to page, so the spinner stops and
        // pulling up is disabled.
        if(mPageModel == null) {
            mPullToRefreshView.onRefreshComplete();
            mPullToRefreshView.setHasMoreData(false);
        }
        else {
            loadComments(mPageModel.getNextPage());
        }

    }
}
