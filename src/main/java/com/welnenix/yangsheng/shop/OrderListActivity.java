/*
 * Shows the signed-in user's shop orders in a list and carries out the per-order actions that the
 * adapter reports back. loadOrders fetches the orders for MyApp.sUserInfo.mUsername, hides the
 * loading bar, and then either attaches a fresh OrderAdapter or shows a hint. It runs on create,
 * again on every resume, and after a successful login result. Cancel, delete and confirm-received
 * each send a Volley request and, on an ok result, patch the adapter item at the given position in
 * place instead of reloading. Details, comment, after-sales, tracking and buy-again only start
 * other activities.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MainActivity;
import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.model.ShippingType;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.CancelOrderRequest;
import com.welnenix.yangsheng.shop.net.ConfirmReceivedRequest;
import com.welnenix.yangsheng.shop.net.DeleteOrderRequest;
import com.welnenix.yangsheng.shop.net.OrderListRequest;
import com.welnenix.yangsheng.shop.net.OrderListResult;
import com.welnenix.yangsheng.util.ExpressUtil;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.LoadingBar;

public class OrderListActivity extends Base2Activity implements
	View.OnClickListener, AdapterView.OnItemClickListener, OrderAdapter.OrderActionListener {
	/**
	 * Request code for the login screen. onActivityResult reloads the orders only for this code,
	 * and only if login then reports success.
	 */
	private static final int REQ_CODE_LOGIN = 16;
	private LoadingBar mLoadingBar;
	/**
	 * Replaced by a new instance on every non-empty load. An empty load detaches it from the list
	 * but leaves the field at its old value.
	 */
	private OrderAdapter mOrderAdapter;
	private ListView mOrderList;
	private RequestQueue mRequestQueue;
	private Dialog mConfirmDialog;
	private Dialog mProDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.shop_activity_order_list);
		setCaption(R.string.my_order);
		
		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		initViews();

		loadOrders();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that returning from the details, comment or after-sales screens
		// shows current order states. On first start this runs right after the load in onCreate.
		loadOrders();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		JDFStatService.onPause(this);
		super.onPause();
	}
	
	private void initViews() {
		mOrderList = (ListView) findViewById2(R.id.order_list);
		mOrderList.setOnItemClickListener(this);
		
		mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
		mLoadingBar.show();
	}
	
	private void loadOrders() {
		OrderListRequest orderRequest = new OrderListRequest(
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingBar.hide();
					error.printStackTrace();
				}
			},
			new Response.Listener<OrderListResult>() {
				@Override
				public void onResponse(OrderListResult response) {
					mLoadingBar.hide();
					// A non-ok result replaces the list area with a failure hint. A Volley error
					// only hides the bar and leaves any previous list in place.
					if (response.isResultOk()) {
						// A null list and an empty list both show the no-orders hint. Any adapter
						// from an earlier load is detached from the list.
						if (response.getOrders() == null || response.getOrders().isEmpty()) {
							mOrderList.setAdapter(null);
							mLoadingBar.showHintsOnly(R.string.no_orders);
						} else {
							// A new adapter per load discards any in-place status changes made
							// locally by earlier actions.
							mOrderAdapter = new OrderAdapter(OrderListActivity.this);
							mOrderAdapter.setListener(OrderListActivity.this);
							mOrderList.setAdapter(mOrderAdapter);
							mOrderAdapter.setList(response.getOrders());						
						}
					}
					else {
						mLoadingBar.showHintsOnly(R.string.opt_failure);
					}
				}				
			});
		// MyApp.sUserInfo must be set before this runs, since it is dereferenced directly here.
		orderRequest.setUserId(MyApp.sUserInfo.mUsername);
		orderRequest.perform();
	}

	private void showOrderDetails(int position) {
		// Only reachable after a non-empty load has attached mOrderAdapter, because item clicks
		// and adapter actions come from the list rows.
		Order order = mOrderAdapter.getItem(position);
		
		Intent showDetailsIntent = new Intent();
		showDetailsIntent.setClass(this, OrderInfoActivity.class);
		// Only the order id and the isFromList flag are passed; the Order object itself is not.
		showDetailsIntent.putExtra("isFromList", true);
		showDetailsIntent.putExtra("orderId", order.getId());
		startActivity(showDetailsIntent);
	}
	
	private void login() {
		if (!MyApp.isLoginOK()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, REQ_CODE_LOGIN);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_LOGIN) {
			if (MyApp.isLoginOK()) {
				loadOrders();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showOrderDetails(position);
	}
	
	private void cancelOrder(final int position) {
		CancelOrderRequest cancelOrder = new CancelOrderRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(OrderListActivity.this, R.string.opt_failure, Toast.LENGTH_SHORT).show();
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult response) {
				// The position is resolved against mOrderAdapter when the response arrives, not
				// when the request was made. On success the item's status is changed locally and
				// the rows are redrawn. A non-ok result does nothing.
				if (response.isResultOk()) {
					mOrderAdapter.getItem(position).setOrderStatus(Order.OrderStatus.CANCELLED);
					mOrderAdapter.notifyDataSetChanged();
				}
			}
		});
		
		Order order = mOrderAdapter.getItem(position);
		cancelOrder.setOrderId(order.getId());
		// Unlike delete and confirm, cancel sends the user id along with the order id.
		cancelOrder.setUserId(MyApp.sUserInfo.mUsername);
		mRequestQueue.add(cancelOrder);
	}
	
	private void deleteOrder(final int position) {
		DeleteOrderRequest delOrder = new DeleteOrderRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(OrderListActivity.this, R.string.opt_failure, Toast.LENGTH_SHORT).show();
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult response) {
				if (response.isResultOk()) {
					// Only an ok result removes the row locally. A non-ok result is silent, and
					// only a Volley error shows the failure toast.
					mOrderAdapter.removeItem(position);
				}
			}
		});
		
		delOrder.setOrderId(mOrderAdapter.getItem(position).getId());
		ShopModule.getInstance().getRequestQueue().add(delOrder);
	}
	
	@Override
	public void doCancel(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消订单");
		builder.setMessage("确定取消该笔订单记录吗?");
		// The positive button starts the cancel request. The list changes only after the server
		// answers.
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
	public void doDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除订单");
		builder.setMessage("确定删除该笔订单记录吗?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the request is queued, so the row stays visible
				// until the delete succeeds.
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
	public void doShow(int position) {
		showOrderDetails(position);
	}

	@Override
	public void doConfirm(final int position) {
		// Kept in a field so that either callback can dismiss it. It is dismissed on an error and
		// on any response, ok or not, but only an ok result marks the order received.
		mProDialog = UiUtils.showProgressDialog(this, R.string.prompt_confirming);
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
					if (response.isResultOk()) {
						UiUtils.showToast(OrderListActivity.this, "确认成功");
						
						// The item is looked up again at response time, with the same position
						// captured when the request was made.
						Order order = mOrderAdapter.getItem(position);
						order.setShippingStatus(Order.ShippingStatus.RECEIVED);
						mOrderAdapter.notifyDataSetChanged();
					}
				}
			});
		
		Order order = mOrderAdapter.getItem(position);
		confirmRequest.setOrderId(order.getId());
		ShopModule.getInstance().getRequestQueue().add(confirmRequest);
	}

	@Override
	public void doAppraise(int position) {
		Intent appraiseIntent = new Intent();
		appraiseIntent.setClass(this, CommentActivity.class);
		// The whole Order is put into the extra, so Order must be Serializable or Parcelable for
		// this overload to apply.
		appraiseIntent.putExtra("order", mOrderAdapter.getItem(position));
		startActivity(appraiseIntent);
	}

	@Override
	public void doAfterSales(int position) {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, AfterSalesServiceActivity.class);
		serviceIntent.putExtra("order", mOrderAdapter.getItem(position));
		startActivity(serviceIntent);
	}

	@Override
	public void doShipping(int position) {
		// This toast appears before the checks, so a missing or unsupported courier shows two
		// toasts in a row.
		Toast.makeText(this, "查看物流", Toast.LENGTH_SHORT).show();
		Order order=mOrderAdapter.getList().get(position);
		Intent intent=new Intent(this, ShippingActivity.class);
		ShippingType shippingInfo = order.getShippingInfo();
		if (shippingInfo == null) {
			Toast.makeText(this, "暂时还没有快递信息", Toast.LENGTH_LONG).show();
		}
		else {
			// ExpressUtil maps the courier name to a code, and null means there is no mapping.
			// ShippingActivity is started only when a code exists, with both the type and postid
			// extras.
			String type = ExpressUtil.name2Code(shippingInfo.getName());
			if (type == null) {
				Toast.makeText(this, "暂不支持该快递查询，请咨询客服", Toast.LENGTH_LONG).show();
			} else {
				intent.putExtra("type", type);
				intent.putExtra("postid", order.getExpressNo());
				System.out.println("type:"+type+",postid:"+order.getExpressNo());
				startActivity(intent);
			}
		}
	}
	@Override
	public void doBuyAgain(int position) {
		Intent intent=new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainActivity in the task, including
		// this list, so the user lands back on the main screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
