/*
 * Runs keyword searches for questions and shows the paged results in a pull-to-refresh list. A
 * button search, a pull-down refresh or a pull-up load-more each sets one mode flag and the paging
 * state, then search() calls getSearchResult on a background thread, which fetches and parses the
 * JSON reply. The parsed page is posted to mHandler on the main thread, which uses the mode flag
 * to append to or replace mList and then redraws the adapter. searchKey, mCurrentPage and
 * firstTime are read by the worker thread and written by both threads.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SearchAdapter;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler below, which keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends Activity implements View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Values of Message.what sent from the search thread to mHandler.
     */
    public static final int SEARCH_SUCCESS = 0;
    public static final int SEARCH_FAILER = 1;
    /**
     * A returned page shorter than this means the server has no further pages.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Expected value of the reply's "error" field; a reply without that field reads as -1 and so
     * counts as a failure.
     */
    private static final int ERROR_SUCCESS = 0;

    private Button mBackButton;
    private Button mSearch;
    private EditText mEditText;
    private ListView mListView;
    private SearchAdapter mAdapter;
    private ArrayList<QuestionItem> mList;
    /**
     * Only set when the text is non-empty, so clearing the box keeps the last key and pulls still
     * search with it.
     */
    private String searchKey = "";
    private LoadingBar mLoadingBar;
    private TextView noResultPage;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Value returned by the server with each successful page and sent back with the next request;
     * reset to empty whenever paging restarts at page 1.
     */
    private String firstTime = "";
    /**
     * One-based page number sent with the next request.
     */
    private int mCurrentPage = 1;
    /**
     * At most one of these mode flags is meant to be set per request; mHandler clears the one it
     * consumes.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean isSearch = false;

    /**
     * Created during activity construction on the main thread, so messages from the search thread
     * are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Both the initial search spinner and the pull animation end on any result, success or
            // failure.
            mLoadingBar.hide();
            mPullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case SEARCH_SUCCESS:
                    if (mListView.getVisibility() != View.VISIBLE) {
                        mListView.setVisibility(View.VISIBLE);
                    }
                    noResultPage.setVisibility(View.GONE);
                    List<QuestionItem> list = (List<QuestionItem>) msg.obj;
                    // With a page size of 10, a page of 10 items keeps pull-up enabled and a page
                    // of 7 disables it.
                    if (list == null || list.size() < DEFAULT_PAGE_SIZE) {
                        mPullToRefreshListView.setHasMoreData(false);
                    } else {
                        mPullToRefreshListView.setHasMoreData(true);
                    }
                    // Load-more appends even an empty page, so the shown list stays unchanged in
                    // that case.
                    if (isLoadMore) {
                        isLoadMore = false;
                        mList.addAll(list);
                    } else if (isRefresh) {
                        isRefresh = false;
                        // An empty refresh leaves the old items in mList but hides the list behind
                        // the tip page.
                        if (list == null || list.isEmpty()) {
                            showTipPage();
                        } else {
                            mList.clear();
                            mList.addAll(list);
                        }
                    } else if (isSearch) {
                        isSearch = false;
                        if (list == null || list.isEmpty()) {
                            showTipPage();
                        } else {
                            mList.clear();
                            mList.addAll(list);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Load-more raised the page before requesting, so it is lowered again; for example
                // a failed fetch of page 3 puts mCurrentPage back at 2 and the next pull-up
                // retries page 3.
                case SEARCH_FAILER:
                    if (isLoadMore) {
                        mCurrentPage--;
                    }
                    isSearch = false;
                    isRefresh = false;
                    isLoadMore = false;
                    showTipPage();
                    break;
            }
        }
    };

    /**
     * initView must run before initData, which attaches the adapter to the list view found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_search);
        initView();
        initData();
        initEvents();
    }

    /**
     * Swaps the list for the no-result view; used for both empty results and failures.
     */
    protected void showTipPage() {
        if (noResultPage.getVisibility() != View.VISIBLE) {
            noResultPage.setVisibility(View.VISIBLE);
        }
        if (mListView.getVisibility() != View.GONE) {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Pull callbacks with no search key only stop the pull animation, so no request is made before
     * a first search.
     */
    private void initEvents() {
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (TextUtils.isEmpty(searchKey)) {
                            mPullToRefreshListView.onRefreshComplete();
                        } else {
                            refreshContent();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (TextUtils.isEmpty(searchKey)) {
                            mPullToRefreshListView.onRefreshComplete();
                        } else {
                            loadMore();
                        }
                    }

                });

    }

    /**
     * The page is raised before search() reads it on the worker thread; a failure lowers it again
     * in mHandler.
     */
    protected void loadMore() {
        isLoadMore = true;
        mCurrentPage++;
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(this, R.string.search_ques_hint, Toast.LENGTH_SHORT).show();
        } else {
            search();
        }
    }

    /**
     * Restarts at page 1 with an empty firstTime so the result replaces the current list rather
     * than extending it.
     */
    protected void refreshContent() {
        isRefresh = true;
        mCurrentPage = 1;
        firstTime = "";
        mPullToRefreshListView.setHasMoreData(true);
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(this, R.string.search_ques_hint, Toast.LENGTH_SHORT).show();
        } else {
            search();
        }

    }

    /**
     * The adapter holds the same mList that mHandler mutates, so notifyDataSetChanged is enough to
     * redraw.
     */
    private void initData() {
        mList = new ArrayList<QuestionItem>();
        mAdapter = new SearchAdapter(this);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The search button starts disabled and is enabled by afterTextChanged once the box has text.
     */
    private void initView() {
        mBackButton = (Button) findViewById(R.id.back);
        mSearch = (Button) findViewById(R.id.search);
        mEditText = (EditText) findViewById(R.id.search_key);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        noResultPage = (TextView) findViewById(R.id.no_result_page);
        mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
        mSearch.setEnabled(false);
        mBackButton.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.search) {
            doSearch();
        }
    }

    /**
     * Starts a fresh search: resets paging and flags, toggles the soft keyboard with
     * HIDE_NOT_ALWAYS, passes the key to the adapter and shows the loading bar before fetching.
     */
    private void doSearch() {
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(this, R.string.search_ques_hint, Toast.LENGTH_SHORT).show();
        } else {
            firstTime = "";
            mCurrentPage = 1;
            isLoadMore = false;
            isSearch = true;
            mPullToRefreshListView.setHasMoreData(true);
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
                    toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mAdapter.setKeyWord(searchKey);
            noResultPage.setVisibility(View.GONE);
            mLoadingBar.show();
            search();
        }
    }

    /**
     * Each call starts a new thread; a null result or any exception is reported to mHandler as
     * SEARCH_FAILER.
     */
    private void search() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<QuestionItem> list = getSearchResult();
                    if (list != null) {
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = SEARCH_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(SEARCH_FAILER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(SEARCH_FAILER);
                }
            }
        }).start();
    }


    /**
     * Runs on the worker thread and returns the parsed page, or null for a non-zero error code, an
     * unknown host or malformed JSON; other exceptions reach the catch in search().
     */
    protected List<QuestionItem> getSearchResult() {
        try {
            String res = WebResService.getQuestionSearchResult(searchKey,
                    mCurrentPage, firstTime);
            System.out.println(this.getClass().getSimpleName() + "res:" + res);
            JSONObject object;
            object = new JSONObject(res);

            // A non-zero code skips parsing and falls through to return null.
            int errorCode = object.optInt("error", -1);
            if (errorCode == ERROR_SUCCESS) {
                // Stored before the list is parsed, so it is updated even if parsing questionList
                // then throws.
                firstTime = object.optString("firstTime");
                // getJSONArray throws JSONException when questionList is missing, which also
                // yields null.
                JSONArray array = object.getJSONArray("questionList");
                int len = array.length();
                ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
                for (int i = 0; i < len; i++) {
                    list.add(QuestionItem.build(array.getJSONObject(i)));
                }
                return list;
            }
        } catch (UnknownHostException e) {
            Log.e("SearchActivity", "UnknownHostException");
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("SearchActivity", "JSONException");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Tracks the box content: empty text disables the button and shows its normal background,
     * non-empty text enables it and updates searchKey.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            mSearch.setEnabled(false);
            mSearch.setBackgroundResource(R.drawable.search_nor);
        } else {
            mSearch.setEnabled(true);
            searchKey = s.toString();
            mSearch.setBackgroundResource(R.drawable.search_press);
        }
    }

    /**
     * List positions are one ahead of mList indices here, so position 1 maps to mList[0]; the item
     * is handed over statically before the detail screen starts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DetailQuestionActivity.setQuestionItem(mList.get(position - 1));
        Intent intent = new Intent(this, DetailQuestionActivity.class);
        intent.putExtra("frompage", "MainQuestionPage");
        startActivity(intent);
    }
}
