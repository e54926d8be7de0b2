/*
 * Shows the user's shopping cart from the server, with a hot-sale strip and a footer of add-on
 * items that can be put into the cart. onCreate and every onResume fetch the hot-sale list, rebind
 * the views and reload the cart, and onResume also requests the footer list; each Volley response
 * replaces the stored list or adapter. Adding a footer item first fetches its attributes: if it
 * has any, an AttrsDialog collects them and a quantity; if not, it is added with quantity 1, and a
 * successful add reloads the cart. Delete, quantity and check-all changes reach the adapter
 * through callbacks, and one shared progress dialog covers the cart, attribute, add, delete and
 * quantity requests.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.ShoppingCartAdapter;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.ChangeGoodsNumResult;
import com.welnenix.yangsheng.shop.net.ChangeGoodsNumberRequest;
import com.welnenix.yangsheng.shop.net.DropGoodsRequest;
import com.welnenix.yangsheng.shop.net.HotSaleRequest;
import com.welnenix.yangsheng.shop.net.RaisePriceRequest;
import com.welnenix.yangsheng.shop.net.ShoppingCartRequest;
import com.welnenix.yangsheng.shop.net.ShoppingCartResult;
import com.welnenix.yangsheng.shop.net.ShowAttrRequest;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.AttrsDialog;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.ValueController;

import java.util.List;

public class ShoppingCartActivity extends SettlementBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,ShoppingCartAdapter.OperationListener,CompoundButton.OnCheckedChangeListener,View.OnClickListener,GuessLikeView.MyOnItemClickListener,AttrsDialog.OnClickConfirmListener{
	// 私有变量
	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mShoppingCartList;
	private LoadingBar mLoadingBar;
	private ShoppingCartAdapter mAdapter;
	private ShoppingCart mShoppingCart;
	private RelativeLayout hasGoodLayout;
	private LinearLayout noGoodLayout;
	private Button goOther;
	private CheckBox checkAll;
	private TextView showTotal;
	private GuessLikeView guessLike;
	/**
	 * Hot-sale list from loadHotSale, indexed by hotSale.
	 */
	private List<GuessLike> guessList;
	/**
	 * Add-on list shown in the list footer, indexed by addCheckedToCart.
	 */
	private List<GuessLike> data;
	private AttrsDialog dialog;
	/**
	 * Item currently being added; set by addCheckedToCart and read later by getAttrsData,
	 * showAttrs and addToShopCart, so those must run after it is set.
	 */
	private GuessLike likes;
	private RequestQueue queue;
	private boolean isFirst=true;
	
	/**
	 * Single progress dialog reused by every request that shows one; see getProDialog.
	 */
	private Dialog mProDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.shop_activity_shoppingcart);
        setCaption(R.string.shopping_cart);
        // Volley delivers the response on the main thread after onCreate returns, so initView has
        // set guessLike by the time setData is called.
        loadHotSale();
        initView();
        loadShoppingCart();
    }

    /**
     * 1.控件初始化
     */
	private void initView() {
		mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
		mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.pull_refresh_view);
		mShoppingCartList = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// Pull gestures are turned off, so the empty refresh callbacks below never need to act.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		noGoodLayout =(LinearLayout) findViewById2(R.id.layout_no_goods);
		hasGoodLayout =(RelativeLayout) findViewById2(R.id.layout_has_goods);
		goOther =(Button) findViewById2(R.id.btn_goto_other);
		goOther.setOnClickListener(this);
		guessLike =(GuessLikeView) findViewById2(R.id.hot_sale_shopcart);
		guessLike.setGuessTitle(R.string.hot_sale_shopcart);
		guessLike.setMyOnItemClickListener(this);
		checkAll =(CheckBox) findViewById2(R.id.checkbox_check_all_shopcart);
		checkAll.setOnCheckedChangeListener(this);
		showTotal =(TextView)findViewById2(R.id.text_total_price);
		// Stays visible until the cart response hides it or an error or empty cart replaces it
		// with a hint.
		mLoadingBar.show();
	}

	/**
	 * 猜你喜欢
	 */
	private void loadHotSale() {
		HotSaleRequest request =new HotSaleRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}, new Response.Listener<List<GuessLike>>() {

			@Override
			public void onResponse(List<GuessLike> response) {
				MyLog.log("TAG", "loadHotSale:=="+"Size:"+response.size());
				if(response !=null){
					setGuessList(response);
					guessLike.setData(response);
				}
			}
		});
		mRequestQueue.add(request);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id,int pageNo,int mode) {
		MyLog.logi("TAG", "position:"+position+"=="+"pageNo:"+pageNo+"===id:"+id);
		switch (mode) {
		case GuessLikeView.BE_CLICK:
			hotSale(position,pageNo);
			break;
		case GuessLikeView.BE_CHECK:
			addCheckedToCart(position,pageNo);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Maps a footer page and slot to a flat index, e.g. pageNo 2, position 1 gives 2*3+1 = 7 in
	 * data, then starts the attribute lookup for that item.
	 */
	private void addCheckedToCart(int position, int pageNo) {
		// 每页 3 个商品
		int p =pageNo*3+position;
		likes=data.get(p);
		getAttrsData();
	}
	/**
	 * Created on the first call. Later calls hand back that same instance and show it again if
	 * it was dismissed.
	 */
	private Dialog getProDialog() {
		if (mProDialog == null) {
			mProDialog = UiUtils.showProgressDialog(this, R.string.processing);
		} else if (!mProDialog.isShowing()) {
			mProDialog.show();
		}

		return mProDialog;
	}

	private void dismissDialog() {
		UiUtils.dismissDialog(mProDialog);
	}
	/**
	 * 1.获得规格
	 */
   public void getAttrsData(){   
	   getProDialog();
	   ShowAttrRequest request =new ShowAttrRequest(new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
		}
	}, new Response.Listener<List<Attrs>>() {

		@Override
		public void onResponse(List<Attrs> response) {
			dismissDialog();
			MyLog.logi("TAG", "response:"+response.size());
			   // With no attributes the item is added with no attribute ids and a quantity of 1.
			   if(response !=null && response.size()>0){
					showAttrs(likes,response);
				}else{
					addToShopCart(null,1);
				}
		}
	});
	   request.setGoodId(Integer.valueOf(likes.getId()));
	   mRequestQueue.add(request);

   }
   /*
   * 显示规格的内容
   */
	private void showAttrs(GuessLike goods,List<Attrs> data){
		dialog = getDialog(this, R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		dialog.setData(goods,data);
		// 设置window属性
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setOnClickConfirmListener(this);
		dialog.show();
	}
	
	/**
	 * One AttrsDialog is created and then reused; recyleAttrs is called on every reuse before new
	 * data is set.
	 */
	private AttrsDialog getDialog(Context context, int theme) {
	     if (dialog == null) {
		     dialog = new AttrsDialog(context, theme);
	        }
	     dialog.recyleAttrs();
	     return dialog;
	}
	@Override
	public void clickConfirm(View v, List<String> ids,int currValue) {
		addToShopCart(ids,currValue);
		dialog.dismiss();
	}
	/*
	 * 添加到购物车
	 */
	private void addToShopCart(List<String> listId,int currValue) {
		getProDialog();
		AddToCartRequest request =new AddToCartRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}, new Response.Listener<AddToCartResult>() {

			@Override
			public void onResponse(AddToCartResult response) {
				dismissDialog();
				if(response.getStatusCode()==BaseResult.SUCCESS){
					loadShoppingCart();
					showToast(R.string.add_shopcart_succeed); 
				}
			}
		});
		// A null or empty list becomes a null array here, so items without attributes send no
		// attribute ids.
		request.setmAttrIds(changeToArray(listId));
		request.setNumber(currValue);
		request.setParent(likes.getParentId());
		request.setProuductId(String.valueOf(likes.getId()));
		mRequestQueue.add(request);
	}

	//将List转换成数组String
	private  String[] changeToArray(List<String> listId) {
		   String [] attrs=null;
			if(listId !=null && listId.size()>0){
				attrs = new String[listId.size()];
				for (int i = 0; i < listId.size(); i++) {
					attrs[i] = listId.get(i);
				}
			}
	     return attrs;
    }
	/**
	 * Uses the same three-per-page index as the footer, but against the hot-sale list: pageNo 1,
	 * position 0 gives index 3. The detail screen gets a Product holding only the id and link url.
	 */
	private void hotSale(int position,int pageNo) {
		List<GuessLike> list =getGuessList();
		int p =pageNo*3+position;
		GuessLike like =list.get(p);
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		Product product = new Product();
		product.setId(like.getId()+"");
		product.setLinkUrl(like.getUrl());
		intent.putExtra("product", product);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		startIntent(AllGoodsActivity.class);
		finish();
	}
	private void startIntent (Class<?> cls){
		Intent intent =new Intent(this,cls);
		startActivity(intent);
	}
	
	/*
	 * 加价购商品列表,加到购物车列表底部
	 */
	private void addFooterView() {
		RaisePriceRequest request =new RaisePriceRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}, new Response.Listener<List<GuessLike>>() {

			@Override
			public void onResponse(List<GuessLike> data) {
				MyLog.log("TAG", "addFooterView:=="+"Size:"+data.size());
				GuessLikeView likeView =new GuessLikeView(ShoppingCartActivity.this);
				// isFirst keeps the footer to one per activity instance, although every onResume
				// calls addFooterView. Without it each resume would stack another footer. data is
				// stored only together with the footer, so addCheckedToCart indexes into the list
				// the footer shows.
				if(data !=null && data.size()>0 && isFirst==true){
					ShoppingCartActivity.this.data=data;
					likeView.setMode(GuessLikeView.BE_CHECK);
					likeView.setData(data);
					mShoppingCartList.addFooterView(likeView);
					likeView.setMyOnItemClickListener(ShoppingCartActivity.this);
					isFirst=false;
				}
			}
		});
		mRequestQueue.add(request);
		
	}
	@Override
	protected void onResume() {
        super.onResume();
        JDFStatService.onResume(this);
        loadHotSale();
        initView();
		loadShoppingCart();
		addFooterView();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	} 

	@Override
	protected boolean needCheckArgs() {
		return false;
	}

	/**
	 * 结算
	 */
	public void onSettlementBtnClick(View v) {
		// Joins the ids of checked items, e.g. checked ids 3 and 8 build "3,8," and the substring
		// drops the final comma to give "3,8".
		if(mAdapter.hasSelected()){
			ShoppingCart cart =mAdapter.getCart();
			StringBuffer sb =new StringBuffer();
			for (int i = 0; i < cart.getCount(); i++) {
				List<CartItem> items =cart.getItems();
				if(items.get(i).isCartItemChecked()){
					sb.append(items.get(i).getId()+",");
				}
			}
			String ids = sb.substring(0, sb.length()-1);
			Log.i("TAG", "ids.toString:"+ids.toString());
			doSettlement(ids);
		}else{
			showToast(R.string.has_no_checked_goods);
		}
	}
	
	/**
	 * Each successful response builds a new adapter over the fresh cart, passing the total label
	 * and both layouts so the adapter can switch between the filled and empty views.
	 */
	private void loadShoppingCart() {
		getProDialog();
		ShoppingCartRequest req 
			= new ShoppingCartRequest(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					// On failure the loading bar stays as a reload hint.
					mLoadingBar.showHintsOnly(R.string.pull_to_reload);
				}
			}, new Response.Listener<ShoppingCartResult>() {
				@Override
				public void onResponse(ShoppingCartResult response) {
					dismissDialog();
					mLoadingBar.hide();
					if (response != null) {
						mShoppingCart = response.getShoppingCart();
						mAdapter = new ShoppingCartAdapter(
								ShoppingCartActivity.this, mShoppingCart,showTotal,
								hasGoodLayout,noGoodLayout);
						mAdapter.setOptListener(ShoppingCartActivity.this);
						mShoppingCartList.setAdapter(mAdapter);
					}
				}
			});
		mRequestQueue.add(req);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { 
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 删除购物车中的商品
	 */
	@Override
	public void doDelete(final int position) { 
		getProDialog();
		DropGoodsRequest dropGoods =
				new DropGoodsRequest(new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						UiUtils.showToast(ShoppingCartActivity.this, R.string.opt_failure);
					}
				}, new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult response) {
						dismissDialog();
						if (response != null && response.isResultOk()) {
							// 从列表中删除
							mAdapter.removeItem(position); 
							if(mAdapter.isEmpty()){
								mLoadingBar.showHintsOnly(R.string.no_goods_in_cart);
							}
						}
					}
				});
		CartItem item = mAdapter.getItem(position); 
		// The request is only sent when the adapter has an item at that position.
		if (item != null) {
			dropGoods.setId(item.getId());
			mRequestQueue.add(dropGoods);
		}
	}
	
	@Override
	public void doChangeGoodsNumber(ValueController controller, 
			final int position, final int goodsNum, final int oldNum) {
		getProDialog();
		CartItem item = mAdapter.getItem(position); 
		ChangeGoodsNumberRequest chgNum 
			= new ChangeGoodsNumberRequest(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					UiUtils.showToast(ShoppingCartActivity.this, R.string.opt_failure);
				}
			}, new Response.Listener<ChangeGoodsNumResult>() {
				@Override
				public void onResponse(ChangeGoodsNumResult response) {
					dismissDialog();
					if (response != null) {
						if (response.isResultOk()) { 
							mAdapter.updateItem(position, goodsNum); 
						}else if(response.getStatusCode() == BaseResult.ERR_INV_NOT_ENOUGH) {
							mAdapter.updateItem(position, oldNum); 
 							String msg = getResources().getString(
									R.string.inv_not_enough, response.getInvNum());
							UiUtils.showToast(ShoppingCartActivity.this, msg);
						}
					}
				}
			});
		chgNum.setCartItemId(item.getId());
		chgNum.setGoodsNum(goodsNum);
		mRequestQueue.add(chgNum);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("TAG", "onCheckedChanged:"+isChecked);
		setCheck(isChecked);
	    dataChanged();
	}

	private void setCheck(boolean check) {
		for (int i = 0; i < mShoppingCart.getCount(); i++) {
			mAdapter.getCart().getItem(i).setCartItemChecked(check);
		}
	}
	private void dataChanged(){
		// The total is recomputed before the redraw so the label and rows show the same state.
		mAdapter.setTotalPrice();
		mAdapter.notifyDataSetChanged();
	}

	public List<GuessLike> getGuessList() {
		return guessList;
	}

	public void setGuessList(List<GuessLike> guessList) {
		this.guessList = guessList;
	}
}
