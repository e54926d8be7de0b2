/*
 * Shows the shop's goods grouped by category in swipeable tabs, and keeps a shopping-cart badge up
 * to date. onCreate sends the category list request through the shop module's shared queue. A
 * non-empty reply builds a pager adapter and binds the tab indicator to it. An error or empty
 * reply shows a tappable error layout that retries when a network is available. A receiver
 * registered in onCreate and unregistered in onDestroy listens for the add-to-cart broadcast,
 * bumps the module's cart counter and refreshes the badge, which onResume also refreshes.
 */
package com.welnenix.yangsheng.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.GoodsListPagerAdapter;
import com.welnenix.yangsheng.shop.model.CategoryGoodsList;
import com.welnenix.yangsheng.shop.net.CategoryGoodsListRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class AllGoodsActivity extends Base2Activity implements View.OnClickListener , ViewPager.OnPageChangeListener{
	private RequestQueue queue;
	private TabPageIndicator indicator;
	private ViewPager mPager;
	private ShopCartReceiver receiver;
	/**
	 * Action the broadcast must carry for ShopCartReceiver to count an add-to-cart; the same field
	 * feeds both the intent filter and the check in onReceive.
	 */
	public static String SHOPCART_ACTION = "com.click.GoodsListItem.ShopCart.receiver";
    // 购物车图标
    private ImageView shopcart;
    // 购物车数量图标
    private TextView shopcartCount;
    /**
     * Last cart count read from ShopModule; it changes only while a user is logged in.
     */
    private int cartNum = 0;
    // 加载错误
    private RelativeLayout loadError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_all_goods_test);
		setCaption(R.string.goods_of_all);
		// The queue may be null, in which case loadAllGoodsList quietly skips sending.
		queue = ShopModule.getInstance().getRequestQueue();
		initUI();
		loadAllGoodsList();
		// Registered once per creation and paired with the unregister call in onDestroy.
		registerShopCartReceiver();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the count each time the screen comes back to the foreground, so changes made on
        // the cart screen show up here.
        notifyCartCount();
    }

    /**
     * initUI
     */
    private void initUI() {
        // 购物车
        shopcart = (ImageView)findViewById2(R.id.shopcart_button);
        shopcart.setVisibility(View.VISIBLE);
        shopcart.setOnClickListener(this);
        // 加载失败layout
        loadError = (RelativeLayout)findViewById2(R.id.layout_no_data_all_goods);
        loadError.setOnClickListener(this);
        // 购物车数量
        shopcartCount = (TextView)findViewById2(R.id.text_shopcart_count);
        // shopcartCount must already be looked up at this point, because setShopCount writes to
        // it.
        notifyCartCount();
		mPager = (ViewPager)findViewById2(R.id.pager_all_goods); 
		indicator = (TabPageIndicator)findViewById2(R.id.indicator_all_goods); 
	}

    /**
     * onPageScrollStateChanged
     */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

    /**
     * onPageScrolled
     */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

    /**
     * onPageSelected
     */
	@Override
	public void onPageSelected(int arg0) {
		
	}

    /**
     * notify cart count
     */
    public void notifyCartCount() {
        // When no user is logged in, the badge keeps whatever state the layout gave it.
        if (MyApp.isLoginOK()) {
            cartNum = ShopModule.getShopCartCount();
            // Negative counts are clamped to 0, which setShopCount turns into a hidden badge.
            setShopCount(cartNum > 0 ? cartNum : 0);
        }
    }

	/**
	 * setFragmentAdapter
	 * @param list
	 */
	private void setFragmentAdapter(ArrayList<CategoryGoodsList> list){
		// The tabs become visible only once category data exists.
		indicator.setVisibility(View.VISIBLE);
		GoodsListPagerAdapter adapter = new GoodsListPagerAdapter(getSupportFragmentManager(),list);
		mPager.setAdapter(adapter);
		// The pager's adapter is set first, because the indicator builds its tabs from the pager.
		indicator.setViewPager(mPager);
		// The listener goes on the indicator rather than the pager, since the indicator is now
		// bound to the pager's page changes.
		indicator.setOnPageChangeListener(this);
	}

	/**
	 * registerShopCartReceiver
	 */
	private void registerShopCartReceiver(){
		receiver = new ShopCartReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SHOPCART_ACTION);
		registerReceiver(receiver,filter);
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with registerShopCartReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * ShopCartReceiver
	 */
	private class ShopCartReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, so the check just guards against anything else
			// reaching the receiver.
			if(intent.getAction().equals(SHOPCART_ACTION)){
                // Increments the module's counter, then notifyCartCount reads it back and redraws
                // the badge.
                ShopModule.addShopCartCount();
                notifyCartCount();
                ToastUtil.showMessage(AllGoodsActivity.this,R.string.add_shopcart_succeed);
			}
		}
		
	}

    /**
     * Badge rule: 0 or less hides it (INVISIBLE keeps its layout space), 5 shows "5", and 120
     * shows "99+".
     */
    private void setShopCount(int num) {
        if (num <= 0) {
            shopcartCount.setVisibility(View.INVISIBLE);
        }else {
            shopcartCount.setVisibility(View.VISIBLE);
            if (num > 99) {
                shopcartCount.setText("99+");
            }else {
                shopcartCount.setText(String.valueOf(num));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shopcart_button){
            Intent intent = new Intent(this, ShoppingCartActivity.class);
            startActivity(intent);
        }else if (id == R.id.layout_no_data_all_goods){
            // Tapping the error layout retries the category load.
            afreshLoadding();
        }
    }

    /**
     * afreshLoadding
     */
    private void afreshLoadding() {
        // Without a network only a toast appears, and the error layout stays visible.
        if (!MyApp.isNetworkConnected()) {
            showToast(R.string.has_no_network);
        }else {
            loadAllGoodsList();
        }
    }

    private void loadAllGoodsList(){
        CategoryGoodsListRequest request = new CategoryGoodsListRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Any request error shows the retry layout; tapping it goes through
                // afreshLoadding.
                loadError.setVisibility(View.VISIBLE);
            }
        },new Response.Listener<ArrayList<CategoryGoodsList>>() {

            @Override
            public void onResponse(ArrayList<CategoryGoodsList> response) {
                // A null or empty list is treated the same as an error.
                if (response == null || response.size() == 0){
                    loadError.setVisibility(View.VISIBLE);
                }else {
                    loadError.setVisibility(View.GONE);
                    Log.i("TAG","responseSize:" + response.size());
                    // Each successful load creates a new adapter, replacing any pages shown
                    // before.
                    setFragmentAdapter(response);
                }
            }
        });
        // With no queue the request is dropped, and no error layout is shown.
        if (queue != null){
            queue.add(request);
        }
    }
    /**
     * Returns the cart icon found in initUI; it is null until onCreate has run.
     */
    public ImageView getShopCart() {
        return shopcart;
    }

}
