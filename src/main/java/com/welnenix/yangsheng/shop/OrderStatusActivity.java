/*
 * Shows the user's shop orders filtered by one status in a pull-to-refresh list, loading them page
 * by page through Volley requests. onCreate validates the status extra, builds the views and
 * starts the first page load, and pull-down and pull-up then rerun loadData to replace or extend
 * the shared order list. Row actions from the adapter's OrderActionListener callbacks open detail,
 * tracking, review or service screens, or send cancel, delete and confirm-receipt requests. Those
 * requests patch the affected row in place on success rather than reloading the page.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.MainActivity;
import com.welnenix.yangsheng.shop.adapter.WaitPaymentAdapter;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.CancelOrderRequest;
import com.welnenix.yangsheng.shop.net.ConfirmReceivedRequest;
import com.welnenix.yangsheng.shop.net.DeleteOrderRequest;
import com.welnenix.yangsheng.shop.net.GetOrderByStatusRequest;
import com.welnenix.yangsheng.util.ExpressUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.ArrayList;

public class OrderStatusActivity extends Base2Activity implements
		WaitPaymentAdapter.OrderActionListener {

	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mListView = null;

	/**
	 * One-based page number sent with the next list request; it advances only after a full page
	 * arrives.
	 */
	private int mCurrentPage = 1;
	private WaitPaymentAdapter mAdapter;
	/**
	 * Single list that loadData fills and that is handed to the adapter, so appends and clears
	 * show up once the adapter is given it again.
	 */
	private ArrayList<Order> mList;
	private LoadingBar mLoadingBar;
	private RequestQueue mQueue;
	private int mStatus;
	private RelativeLayout no_order;
	/**
	 * Cleared at the start of every loadData, so the empty-state toggle is skipped only for the
	 * initial setList in initView and applies from the first server response on.
	 */
	private boolean isFirstLoad = true;//首次加载至UI，则无订单时提示框不可见
	private Dialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_wait_payment);
		// A missing extra yields -10, which goes through the same range check as any other value.
		mStatus = getIntent().getIntExtra("status", -10);
		// Any status outside the STATUS_ALL..STATUS_WAITCOMMENT range closes the screen before
		// views or requests are set up.
		if (mStatus < GetOrderByStatusRequest.STATUS_ALL || mStatus > GetOrderByStatusRequest.STATUS_WAITCOMMENT) {
			Log.d("WaitPaymentActivity", "mStatus wrong!");
			finish();
			return;
		}

		if (mStatus == GetOrderByStatusRequest.STATUS_ALL) {
			setCaption("我的订单");
		} else if (mStatus == GetOrderByStatusRequest.STATUS_WAITPAY) {
			setCaption("待付款");
		} else if (mStatus == GetOrderByStatusRequest.STATUS_WAITSEND) {
			setCaption("待发货");
		} else if (mStatus == GetOrderByStatusRequest.STATUS_WAITRECEIVE) {
			setCaption("待收货");
		} else if (mStatus == GetOrderByStatusRequest.STATUS_WAITCOMMENT) {
			setCaption("待评价");
		}

		mQueue = ShopModule.getInstance().getRequestQueue();
		initView();
		mLoadingBar.show();
		loadMoreContent();
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.user_listview);
		mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
		no_order = (RelativeLayout) findViewById2(R.id.no_order);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("csl", "onitemclick-->posi=" + position);
				// The click position counts one row ahead of the adapter's items, so tapping
				// position 1 opens adapter item 0.
				showOrderDetails(position - 1);
			}
		});
		mList = new ArrayList<Order>();
		mAdapter = new WaitPaymentAdapter(this);
		mAdapter.setListener(this);
		// Swaps the list for the empty-order panel when the adapter reports a change and holds no
		// items, and swaps back when it has any.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if(!isFirstLoad){
					if (mAdapter.getList() == null
							|| mAdapter.getCount() <= 0) {
						mPullRefreshListView.setVisibility(View.GONE);
						no_order.setVisibility(View.VISIBLE);
					} else {
						no_order.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshContent();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreContent();
					}
				});
	}

	protected void loadMoreContent() {
		loadData(true);
	}

	protected void refreshContent() {
		loadData(false);
	}

	private void loadData(final boolean append) {
		// Cleared here, before any response, so the observer's empty-state handling is active for
		// this and every later result.
		isFirstLoad = false;
		// A refresh restarts from page 1 and re-enables pull-up before the request is built,
		// because the page number is captured when the request is created.
		if (!append) {
			mCurrentPage = 1;
			mPullRefreshListView.setHasMoreData(true);
		}
		GetOrderByStatusRequest request = new GetOrderByStatusRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the current items are kept and only the refresh and loading
						// indicators are stopped.
						mPullRefreshListView.onRefreshComplete();
						mLoadingBar.hide();
						mAdapter.setList(mList);
					}
				}, new Response.Listener<ArrayList<Order>>() {

					@Override
					public void onResponse(ArrayList<Order> response) {
						mPullRefreshListView.onRefreshComplete();
						mLoadingBar.hide();
						// A page at least DEFAULT_PAGESIZE long suggests more exist, so the page
						// number advances; a shorter or null reply marks the end. For example, a
						// full first page moves mCurrentPage from 1 to 2 for the next pull-up.
						if (response != null && response.size() >= GetOrderByStatusRequest.DEFAULT_PAGESIZE) {
							mCurrentPage++;
							mPullRefreshListView.setHasMoreData(true);
						} else {
							mPullRefreshListView.setHasMoreData(false);
						}
						// Appending keeps earlier pages, while a refresh clears the list first, so
						// a null reply on refresh leaves an empty list and shows the empty-order
						// panel.
						if (append) {
							if (response != null) {
								mList.addAll(response);
							}
						} else {
							mList.clear();
							if (response != null) {
								mList.addAll(response);
							}
						}
						mAdapter.setList(mList);
					}
				}, mStatus, mCurrentPage);
		if (mQueue != null) {
			mQueue.add(request);
		} else {
			System.out.println("queue is null");
		}
	}

	private void cancelOrder(final int position) {
		CancelOrderRequest cancelOrder = new CancelOrderRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(OrderStatusActivity.this, "取消失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						// On success the row is marked CANCELLED locally and redrawn rather than
						// the list being refetched.
						if (response.isResultOk()) {
							mAdapter.getItem(position).setOrderStatus(
									Order.OrderStatus.CANCELLED);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		Order order = mAdapter.getItem(position);
		cancelOrder.setOrderId(order.getId());
		// The cancel request also carries the logged-in user's name from MyApp.sUserInfo.
		cancelOrder.setUserId(MyApp.sUserInfo.mUsername);
		if (mQueue != null)
			mQueue.add(cancelOrder);
	}

	private void deleteOrder(final int position) {
		DeleteOrderRequest delOrder = new DeleteOrderRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(OrderStatusActivity.this, "删除失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						// The row at the captured position is removed only after the server
						// confirms the delete.
						if (response.isResultOk()) {
							mAdapter.removeItem(position);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		delOrder.setOrderId(mAdapter.getItem(position).getId());
		if (mQueue != null)
			mQueue.add(delOrder);
	}
	
	private void showOrderDetails(int position) {
		Order order = mAdapter.getItem(position);
		Intent showDetailsIntent = new Intent();
		showDetailsIntent.setClass(OrderStatusActivity.this, OrderInfoActivity.class);
		showDetailsIntent.putExtra("orderId", order.getId());
		startActivity(showDetailsIntent);
	}

	// interface OrderActionListener
	@Override
	public void doShow(int position) {
		showOrderDetails(position);
	}

	@Override
	public void doShipping(int position) {
		// Tracking opens only once the order is SHIPPED or RECEIVED; any other shipping status
		// gets a not-yet-shipped notice instead.
		Order order = mAdapter.getList().get(position);
		if ((order.getShippingStatus() != Order.ShippingStatus.RECEIVED)
				&& (order.getShippingStatus() != Order.ShippingStatus.SHIPPED)) {
			Toast.makeText(OrderStatusActivity.this, "尚未发货，我们将尽快为您发货！",
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(OrderStatusActivity.this,
					ShippingActivity.class);
			// The order's courier name is mapped to a code for the tracking screen, and a null
			// code means that courier cannot be tracked.
			String type = ExpressUtil.name2Code(order.getExpressName());
			System.out.println("ExpressName()=" + order.getExpressName());
			if (type == null) {
				Toast.makeText(OrderStatusActivity.this, "暂不支持该快递查询，请咨询客服",
						Toast.LENGTH_LONG).show();

			} else {
				intent.putExtra("type", type);
				// The tracking screen receives the courier code as "type" and the waybill number
				// as "postid".
				intent.putExtra("postid", order.getExpressNo());
				System.out.println("type:" + type + ",postid:"
						+ order.getExpressNo());
				startActivity(intent);

			}
		}
	}

	@Override
	public void doDelete(final int position) {
		// Asks for confirmation first; only the positive button goes on to deleteOrder.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OrderStatusActivity.this);
		builder.setTitle("删除订单");
		builder.setMessage("确定删除该笔订单记录吗?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteOrder(position);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void doConfirm(final int position) {
		// The progress dialog is kept in a field so both the error and success listeners can
		// dismiss it.
		mProDialog = UiUtils.showProgressDialog(OrderStatusActivity.this, R.string.prompt_confirming);
		ConfirmReceivedRequest confirmRequest = new ConfirmReceivedRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.dismissDialog(mProDialog);
					}
				}, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						UiUtils.dismissDialog(mProDialog);
						// On success the order is marked RECEIVED locally and the row redrawn,
						// without a reload.
						if (response.isResultOk()) {
							UiUtils.showToast(OrderStatusActivity.this, "确认成功");
							Order order = mAdapter.getItem(position);
							order.setShippingStatus(Order.ShippingStatus.RECEIVED);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		Order order = mAdapter.getItem(position);
		confirmRequest.setOrderId(order.getId());
		if (mQueue != null) {
			mQueue.add(confirmRequest);
		}
	}

	@Override
	public void doCancel(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消订单");
		builder.setMessage("确定取消该笔订单记录吗?");
		// Confirming sends the cancel request for this row; the negative button just closes the
		// dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder(position);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void doBuyAgain(int position) {
		Intent intent = new Intent(OrderStatusActivity.this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and finishes the
		// activities above it in the task, including this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void doAppraise(int position) {
		Intent appraiseIntent = new Intent();
		appraiseIntent.setClass(OrderStatusActivity.this, CommentActivity.class);
		// The whole Order object is passed as an extra, so Order must be Serializable or
		// Parcelable for this putExtra call to compile.
		appraiseIntent.putExtra("order", mAdapter.getItem(position));
		startActivity(appraiseIntent);
	}

	@Override
	public void doAfterSales(int position) {
		Intent intent = new Intent(OrderStatusActivity.this,
				CustomerServiceActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void doRemain(int position) {
		// Only shows a confirmation toast; no request is sent from here.
		Toast.makeText(OrderStatusActivity.this, "已经帮您提醒发货了哦！",
				Toast.LENGTH_SHORT).show();
	}
}
