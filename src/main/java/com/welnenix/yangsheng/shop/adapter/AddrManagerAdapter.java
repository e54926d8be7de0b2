/*
 * Binds a list of consignee addresses to rows showing name, contact, address and a default radio
 * button, and turns taps on a row's default area, edit label and delete label into actions.
 * Editing opens the edit screen for a result through the hosting activity. Deleting and setting
 * the default each send a Volley request on the shop module's shared queue. Both update the
 * in-memory list and report back through their own optional listener.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.AddressManagerActivity;
import com.welnenix.yangsheng.shop.ConsigneeEditActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.DeleteAddrRequest;
import com.welnenix.yangsheng.shop.net.SetAddrDefaultRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrManagerAdapter extends ArrayListAdapter<ConsigneeInfo> {

	/**
	 * Kept apart from the inherited mContext so that editAddr can check whether the host is an
	 * AddressManagerActivity.
	 */
	private Context context;
	private boolean isDeleting = false;
	private DeleteAddressListener mListener;
	/**
	 * Taken from the ShopModule singleton; when it is null, requests are built but never sent, so
	 * no toast or callback follows.
	 */
	private RequestQueue mQueue;
	private MyListener listener;

	/**
	 * Called with the tapped row's position once the server confirms the new default address.
	 */
	public interface MyListener {
		void onListener(int position);

	}

	class ViewHolder {
		TextView name;
		TextView tel;
		TextView addr;
		TextView edit;
		TextView delete;
		LinearLayout ll_is_default;
		RadioButton isDefault;
	}

	public AddrManagerAdapter(Context context) {
		super(context);
		this.context = context;
		mQueue = ShopModule.getInstance().getRequestQueue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_addr_info, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.edit = (TextView) convertView.findViewById(R.id.edit);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.isDefault = (RadioButton) convertView
					.findViewById(R.id.is_default);
			holder.ll_is_default = (LinearLayout) convertView
					.findViewById(R.id.ll_is_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConsigneeInfo info = getList().get(position);

		holder.name.setText(info.getName());
		holder.tel.setText(info.getContactInfo());
		holder.addr.setText(info.getAddress().toString());
		holder.isDefault.setChecked(info.isDefault());

		// A fresh listener on each bind captures this row's position, so a recycled view never
		// keeps an older row's index; one listener class serves all three views and dispatches on
		// the view id.
		holder.ll_is_default.setOnClickListener(new MyClickListener(position));
		holder.delete.setOnClickListener(new MyClickListener(position));
		holder.edit.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private void editAddr(int position) {
		Intent intent = new Intent(mContext, ConsigneeEditActivity.class);
		// The cast requires the ConsigneeInfo instance to implement Serializable at run time,
		// otherwise a ClassCastException is thrown.
		intent.putExtra("consignee", (Serializable) getList().get(position));
		// Only an AddressManagerActivity host can start the edit screen and receive its result
		// under EDIT_ADDR_REQUESTCODE; from any other context the tap does nothing.
		if (context instanceof AddressManagerActivity) {
			System.out.println("context instanceof AddressManagerActivity");
			((AddressManagerActivity) context).startActivityForResult(intent,
					AddressManagerActivity.EDIT_ADDR_REQUESTCODE);
		}
	}
	
	private void deleteAddr(final int position) {
		isDeleting = true;
		// The item object is captured now and removed by equality in the response, so the right
		// entry is removed even if positions shift while the request is in flight.
		final ConsigneeInfo deletedInfo = getList().get(position);
		DeleteAddrRequest deleteAddrRequest = new DeleteAddrRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mToast(R.string.delete_error);
						isDeleting = false;
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A missing or non-numeric status becomes -1 and, like any code other
							// than 200 or 400, ends with no toast.
							int status = object.optInt("status", -1);
							if (status == 200) {
								mToast(R.string.delete_success);
								getList().remove(deletedInfo);
								notifyDataSetChanged();

								if (mListener != null) {
									// The listener receives the adapter's live list, already
									// without the deleted entry.
									mListener.onDeleteAddress(getList());
								}
							} else if (status == 400) {
								mToast(R.string.delete_error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						isDeleting = false;
					}
				}, getList().get(position).getId());
		if (mQueue != null) {
			mQueue.add(deleteAddrRequest);
		}

	}

	private void mToast(int res) {
		mToast(mContext.getResources().getString(res));
	}

	private void mToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Clears every flag and then sets the chosen one, so exactly one address is marked, and the
	 * rows redraw before the server has answered.
	 */
	private void setCurToDefault(final int position) {
		for (int i = 0; i < getCount(); i++) {
			getList().get(i).setDefault(false);
		}
		getList().get(position).setDefault(true);
		
		notifyDataSetChanged();
		
		setDefault(position);
	}
	
	private void setDefault(final int position) {
		String id = getList().get(position).getId();
		
		SetAddrDefaultRequest request = new SetAddrDefaultRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mToast(R.string.set_default_fail);
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Unlike the delete reply, a missing status throws JSONException here, which
					// is only printed; the status is compared as text.
					String status = object.getString("status");
					if (status.equals("200")) {
						mToast(R.string.set_default_suc);
						if (listener != null) {
							listener.onListener(position);
						}
					} else if (status.equals("400")) {
						mToast(R.string.set_default_fail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, id);

		if (mQueue != null) {
			mQueue.add(request);
		}
	}

	class MyClickListener implements android.view.View.OnClickListener {
		int position;

		public MyClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_is_default:
				//设置当前地址为默认地址
				setCurToDefault(position);
				break;
			case R.id.edit:
				editAddr(position);
				break;
			case R.id.delete:
				deleteAddr(position);
				break;

			}
		}

	}

	public void setListener(MyListener listener) {
		this.listener = listener;
	}

	public interface DeleteAddressListener {
		public void onDeleteAddress(List<ConsigneeInfo> addressList);
	}

	public void setOnDeleteAddressListener(DeleteAddressListener listener) {
		this.mListener = listener;
	}

}
