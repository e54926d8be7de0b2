/*
 * Lists shop equipment in a list that loads more items when pulled up, with a looping
 * advertisement banner as the list header. Tapping a product opens its details, and the cart
 * button opens the shopping cart. After the first layout pass, the banner is sized to two fifths
 * of the list height and the product adapter is attached; then Volley requests are sent for the
 * adverts and the product count. A positive count creates the shared mPageModel and loads its
 * current page. Each pull from the end loads the next page, and each response appends products to
 * the adapter. If ShopModule has no base URL yet, a background task fetches one and stores it.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartActivity;
import com.welnenix.yangsheng.shop.adapter.AdvertiseAdapter;
import com.welnenix.yangsheng.shop.adapter.ProductAdapter;
import com.welnenix.yangsheng.shop.model.AdvertPosition;
import com.welnenix.yangsheng.shop.model.PageModel;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.AdvertiseRequest;
import com.welnenix.yangsheng.shop.net.ProductCountRequest;
import com.welnenix.yangsheng.shop.net.ProductRequest;
import com.welnenix.yangsheng.view.LoopViewPager;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class MyEquipActivity extends Base2Activity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{

    private static final String LOG_TAG = "MainShoppingMallPage";
    private PullToRefreshListView mPullRefreshListView = null;
    private ListView mProductList;
    private ProductAdapter mProductAdapter;
    /**
     * Created only in addHeader. The layout listener calls addHeader before loadAdvertise, so the
     * advert response always finds a panel.
     */
    private LoopViewPager mAdvertPanel;
    private AdvertiseAdapter mAdvertiseAdapter;
    private PageModel mPageModel;
    private RequestQueue mRequestQueue;
    private final int PAGE_SIZE = 10;
    private View mLoadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_my_equip);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The cart button is the only view registered with this listener.
        if (view.getId() == R.id.btn_shopping_cart) {
            startActivity(new Intent(mContext, ShoppingCartActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter counts the header rows, so the position gives the product shown.
        Intent showDetailsIntent = new Intent(mContext, ProductDetailsActivity.class);
        showDetailsIntent.putExtra("product", (Product) parent.getAdapter().getItem(position));
        startActivity(showDetailsIntent);
    }



    /**
     * Header views in a ListView need AbsListView.LayoutParams, so the panel is given those with a
     * pixel height. The header is added before setAdapter, which older platforms require.
     */
    private void addHeader(int listViewHeight) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                listViewHeight);
        mAdvertPanel = new LoopViewPager(mContext);
        mAdvertPanel.setLayoutParams(lp);
        mProductList.addHeaderView(mAdvertPanel);
    }

    private void initView() {
        setCaption(R.string.storage_equipment);
        // This is the queue from ShopModule; loadProductCount gets the same queue from ShopModule
        // again.
        mRequestQueue = ShopModule.getInstance().getRequestQueue();
        // The task runs alongside the requests that start after layout; it does not block them.
        if (TextUtils.isEmpty(ShopModule.BASE_URL)) {
            (new LoadBaseUrlTask()).execute();
        }

        mLoadingBar = findViewById2(R.id.loading_bar);
        mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.pull_refresh_view);
        mProductList = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // Only pulling up at the bottom triggers a load; onPullDownToRefresh does nothing.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ViewTreeObserver vto = mPullRefreshListView.getViewTreeObserver();
        // 布局完成后按列表高度添加广告头部并开始加载
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Heights are zero before layout, which is why this work waits for the listener.
                // Example: a height of 1000 px gives a 400 px header; multiplying before dividing
                // gives 999*2/5 = 399.
                int height = mPullRefreshListView.getHeight();
                addHeader(height * 2 / 5);
                mProductAdapter = new ProductAdapter(mContext);
                mProductAdapter.setSize(mPullRefreshListView.getWidth(), height * 2 / 5);
                mProductList.setAdapter(mProductAdapter);

                loadAdvertise();
                loadProductCount();
                // Removing the listener keeps this from running more than once. Without it, every
                // later layout pass would add another header and send the requests again.
                mPullRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mProductList.setOnItemClickListener(this);
        View btn = findViewById2(R.id.btn_shopping_cart);
        btn.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mPageModel stays null until a count above zero arrives, so pulling up earlier asks
        // for the count again.
        if (mPageModel != null) {
            loadProducts(mPageModel.getNextPage());
        } else {
            loadProductCount();
        }
    }

    private void loadAdvertise() {
        AdvertiseRequest adReq = new AdvertiseRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<AdvertPosition>() {
            @Override
            public void onResponse(AdvertPosition advertiseList) {
                // Only a non-empty advert list replaces the banner, using stop, clear dots, new
                // adapter, start. A null or empty response leaves the current banner as it is.
                if (advertiseList != null && advertiseList.getAdvertiseList() != null
                        && advertiseList.getAdvertiseList().size() > 0) {
                    mAdvertPanel.stop();
                    mAdvertPanel.clearDots();
                    mAdvertiseAdapter = new AdvertiseAdapter(mContext, advertiseList.getAdvertiseList());
                    mAdvertPanel.setAdater(mAdvertiseAdapter);
                    mAdvertPanel.start();
                }
            }
        });
        mRequestQueue.add(adReq);
    }

    private void loadProductCount() {
        ProductCountRequest countReq = new ProductCountRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Hiding the bar and ending the refresh indicator lets the user retry with another
                // pull.
                hideLoadingBar();
                mPullRefreshListView.onRefreshComplete();
            }
        }, new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer count) {
                // A count of zero or below changes nothing, so mPageModel keeps its earlier value,
                // which starts as null. The adapter is cleared first so that a recount starts the
                // list again instead of appending to it.
                if (count > 0) {
                    if (mProductAdapter != null) {
                        mProductAdapter.clear();
                    }
                    mPageModel = new PageModel(count);
                    loadProducts(mPageModel.getCurrentPage());
                }
            }
        });
        ShopModule.getInstance().getRequestQueue().add(countReq);
    }

    private void hideLoadingBar() {
        if (mLoadingBar != null && mLoadingBar.getVisibility() != View.GONE) {
            mLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after mPageModel has been set, and onResponse depends on that when it asks
     * isLastPage.
     */
    private void loadProducts(int page) {
        ProductRequest productReq = new ProductRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingBar();
                mPullRefreshListView.onRefreshComplete();
            }
        }, new Response.Listener<ArrayList<Product>>() {
            @Override
            public void onResponse(ArrayList<Product> products) {
                hideLoadingBar();
                mPullRefreshListView.onRefreshComplete();
                // Once the model reports the last page, the list shows no more data to pull.
                mPullRefreshListView.setHasMoreData(!mPageModel.isLastPage());
                mProductAdapter.addAll(products);
            }
        });
        mRequestQueue.add(productReq);
    }

    class LoadBaseUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // This default is returned when getShopHomeUrl throws. A successful call replaces it
            // with whatever the service returns, which may be empty.
            String baseUrl = com.welnenix.yangsheng.service.ServerBase.url("http://shop-host.example/shop/");
            try {
                baseUrl = WebService.getShopHomeUrl();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return baseUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("MainShoppingPage", "base url= " + result);
            // An empty result leaves ShopModule.BASE_URL unset, so the next initView starts this
            // task again.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(mContext, "load shop url failure", Toast.LENGTH_LONG).show();
            } else {
                ShopModule.BASE_URL = result;
            }
        }
    }
}
