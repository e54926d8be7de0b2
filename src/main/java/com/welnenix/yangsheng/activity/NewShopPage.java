/*
 * Runs the shop home screen: each resume loads a page of goods, the adverts for a header carousel
 * and the cart count, all through one shared Volley queue. Every request carries the same tag, so
 * onStop and onDestroy can cancel all of them together. Goods responses either replace the list
 * adapter or append to it, depending on needAdd, and mPageNo moves forward after they arrive. The
 * header, which holds the advert pager and shortcut icons, is built once the list is first laid
 * out and is attached through a Handler message, at most once. Tapping buy fetches the goods'
 * attributes and opens an AttrsDialog, and its confirm sends a buy-now request whose status code
 * picks the next screen.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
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
import com.welnenix.yangsheng.shop.AddressManagerActivity;
import com.welnenix.yangsheng.shop.AllGoodsActivity;
import com.welnenix.yangsheng.shop.ArticleActivity;
import com.welnenix.yangsheng.shop.CustomStoreViewPager;
import com.welnenix.yangsheng.shop.CustomerServiceActivity;
import com.welnenix.yangsheng.shop.MineAcitivity;
import com.welnenix.yangsheng.shop.OrderListActivity;
import com.welnenix.yangsheng.shop.OrderVerifyActivity;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.SalesApplyActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartActivity;
import com.welnenix.yangsheng.shop.adapter.ProductAdapter;
import com.welnenix.yangsheng.shop.adapter.ShopHomeAdapter;
import com.welnenix.yangsheng.shop.model.AdvertPosition;
import com.welnenix.yangsheng.shop.model.Advertise;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.GoodsList;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ProductQueryCondition;
import com.welnenix.yangsheng.shop.net.AdvertiseRequest;
import com.welnenix.yangsheng.shop.net.BuyNowRequest;
import com.welnenix.yangsheng.shop.net.LoadCartCountRequest;
import com.welnenix.yangsheng.shop.net.MainShopGoodListRequest;
import com.welnenix.yangsheng.shop.net.ProductRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.ShowAttrRequest;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.AttrsDialog;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.TabPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主页，实现商城主界面ui和逻辑
 *
 */
public class NewShopPage extends MainPage implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        TabPanel.OnTabChangeListener, AttrsDialog.OnClickConfirmListener {

	private static final String LOG_TAG = "MainShoppingMallPage";	
	private PullToRefreshListView mPullRefreshListView = null;	
	/**
	 * Set on the first initViews call; it separates the full first-time setup from the lighter
	 * refresh done on later resumes.
	 */
	private boolean isLoaded = false;	
	/**
	 * Rebuilt from the default on each tab change and passed to loadProducts.
	 */
	private ProductQueryCondition mLastQueryCondition;
	private ProductAdapter mProductAdapter;	
	private LoadingBar mLoadingBar;	
	private RequestQueue mRequestQueue;
	private EditText mSearchEdit;
	/**
	 * Kept only until the first setup, which replaces it with the display width in pixels.
	 */
	private int mScreenWidth = 800;
	private CustomStoreViewPager mPagerAndIcons;
    private ListView mProductList;
    
    /**
     * 用于判断是否添加过了自定义头
     */
    private boolean hasHeader = false;
    
    /**
     * Message code telling the handler to attach the header, if it is not attached yet, and then
     * set the adapter.
     */
    protected static final int ROLL_AD_LOAD_SUCESS = 1;
    /**
     * Shared by every request this page queues, so a single cancelAll(tag) drops them all.
     */
    private String tag = "tag";
    
    /**
     * 是否需要把新加载的数据追加到现有数据后面
     */
    private boolean needAdd = false;
    /**
     * Set after an empty append so the "no more" toast is not repeated within one pull-up; each
     * pull-up clears it again.
     */
    private boolean noMore = false;
    /**
     * Attributes of the goods whose buy button was last tapped; submitRequest checks its size to
     * decide whether to send selected ids.
     */
    private List<Attrs> mAttrs;
    /**
     * Stays null until the first goods response installs it; initViews uses that null to retry the
     * goods load on a later resume.
     */
    private ShopHomeAdapter adapter;
    /**
     * Index i matches pager page i, because the image URLs are built from this list in the same
     * order.
     */
    private ArrayList<Advertise> advertList;
    /**
     * Reused across buys; getDialog creates it once and resets it each time.
     */
    private AttrsDialog dialog;
    /**
     * Id of the goods whose buy button was last tapped; it is sent with the buy-now request.
     */
    private String  goodsID;

    private static final String advertiseUrl = "mobile/index.php?&m=custom&c=index&a=news_list";
    /**
     * Next page to request; pull-down and later resumes reset it to 1, and goods responses
     * increment it.
     */
    private int mPageNo = 1;
    private int position  = 0;
    private View parent = findViewById(R.id.shop_main);

    /**
     * Positions in the shortcut icon grid, compared against the item position in itemClick.
     */
    protected static final int ALLGOODS = 0;
	protected static final int CUSTOMERSERVICE = 1;
	protected static final int SHOPCART = 2;
	protected static final int MINE = 3;
	/**
	 * Size of the pull-to-refresh view, captured in the one-time global layout callback.
	 */
	protected int width;
	protected int height;
	
	@SuppressLint("HandlerLeak")
	public NewShopPage(Activity act) {
		super(act, R.layout.shop_home);
	}
	
	/**
	 * Builds the header view and its click listeners but does not add it to the list; the handler
	 * does that.
	 */
	private void addProductListHeader(int height) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mPagerAndIcons = new CustomStoreViewPager(getActivity());
		mPagerAndIcons.setLayoutParams(lp);		
		mPagerAndIcons.setMainShopPagerClickListener(new CustomStoreViewPager.MainShopPagerClickListener() {
			
			@Override
			public void pagerClick(View view, int pos) {				
				// pos indexes advertList from the latest advert response. Types 4 and 6 open
				// product details, with the id parsed from the link; 5 opens the link externally;
				// 7 opens an article; 8 opens all goods.
				Advertise advertise = advertList.get(pos);
				if(advertise.getType()==4){//商品详情
					//直接跳商品详情界面
					showProductDetails(advertise);
				}else if(advertise.getType()==5){//淘宝单个商品
					//直接调浏览器
					callTaoBao(advertise.getLinkUrl());
				}else if(advertise.getType()==6){//团购
					//直接跳到商品详情界面
					showProductDetails(advertise);					
				}else if(advertise.getType()==7){//资讯
					//直接跳到资讯详情界面
					showArticle(advertise.getLinkUrl());
				}else if(advertise.getType()==8){
					startMyActivity(AllGoodsActivity.class);
				}else{
					//网页链接直接浏览
					if(isHttpUrl(advertise.getLinkUrl())){
						callBroswer(advertise.getLinkUrl());
					}else{
						UiUtils.showToast(getContext(), "当前版本不支持该链接");
					}
				}

			}
		});
        mPagerAndIcons.setMainShopItemClickListener(new CustomStoreViewPager.MainShopItemClickListener() {
			
			@Override
			public void itemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos) {
				case ALLGOODS:		
					startMyActivity(AllGoodsActivity.class);
					break;
				case CUSTOMERSERVICE:	
					startMyActivity(CustomerServiceActivity.class);
					break;
				case SHOPCART:	
					startMyActivity(ShoppingCartActivity.class);
					break;
				case MINE:				
					startMyActivity(MineAcitivity.class);
					break;

				default:
					break;
				}
				
			}
		});
	}
	
	/**
	 * Starts the given activity class from mContext with a plain explicit intent.
	 */
	private void startMyActivity(Class<?> c) {
		Intent intent = new Intent(mContext,c);
		mContext.startActivity(intent);
		
	}

	private void initViews() {
		// Later resumes reset paging so the next load replaces the list from page 1, refresh the
		// cart count, and load goods and adverts again only if the earlier loads did not finish.
		if (isLoaded) {
			needAdd = false;
			mPageNo = 1;
     		loadGoodCartCount();	//加载购物车数量
			if (adapter == null) {
				loadGoodList();
			}
			if (!hasHeader) {
				loadAdvertise();
			}
		} else {			
			isLoaded = true;
			// The queue comes from the ShopModule singleton, so it is shared with other screens;
			// the tag is what keeps this page's requests separate.
			this.mRequestQueue = ShopModule.getInstance().getRequestQueue();			
			mLastQueryCondition = ProductQueryCondition.createDefault();
			DisplayMetrics dm = new DisplayMetrics();
	        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        mScreenWidth = dm.widthPixels;		
			// The loading bar stays visible until the first goods response or error hides it.
			mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);

			mLoadingBar.show();
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);			
			mPullRefreshListView.setOnRefreshListener(this);
			// BOTH turns on pull-down, which reloads from page 1, and pull-up, which appends the
			// next page.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);				
			this.mProductList = mPullRefreshListView.getRefreshableView();
			mProductList.setOnItemClickListener(this);
			findViewById(R.id.btn_shopping_cart).setOnClickListener(this);
			findViewById(R.id.btn_stuff).setOnClickListener(this);
			findViewById(R.id.btn_consult).setOnClickListener(this);
			findViewById(R.id.btn_service).setOnClickListener(this);

	        ViewTreeObserver vto = mPullRefreshListView.getViewTreeObserver();
	        // This listener runs only on the first layout pass, after the list has a size. It
	        // builds the header, then removes itself so later layouts do not rebuild it.
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  

				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override  
	            public void onGlobalLayout() {  
	            	width = mPullRefreshListView.getWidth();
	            	height = mPullRefreshListView.getHeight();
	            	addProductListHeader((int) (height/2.5f));
	            	mPullRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	            }  
	        }); 

			// Goods and adverts load in parallel. The header is attached by the advert response,
			// or below KitKat by the first goods replace, whichever reaches the handler first.
			loadGoodList();	//加载商品
			loadAdvertise();	//加载广告
		}
	}

	//加载商品，刷新用
	private void loadGoodList() {
		// On failure the page number and adapter stay as they were, so the next pull asks for the
		// same page again.
		MainShopGoodListRequest request = new MainShopGoodListRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingBar.hide();
				mPullRefreshListView.onRefreshComplete();
				ToastUtil.showMessage(mContext, mContext.getString(R.string.load_goods_error));

				MyLog.logi("TAG", error.toString());
			}

		}, new Response.Listener<ArrayList<GoodsList>>() {

			@Override
			public void onResponse(ArrayList<GoodsList> response) {
				mPullRefreshListView.onRefreshComplete();
				mLoadingBar.hide();
				// A null result leaves the page number and the list unchanged.
				if (response == null)
					return;
				// An empty replace load, where needAdd is false, also takes the else branch: it
				// installs an empty adapter and still increments mPageNo.
				if (response.size() == 0 && needAdd && !noMore){	//追加加载时没有更多数据，只提示一次
					mToast(R.string.not_has_any_more);
					noMore = true;
				}else{
					// Example: the first load asks for page 1; after its response mPageNo is 2 and
					// needAdd is true, so the next pull-up appends page 2.
					mPageNo ++;
					if (needAdd) {
						adapter.addData(response);
					}else{
						adapter = new ShopHomeAdapter(response, mContext);
						// Below KitKat a ListView needs its header views added before setAdapter,
						// so older devices route through the handler, which adds the header first.
						if(MyApp.apiVersion>=Build.VERSION_CODES.KITKAT){
							mProductList.setAdapter(adapter);
						}else{
							handler.sendEmptyMessage(ROLL_AD_LOAD_SUCESS);
						}
						adapter.setOnClickBuyListener(new ClickBuyListen());
						// Every later load appends until a pull-down or a resume resets needAdd to
						// false.
						needAdd = true;
					}
				}
			}
		});
		MyLog.logi("TAG","loadGoodList");
		// The page number is read when the request is built, not when it is sent.
		request.setPage(mPageNo);
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	/**
	 * Handles the buy button on a goods row: it fetches that goods' attributes, then shows the
	 * selection dialog.
	 */
	private class ClickBuyListen implements ShopHomeAdapter.OnClickBuyListener {

		@Override
		public void clickBuy(int position, final GoodsList list) {
			// Stored before the request so that submitRequest later sends the id that matches the
			// attributes.
			setGoodsID(String.valueOf(list.getId()));
			ShowAttrRequest request = new ShowAttrRequest(new Response.ErrorListener() {
				
				// On failure nothing is shown and the dialog does not open.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, new Response.Listener<List<Attrs>>() {
				
				@Override
				public void onResponse(List<Attrs> response) {
					if(response != null){
						// Kept so submitRequest can tell whether this goods has attributes.
						mAttrs = response;
						MyLog.logi("TAG", "response:" + response);
						showAttrs(list,response);
					}
				}
			});
			request.setGoodId(Integer.valueOf(list.getId()));
			request.setTag(tag);
			mRequestQueue.add(request);
		}
		
	}

	/**
	 * Runs on every resume; the first call does the full setup and later calls only refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}
	
	public void mToast(int res)
	{
		UiUtils.showToast(getContext(), res);
	}
	
	public void mToast(String msg)
	{
		UiUtils.showToast(getContext(), msg);		
	}

	/**
	 * Cancels tagged requests so their callbacks do not run after the page is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
	
	/**
	 * Pending loads are dropped on stop; the next resume reloads whatever is still missing.
	 */
	@Override
	public void onStop() {	
		super.onStop();
		if(mRequestQueue != null){
			mRequestQueue.cancelAll(tag);
		}
	}
	  
	/**
	 * 加载购物车数量
	 */
    private void  loadGoodCartCount(){
      	// Takes the queue from ShopModule each time and null-checks it, instead of using
      	// mRequestQueue.
      	final RequestQueue queue = ShopModule.getInstance().getRequestQueue();   
        MyLog.log("TAG", "loadGoodCartCount:=========");
      	LoadCartCountRequest request = new LoadCartCountRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

		},new Response.Listener<Integer>() {

			@Override
			public void onResponse(Integer response) {
				// Pushes the count into the shopping-cart shortcut icon in the header.
				mPagerAndIcons.setShopCartCount(response);
				MyLog.log("TAG", "loadGoodCartCount:"+ response);
			}
		});
      	request.setTag(tag);
      	if(queue != null){
      		queue.add(request);
      	}
    }
    
   /**
    * Both the advert callback and the pre-KitKat goods callback post here. hasHeader ensures the
    * header is added once; the adapter is set again on each message.
    */
   private Handler handler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		if(msg.what== ROLL_AD_LOAD_SUCESS){
			if(!hasHeader){
				mProductList.addHeaderView(mPagerAndIcons);
				hasHeader = true;
			}
			mProductList.setAdapter(adapter);
		}
		super.handleMessage(msg);
	}
	   
   };
   
    /**
     * Loads adverts for the header pager; a response always leads to the header being attached if
     * it is not already.
     */
    private void loadAdvertise() {
        AdvertiseRequest adReq = new AdvertiseRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }, new Response.Listener<AdvertPosition>() {

            @Override
            public void onResponse(AdvertPosition advertiseList) {
            	if (advertiseList != null) {
            		// Replaced on every non-null response, even when the new list is null or
            		// empty, so page clicks index the latest data.
            		advertList = advertiseList.getAdvertiseList();
            		if(advertList != null && advertList.size()>0)
            		{
            			String[] url = new String[advertList.size()];
            			for(int i = 0;i<advertList.size();i++){
            				Advertise advertise = advertList.get(i);
            				// Each image URL comes from the advert's code, so the image for page i
            				// belongs to advertList entry i.
            				url[i]=advertise.getCode();
            			}          			
            			mPagerAndIcons.setImageUrls(url);
                        mPagerAndIcons.setPagerLayoutVissable(View.VISIBLE);
            		}
				}
            	 // Runs even when there are no adverts, so the shortcut icons still appear in the
            	 // header.
            	 if(!hasHeader){
                     handler.sendEmptyMessage(ROLL_AD_LOAD_SUCESS);
                 }
            }
        },advertiseUrl);

         MyLog.logi("TAG","loadAdvertise");
        adReq.setTag(tag);
        mRequestQueue.add(adReq);
    }
	
    //加载商品
	private void loadProducts(ProductQueryCondition condition) {
		ProductRequest productReq = new ProductRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingBar.hide();
			}
		}, new Response.Listener<ArrayList<Product>>() {
			@Override
			public void onResponse(ArrayList<Product> response) {
				mLoadingBar.hide();
				mPullRefreshListView.onRefreshComplete();
				if (response == null || response.isEmpty()) {
					return;
				}
				if (mPageNo == 1) {
					mProductAdapter.clear();
				}
				mProductAdapter.addAll(response);
			}
		});
		productReq.setCondition(condition);
		productReq.setTag(tag);
		mRequestQueue.add(productReq);
	}

	/**
	 * 切换到登录界面
	 */
	protected void login() {
		Intent intent = new Intent(getContext(), LoginActivity.class);
		intent.putExtra("loginMode", true);
		getContext().startActivity(intent);
	}

	/**
	 * 菜单点击调用
	 */
	@Override
	public void onClick(View v) {
		Log.d("MainShoppingMallPage", "username:" + MyApp.sUserInfo.mUsername + " email:"
				+ MyApp.sUserInfo.getHeadIconUrl() + " nickname:" + MyApp.sUserInfo.getNickname() + " showName:"
				+ MyApp.sUserInfo.getShowName() + " openid:" + MyApp.sUserInfo.getOpenId());
		int id = v.getId();
		if (id == R.id.btn_shopping_cart) {	//跳到购物车页面
			Intent showCartIntent = new Intent();
			showCartIntent.setClass(getContext(), ShoppingCartActivity.class);
			getContext().startActivity(showCartIntent);
		} else if (id == R.id.btn_consult) {	//访问客服
			Intent consultIntent = new Intent();
			consultIntent.setClass(getContext(), CustomerServiceActivity.class);
			getContext().startActivity(consultIntent);
		} else if (id == R.id.btn_stuff) {	//访问我的订单
			if(!MyApp.isLoginOK()){
				login();
			}else{
				Intent showOrderIntent = new Intent();
				showOrderIntent.setClass(getContext(), OrderListActivity.class);
				getContext().startActivity(showOrderIntent);
			}
		} else if (id == R.id.btn_service) {	//进入售后服务申请界面
			if(!MyApp.isLoginOK()){
				login();
			}else{
				Intent intent = new Intent();
				intent.setClass(getContext(), SalesApplyActivity.class);
				getContext().startActivity(intent);
			}
		}

	}

		public String getGoodsID() {
			return goodsID;
		}

		public void setGoodsID(String goodsID) {
			this.goodsID = goodsID;
	  }
		/**
		 * 点击立即购买	必须登陆才有效
		 * 
		 * **/
	  private void submitRequest(List<String> listId,int currValue) {

	      	BuyNowRequest req = new BuyNowRequest(new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					UiUtils.showToast(getContext(), "网络异常，请稍后重试");
				}
	      		
			}, new Response.Listener<SettlementResult>() {

				@Override
				public void onResponse(SettlementResult response) {
					if (response != null) {
						int sc = response.getStatusCode();
					    // 200 opens order confirmation with the result, 402 opens the address
					    // chooser in choose mode, 400 sends the user to login, and the other known
					    // codes show fixed toasts; unknown codes show the server's message.
					    switch (sc) {
						case 200:
							confirmOrder(response);
							break;
					    case 402:
					    	Intent intent = new Intent(getContext(),AddressManagerActivity.class);
					    	intent.putExtra("ChooseAddr", "ChooseAddr");
					    	getContext().startActivity(intent);
					    	break;
					    case 401:
                             UiUtils.showToast(getContext(), R.string.goods_not_enough);
					    	break;
					    case 404:
						    UiUtils.showToast(getContext(), R.string.no_goods_in_cart);
					    	break;
					    case 400:
					    	Log.d("DEBUG", "NOT LOGIN ???");
					    	login();
					    	break;
					    case 407:
					    	 UiUtils.showToast(getContext(), R.string.balance_not_enough);
					    	break;
					    default:
						    UiUtils.showToast(getContext(), response.getMessage());
							break;
					    }
					}
				}
			});
			req.setGoodsid(getGoodsID());
		    req.setGoodsNum(currValue);
		    req.setTag(tag);
		    // For goods without attributes the id list is sent as null instead of an empty
		    // selection.
		    req.setIds(mAttrs.size() == 0 ? null : listId);
			mRequestQueue.add(req);
			// The dialog closes as soon as the request is queued, before any response arrives.
			dialog.dismiss();

	  }
	  
	   
	  /**
	   * Hands the whole settlement result to the confirmation screen as the "settlementResult"
	   * extra.
	   */
	  private void confirmOrder(SettlementResult result) {
		  	Intent confirmIntent = new Intent(getContext(),OrderVerifyActivity.class);
			confirmIntent.putExtra("settlementResult", result);
			getContext().startActivity(confirmIntent);
			Log.d("Debug", "----confirm order------");
	   }


	@Override
	public void onTabChanged(int oldTab, int newTab) {
		if (mProductAdapter != null) {
			mProductAdapter.clear();
		}
		mLoadingBar.show();
		String sort = "last_update";
		String order = "DESC";
		switch (newTab) {
		case 2:
			sort = "sales_volume";
			break;
		case 3:
			sort = "click_count";
			break;
		case 4:
			sort = "shop_price";
			break;
		default:
			break;
		}
		mLastQueryCondition = ProductQueryCondition.createDefault();
		String keywords = mSearchEdit.getText().toString();
		mLastQueryCondition.setKeywords(keywords);
		mLastQueryCondition.setSortBy(sort);
		mLastQueryCondition.setOrder(order);
		loadProducts(mLastQueryCondition);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageNo = 1;
		needAdd = false;
		MyLog.logi("csl", "hasHeader?="+hasHeader);
        loadAdvertise();
        loadGoodList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		 noMore = false;
		 loadGoodList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header rows ahead of the goods, so the current header count is
		// subtracted to get the adapter index.
		GoodsList list = adapter.getList().get(position-mProductList.getHeaderViewsCount());
        showProductDetails(list);		
	}
	
	/**
	 * Shows the attribute dialog at the bottom of the screen, full width and wrapped to its
	 * content height, with this page as the confirm listener.
	 */
	private void showAttrs(GoodsList list,List<Attrs> data){
		dialog = getDialog(getActivity(), R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        dialog.initView(list,data);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnClickConfirmListener(this);
        dialog.show();
	}
	
	/**
	 * Returns the cached dialog and resets its attribute state on every call; the context and
	 * theme only matter the first time.
	 */
	private AttrsDialog getDialog(Context context,int theme){

          if (dialog == null) {
              dialog = new AttrsDialog(context,theme);
          }
          dialog.recyleAttrs();	// 重置dialog
          return dialog;
      }

	  @Override
	  public void clickConfirm(View v, List<String> ids,int currValue) {
	    	submitRequest(ids,currValue);
	  }

    /**
     * Builds the Product passed to the detail screen from the goods id and the goods link.
     */
    private void showProductDetails(GoodsList list) {
        Intent showDetailsIntent = new Intent(mContext, ProductDetailsActivity.class);
        Product product = new Product();
        String link = list.getGoodsLink();
        System.out.println("link:" + link);
        product.setLinkUrl(link);
        String productId = String.valueOf(list.getId());
        product.setId(productId);
        showDetailsIntent.putExtra("product", product);
        mContext.startActivity(showDetailsIntent);
    }

   private boolean isHttpUrl(String url){
    	if(!TextUtils.isEmpty(url)&&(url.startsWith("http://")||url.startsWith("https://"))){
    		return true;
    	}
    	return false;
    	
    }
    /**
     * Opens the URL with a plain ACTION_VIEW intent.
     */
    private void callBroswer(String url) {
        Intent showIntent = new Intent();
        showIntent.setAction("android.intent.action.VIEW");
        showIntent.setData(Uri.parse(url));
        getContext().startActivity(showIntent);
    }
    
    /**
     * If no app can handle the link, the ActivityNotFoundException is caught and the
     * unsupported-link toast is shown.
     */
    private void callTaoBao(String link){
        Intent showIntent = new Intent();
        showIntent.setAction("android.intent.action.VIEW");
        showIntent.setData(Uri.parse(link));
        try {
            getContext().startActivity(showIntent);
        } catch (ActivityNotFoundException e) {
            UiUtils.showToast(getContext(), "当前版本不支持该链接");
        }
    }
    private void showProductDetails(Advertise ad) {
        Intent showDetailsIntent = new Intent();
        showDetailsIntent.setClass(mContext, ProductDetailsActivity.class);
        Product product = new Product();
        String link = ad.getLinkUrl();
        System.out.println("link:" + link);
        product.setLinkUrl(link);
        // The id is the text after the last '='; for example "goods.php?id=123" gives "123". A
        // link with no '=' gives lastIndexOf -1, so the whole link becomes the id.
        String productId = link.substring(link.lastIndexOf("=") + 1);
        product.setId(productId);
        showDetailsIntent.putExtra("product", product);
        mContext.startActivity(showDetailsIntent);
    }
    
    /**
     * Passes the URL to ArticleActivity inside a bundle stored under "urlbundle", not as a direct
     * extra.
     */
    private void showArticle(String url){
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtra("urlbundle", bundle);
		intent.setClass(mContext, ArticleActivity.class);
        mContext.startActivity(intent);
    }

}
