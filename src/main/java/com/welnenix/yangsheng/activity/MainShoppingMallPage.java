/*
 * Runs the shop tab page: the first resume builds a pull-to-refresh list backed by
 * ProductAdAdapter and requests the first page of ad-style product entries. After the list's first
 * layout it creates a rotating advert banner sized from the list height. The banner becomes a list
 * header once adverts arrive. Taps on banner or list items are routed by Advertise type to product
 * details, an article screen, or external VIEW intents. All Volley requests go through
 * ShopModule's shared queue. Their callbacks update the adapters, loading bar and refresh state,
 * while mPageNo decides whether a response clears the list or appends to it.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ArticleActivity;
import com.welnenix.yangsheng.shop.CustomerServiceActivity;
import com.welnenix.yangsheng.shop.OrderListActivity;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.SalesApplyActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartActivity;
import com.welnenix.yangsheng.shop.adapter.AdvertiseAdapter;
import com.welnenix.yangsheng.shop.adapter.ProductAdAdapter;
import com.welnenix.yangsheng.shop.adapter.ProductAdapter;
import com.welnenix.yangsheng.shop.model.AdvertPosition;
import com.welnenix.yangsheng.shop.model.Advertise;
import com.welnenix.yangsheng.shop.model.PageModel;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ProductQueryCondition;
import com.welnenix.yangsheng.shop.net.AdvertiseRequest;
import com.welnenix.yangsheng.shop.net.ProductCountRequest;
import com.welnenix.yangsheng.shop.net.ProductRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.LoopViewPager;
import com.welnenix.yangsheng.view.NestedViewPager;
import com.welnenix.yangsheng.view.SortPanel;

import java.util.ArrayList;

public class MainShoppingMallPage extends MainPage implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		SortPanel.OnTabChangeListener {
	/**
	 * Relative path of the banner advert list, passed to AdvertiseRequest by loadAdvertise.
	 */
	private static final String advertiseUrl = "mobile/index.php?&m=custom&c=index&a=news_list";
	private static final String LOG_TAG = "MainShoppingMallPage";
	/**
	 * Message code the handler reacts to by attaching the banner as a list header.
	 */
	protected static final int ROLL_AD_LOAD_SUCESS = 1;

	private PullToRefreshListView mPullRefreshListView = null;
	/**
	 * Guards initViews so onResume, which runs on every return to the page, sets up the views only
	 * once.
	 */
	private boolean isLoaded = false;
	final private int PAGE_SIZE = 10;

	private MultiColumnPullToRefreshListView mWaterfall;
	private EditText mSearchEdit;
	private Button mSearchButton;
	private SortPanel mSortPanel;
	private LoadingBar mLoadingBar;
	private ListView mProductList;
	private ProductAdapter mProductAdapter;
	private ProductAdAdapter mProductAdAdapter;
	private RequestQueue mRequestQueue;
	/**
	 * Condition rebuilt by search and sort, starting as the default condition.
	 */
	private ProductQueryCondition mLastQueryCondition;
	private LoopViewPager mAdvertPanel;
	private AdvertiseAdapter mAdvertiseAdapter;
	private PageModel mPageModel;
	/**
	 * Fallback width until initViews reads the display metrics; loadProductAds uses it as the item
	 * width.
	 */
	private int mScreenWidth = 800;
	/**
	 * Set once the banner is a header of mProductList, so addHeaderView happens at most once.
	 */
	private boolean hasHeader = false;
	protected int width;
	protected int height;
	/**
	 * 1-based page counter; responses for page 1 clear the adapter, later pages append.
	 */
	private int mPageNo = 1;
	/**
	 * Created in the field initializer, so it uses the Looper of the thread constructing the page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ROLL_AD_LOAD_SUCESS) {
				// The adapter is detached before addHeaderView because older Android versions
				// reject adding a header once an adapter is set. Re-setting it afterwards lets the
				// list wrap it with the header.
				mProductList.setAdapter(null);
				if (!hasHeader) {
					mProductList.addHeaderView(mAdvertPanel);
					hasHeader = true;
				}
				mProductList.setAdapter(mProductAdAdapter);
			}
			super.handleMessage(msg);
		}

	};

	public MainShoppingMallPage(Activity activity) {
		super(activity, R.layout.shop_home);

	}

	/**
	 * Adds a banner of the given height as a header of the multi-column waterfall view, using that
	 * view's own LayoutParams type.
	 */
	private void addActivityHeader(int height) {
		PLA_AbsListView.LayoutParams lp = new PLA_AbsListView.LayoutParams(
				PLA_AbsListView.LayoutParams.MATCH_PARENT, height);
		mAdvertPanel = new LoopViewPager(getContext());
		mAdvertPanel.setPadding(10, 10, 10, 10);
		mAdvertPanel.setLayoutParams(lp);
		mWaterfall.addHeaderView(mAdvertPanel);

	}

	/**
	 * Adds a SortPanel as a waterfall header; tab changes call back into onTabChanged.
	 */
	private void addSortHeader() {
		mSortPanel = new SortPanel(mContext);
		PLA_AbsListView.LayoutParams lp = new PLA_AbsListView.LayoutParams(
				PLA_AbsListView.LayoutParams.MATCH_PARENT,
				PLA_AbsListView.LayoutParams.WRAP_CONTENT);
		mSortPanel.setLayoutParams(lp);
		mSortPanel.setPadding(10, 10, 10, 10);
		mSortPanel.setOnTabChangeListener(this);
		mWaterfall.addHeaderView(mSortPanel);
	}

	/**
	 * Builds the banner for the plain ListView, hence AbsListView params. It does not add it as a
	 * header; the handler does that after loadAdvertise delivers adverts.
	 */
	private void addProductListHeader(int height) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		mAdvertPanel = new LoopViewPager(getContext());
		mAdvertPanel.setPadding(10, 10, 10, 10);
		mAdvertPanel.setLayoutParams(lp);
		((NestedViewPager) mAdvertPanel.getViewPager())
				.setMyOnClickListener(new NestedViewPager.MyOnClickListener() {
					@Override
					public void onClick() {
						// mAdvertiseAdapter exists only after loadAdvertise has received a
						// non-empty list.
						int position = mAdvertPanel.getCurrentIndex();
						Advertise ad = mAdvertiseAdapter.getItem(position);
						// Types 4 and 6 open product details, 5 fires a VIEW intent, 7 opens an
						// article, others open http(s) links in a browser.
						if (ad.getType() == 4) {
							showProductDetails(ad);
						} else if (ad.getType() == 5) {
							callTaoBao(ad.getLinkUrl());
						} else if (ad.getType() == 6) {
							showProductDetails(ad);
						} else if (ad.getType() == 7) {
							showArticle(ad.getLinkUrl());
						} else if (isHttpUrl(ad.getLinkUrl())) {
							callBroswer(ad.getLinkUrl());
						} else {
							UiUtils.showToast(getContext(), "当前版本不支持该链接");
						}
					}
				});
		loadAdvertise();
	}

	private void initViews() {
		if (!isLoaded) {
			isLoaded = true;

			// One queue shared with the rest of the shop module.
			mRequestQueue = ShopModule.getInstance().getRequestQueue();
			mLastQueryCondition = ProductQueryCondition.createDefault();

			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mScreenWidth = dm.widthPixels;

			mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);

			// Stays visible until the first loadProductAds response or error hides it.
			mLoadingBar.show();
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
			mPullRefreshListView.setOnRefreshListener(this);
			// Only pull-down is enabled, so refreshes come through onPullDownToRefresh.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mProductList = mPullRefreshListView.getRefreshableView();
			mProductList.setOnItemClickListener(this);
			mProductList.setDivider(null);

			// The advert header needs the list's measured height, so add it after the first layout pass
			ViewTreeObserver vto = mPullRefreshListView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Width and height are read here because they are zero before layout.
					width = mPullRefreshListView.getWidth();
					height = mPullRefreshListView.getHeight();
					// For example, a list 1000 px tall gives a banner 400 px tall.
					addProductListHeader((int) (height / 2.5f));
					// Removed after the first pass; otherwise every layout would create another
					// banner and advert request.
					mPullRefreshListView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			});

			mProductAdAdapter = new ProductAdAdapter(mContext);
			// Set before any header exists; the handler later re-sets it around addHeaderView.
			mProductList.setAdapter(mProductAdAdapter);

			View btn = findViewById(R.id.btn_shopping_cart);
			btn.setOnClickListener(this);
			View showOrderButton = findViewById(R.id.btn_stuff);
			showOrderButton.setOnClickListener(this);

			View consult = findViewById(R.id.btn_consult);
			consult.setOnClickListener(this);

			View service = findViewById(R.id.btn_service);
			service.setOnClickListener(this);

			// Requests page 1, since mPageNo starts at 1.
			loadProductAds();
		}
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which truncates to
	 * 5.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	/**
	 * Errors are ignored, and a null or empty advert list leaves the banner as it was.
	 */
	private void loadAdvertise() {
		AdvertiseRequest adReq = new AdvertiseRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<AdvertPosition>() {
			@Override
			public void onResponse(AdvertPosition response) {
				if (response != null) {
					ArrayList<Advertise> arrayList = response
							.getAdvertiseList();
					if (arrayList != null && arrayList.size() > 0) {
						// The rotation is stopped before the adapter and dots are replaced, then
						// restarted on the new data.
						mAdvertPanel.stop();// 先关闭
						mAdvertPanel.clearDots();
						mAdvertiseAdapter = new AdvertiseAdapter(mContext,
								arrayList);
						mAdvertPanel.setAdater(mAdvertiseAdapter);
						mAdvertPanel.start();// 最后开启
						// Only the first successful load attaches the header; later loads just
						// refresh the banner content.
						if (!hasHeader) {
							handler.sendEmptyMessage(ROLL_AD_LOAD_SUCESS);
						}
					}
				}
			}
		}, advertiseUrl);
		mRequestQueue.add(adReq);
	}

	protected void login() {
		Intent intent = new Intent();
		intent.setClass(getContext(), LoginActivity.class);
		getContext().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		Log.d(LOG_TAG,"username:"+MyApp.sUserInfo.mUsername+" email:"+MyApp.sUserInfo.getHeadIconUrl()+" nickname:"+MyApp.sUserInfo.getNickname()+" showName:"+MyApp.sUserInfo.getShowName()
				+" openid:"+MyApp.sUserInfo.getOpenId());
		int viewId = v.getId();
		// The cart and consult buttons open directly, while the order list and after-sales screens
		// require a login and otherwise open LoginActivity.
		if (viewId == R.id.btn_shopping_cart) {
			Intent intent = new Intent();
			intent.setClass(getContext(), ShoppingCartActivity.class);
			getContext().startActivity(intent);
		} else if (viewId == R.id.btn_stuff) {
			if (!MyApp.isLoginOK()) {
				login();
			} else {
				Intent intent = new Intent();
				intent.setClass(getContext(), OrderListActivity.class);
				getContext().startActivity(intent);
			}
		} else if (viewId == R.id.btn_service) {
			if (!MyApp.isLoginOK()) {
				login();
			} else {
				Intent intent = new Intent();
				intent.setClass(getContext(), SalesApplyActivity.class);
				getContext().startActivity(intent);
			}
		} else if (viewId == R.id.btn_consult) {
			Intent intent = new Intent();
			intent.setClass(getContext(), CustomerServiceActivity.class);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Empty keywords only show a toast. Otherwise the condition is reset to defaults plus the
	 * keywords, so any earlier sort choice is dropped.
	 */
	private void doSearch() {
		String keywords = mSearchEdit.getText().toString();
		if (TextUtils.isEmpty(keywords)) {
			UiUtils.showToast(getContext(), "请输入搜索关键字");
		} else {
			mLoadingBar.show();
			if (mProductAdapter != null) {
				mProductAdapter.clear();
			}
			mLastQueryCondition = ProductQueryCondition.createDefault();
			mLastQueryCondition.setKeywords(keywords);
			loadProducts(mLastQueryCondition);
		}
	}

	/**
	 * Maps the tab to a sort column and always sorts DESC. TAB_DEFAULT and unknown tabs keep
	 * last_update. The current search text is carried into the new condition.
	 */
	@Override
	public void onTabChanged(int oldTab, int newTab) {
		if (mProductAdapter != null) {
			mProductAdapter.clear();
		}
		mLoadingBar.show();
		String sort = "last_update";
		String order = "DESC";
		switch (newTab) {
		case SortPanel.TAB_DEFAULT:
			break;
		case SortPanel.TAB_SALES_VOLUME:
			sort = "sales_volume";
			break;
		case SortPanel.TAB_CLICK_COUNT:
			sort = "click_count";
			break;
		case SortPanel.TAB_PRICE:
			sort = "shop_price";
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
	
		// Restarts paging at 1 and reloads both the banner and the first page.
		mPageNo = 1;
		loadAdvertise();
		loadProductAds();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Advances the page; the response appends rather than clears, because mPageNo is no longer
		// 1.
		mPageNo++;
		loadProductAds();
	}

	/**
	 * Fetches the product total; only a positive count replaces mPageModel and resets the sort
	 * panel to its default tab.
	 */
	private void loadProductCount() {
		ProductCountRequest request = new ProductCountRequest(
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				},
				new com.android.volley.Response.Listener<Integer>() {
					@Override
					public void onResponse(Integer response) {
						if (response > 0) {
							if (mProductAdapter != null) {
								mProductAdapter.clear();
							}
							mPageModel = new PageModel(response);
							mSortPanel.changeTab(SortPanel.TAB_DEFAULT);
						}
					}
				});

		ShopModule.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Hides the loading bar on both paths. A null or empty result leaves the current list
	 * untouched, and page 1 replaces the list rather than extending it.
	 */
	private void loadProducts(ProductQueryCondition condition) {
		ProductRequest productReq = new ProductRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingBar.hide();
					}
				},
				new Response.Listener<ArrayList<Product>>() {
					@Override
					public void onResponse(ArrayList<Product> response) {
						mLoadingBar.hide();
						mPullRefreshListView.onRefreshComplete();
						if (response != null && !response.isEmpty()) {
							if (mPageNo == 1) {
								mProductAdapter.clear();
							}
							
							mProductAdapter.addAll(response);
						}
					}
				});
		productReq.setCondition(condition);
		mRequestQueue.add(productReq);
	}
	/**
	 * Loads ad-style product entries into the main list. Errors show a toast and end the refresh
	 * animation, so the pull gesture does not stay stuck.
	 */
	private void loadProductAds() {
		AdvertiseRequest productReq = new AdvertiseRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingBar.hide();
						Toast.makeText(mContext, "数据加载失败！", Toast.LENGTH_SHORT)
								.show();
						mPullRefreshListView.onRefreshComplete();
					}
				},
				new Response.Listener<AdvertPosition>() {
					@Override
					public void onResponse(AdvertPosition response) {
						mLoadingBar.hide();
						mPullRefreshListView.onRefreshComplete();
						if (response != null) {
							// The item size is fixed from page 1's reported image size. For
							// example, 640×320 gives ratio 0.5, and on a 1080 px screen that
							// yields 1080×540.
							if (mPageNo == 1) {
								mProductAdAdapter.clear();
								int targetW = mScreenWidth;
								float ratio = (float) response.getHeight()
										/ (float) response.getWidth();
								int targetH = (int) Math.ceil(targetW * ratio);
								System.out.println("target w=" + targetW
										+ " ratio:" + ratio);
								mProductAdAdapter.setItemSize(targetW, targetH);
							}
							// Each successful response is appended, so later pages extend the
							// page-1 list.
							mProductAdAdapter.addAll(response.getAdvertiseList());
						}
					}
				});
		mRequestQueue.add(productReq);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the parent's adapter because, with the banner header attached,
		// that adapter wraps mProductAdAdapter and its positions count the header row.
		Adapter adapter = parent.getAdapter();
		Advertise ad = (Advertise) adapter.getItem(position);
		// Types 4 to 7 are handled as in the header. Any other type falls back to the http(s) check.
		if (ad.getType() == 4) {
			showProductDetails(ad);
		} else if (ad.getType() == 5) {
			callTaoBao(ad.getLinkUrl());
		} else if (ad.getType() == 6) {
			showProductDetails(ad);
		} else if (ad.getType() == 7) {
			showArticle(ad.getLinkUrl());
		} else if (isHttpUrl(ad.getLinkUrl())) {
			callBroswer(ad.getLinkUrl());
		} else {
			UiUtils.showToast(getContext(), "当前版本不支持该链接");
		}
	}

	private boolean isHttpUrl(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)
				&& (url.startsWith("http://") || url.startsWith("https://"))) {
			return true;
		}
		return result;
	}

	/**
	 * Opens the URL with a generic VIEW intent, leaving the choice of app to the system.
	 */
	private void callBroswer(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		getContext().startActivity(intent);
	}

	/**
	 * The link may carry a scheme that only a specific app handles. If no activity matches, the
	 * ActivityNotFoundException becomes a toast.
	 */
	private void callTaoBao(String link) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(link);
		intent.setData(content_url);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			UiUtils.showToast(getContext(), "当前版本不支持该链接");
		}
	}

	

	/**
	 * The product id is the text after the last '='. For example, "goods.php?id=123" gives "123";
	 * a link with no '=' has lastIndexOf -1, so the whole link becomes the id.
	 */
	private void showProductDetails(Advertise ad) {
		Intent intent = new Intent();
		intent.setClass(mContext, ProductDetailsActivity.class);
		Product product = new Product();
		String link = ad.getLinkUrl();
		System.out.println("link:" + link);
		product.setLinkUrl(link);
		int lastIndex = link.lastIndexOf("=");
		String productId = link.substring(lastIndex + 1);
		product.setId(productId);
		intent.putExtra("product", product);
		mContext.startActivity(intent);
	}
	/**
	 * The URL is nested in a Bundle under "url", stored as the "urlbundle" extra, which is where
	 * ArticleActivity must read it from.
	 */
	private void showArticle(String url) {
		Intent jumpIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		jumpIntent.putExtra("urlbundle", bundle);
		jumpIntent.setClass(mContext, ArticleActivity.class);
		mContext.startActivity(jumpIntent);
	}
}
