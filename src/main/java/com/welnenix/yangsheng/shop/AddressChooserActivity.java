/*
 * Lets the user pick a province, city and district from three cascading spinners, and returns the
 * choice as an Address extra "addr" with RESULT_OK. Regions come from the local database through
 * AddressManager when the data has been imported and the SD card is mounted. Otherwise they come
 * from the server through RegionRequest. Each load at the province or city level selects the first
 * entry and loads the next level under its id, so one province load fills all three spinners.
 * Picking an entry updates mAddress and reloads the levels below it.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.model.AddressManager;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.net.RegionRequest;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.ArrayList;

public class AddressChooserActivity extends Base2Activity implements
		AdapterView.OnItemSelectedListener {

	/**
	 * Region levels. Each one is also a spinner tag, the type sent to RegionRequest or
	 * AddressManager, and the switch key in loadRegions and onItemSelected.
	 */
	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_DISTRICT = 3;

	private LoadingBar mLoadingBar;

	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mDistrictSpinner;

	private Button mOK;

	private RegionAdapter mProvinceAdapter;
	private RegionAdapter mCityAdapter;
	private RegionAdapter mDistrictAdapter;

	private DBHelper mDBHelper;
	private AddressManager mAddressManager;
	private RequestQueue mRequestQueue;

	private Address mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCaption(R.string.choose_district);
		setContentView2(R.layout.activity_addr_chooser);

		// Views and adapters must exist before loadRegions runs, since it fills the adapters and
		// shows mLoadingBar.
		initView();

		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		mDBHelper = DBHelper.getInstance(this);
		mAddressManager = new AddressManager(this);

		// mAddress collects selections as they happen. The province load under parent id 1 starts
		// the cascade that fills cities and districts for the first province.
		mAddress = new Address();
		// 初始化默认地址
		loadRegions(TYPE_PROVINCE, 1);
	}

	private void initView() {
		mProvinceSpinner = (Spinner) findViewById2(R.id.province);
		mCitySpinner = (Spinner) findViewById2(R.id.city);
		mDistrictSpinner = (Spinner) findViewById2(R.id.district);

		mOK = (Button) findViewById2(R.id.ok);

		// The tags tell onItemSelected which level a shared callback came from.
		mProvinceSpinner.setTag(Integer.valueOf(TYPE_PROVINCE));
		mProvinceSpinner.setOnItemSelectedListener(this);

		mCitySpinner.setTag(Integer.valueOf(TYPE_CITY));
		mCitySpinner.setOnItemSelectedListener(this);

		mDistrictSpinner.setTag(Integer.valueOf(TYPE_DISTRICT));
		mDistrictSpinner.setOnItemSelectedListener(this);

		mProvinceAdapter = new RegionAdapter(this);
		mProvinceSpinner.setAdapter(mProvinceAdapter);

		mCityAdapter = new RegionAdapter(this);
		mCitySpinner.setAdapter(mCityAdapter);

		mDistrictAdapter = new RegionAdapter(this);
		mDistrictSpinner.setAdapter(mDistrictAdapter);

		mOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-reading all three spinners first makes the result match what is on screen,
				// not only the last onItemSelected calls.
				updateAll();
				boolean succe = checkAddress(mAddress);
				if (!succe) {
					Toast.makeText(getBaseContext(),
							R.string.consignee_info_less, Toast.LENGTH_LONG)
							.show();
				} else {
					// The district is optional. checkAddress accepts a null one, and a default
					// district part is filled in before returning.
					if (mAddress.getDistrict() == null) {
						mAddress.setDistrict(AddressPart
								.createDefault(TYPE_DISTRICT));
					}

					// 封装地址数据作为结果返回
					Intent i = new Intent();
					i.putExtra("addr", mAddress);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
		});

		mLoadingBar = (LoadingBar) findViewById2(R.id.order_detail_loading_bar);
	}

	@Override
	protected void onDestroy() {
		// Releases the AddressManager created in onCreate.
		if (mAddressManager != null) {
			mAddressManager.release();
		}
		super.onDestroy();
	}

	/**
	 * Copies each spinner's current position, through its adapter, into mAddress, overwriting all
	 * three parts.
	 */
	private void updateAll() {
		int position = mProvinceSpinner.getSelectedItemPosition();
		AddressPart province = mProvinceAdapter.getItem(position);
		mAddress.setProvince(province);

		position = mCitySpinner.getSelectedItemPosition();
		AddressPart city = mCityAdapter.getItem(position);
		mAddress.setCity(city);

		position = mDistrictSpinner.getSelectedItemPosition();
		AddressPart district = mDistrictAdapter.getItem(position);
		mAddress.setDistrict(district);
	}

	/**
	 * Fills the adapter for type with the children of parentId. For provinces and cities it then
	 * selects the first entry and recurses one level down with that entry's id: provinces under 1,
	 * then cities under the first province, then districts under the first city. The loading bar
	 * is shown on every call and hidden only after districts load or on a network error.
	 */
	private void loadRegions(final int type, int parentId) {

		mLoadingBar.show();
		// 查询本地数据
		if (!mDBHelper.isDataImported() || !PubFunc.isSdcardMounted()) {
			// 从服务器查询地址
			System.out.println("load from web server");
			RegionRequest req = new RegionRequest(
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mLoadingBar.hide();
						}
					},
					new Response.Listener<ArrayList<AddressPart>>() {

						@Override
						public void onResponse(ArrayList<AddressPart> response) {
							switch (type) {
							case TYPE_PROVINCE:
								mProvinceAdapter.setList(response);
								mProvinceSpinner.setSelection(0);

								AddressPart province = mProvinceAdapter
										.getItem(0);
								loadRegions(TYPE_CITY, province.getId());
								break;
							case TYPE_CITY:
								mCityAdapter.setList(response);
								mCitySpinner.setSelection(0);

								AddressPart city = mCityAdapter.getItem(0);
								loadRegions(TYPE_DISTRICT, city.getId());
								break;
							case TYPE_DISTRICT:
								mDistrictAdapter.setList(response);
								mDistrictSpinner.setSelection(0);
								break;
							}
							// Hiding the bar only at the district level keeps it visible through
							// the whole cascade.
							if (type == TYPE_DISTRICT) {
								mLoadingBar.hide();
							}
						}

					});
			// Level and parent must be set on the request before it is queued.
			req.setType(type);
			req.setParentId(parentId);
			mRequestQueue.add(req);
		} else {
			// 从本地查询地址
			ArrayList<AddressPart> list;
			list = mAddressManager.getAddressParts(parentId, type);
			switch (type) {
			case TYPE_PROVINCE:
				mProvinceAdapter.setList(list);
				mProvinceSpinner.setSelection(0);
				loadRegions(TYPE_CITY, mProvinceAdapter.getItem(0).getId());
				break;
			case TYPE_CITY:
				mCityAdapter.setList(list);
				mCitySpinner.setSelection(0);
				AddressPart city = mCityAdapter.getItem(0);
				loadRegions(TYPE_DISTRICT, city.getId());
				break;
			case TYPE_DISTRICT:
				mDistrictAdapter.setList(list);
				mDistrictSpinner.setSelection(0);
				break;
			}
			if (type == TYPE_DISTRICT) {
				mLoadingBar.hide();
			}
			System.out.println("load from local database");
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag set in initView identifies the level. Changing a province or city reloads the
		// levels below it.
		int type = (Integer) parent.getTag();
		Log.d("AddressEditDialog", "type:" + type);

		switch (type) {
		case TYPE_PROVINCE:
			AddressPart province = mProvinceAdapter.getItem(position);
			mAddress.setProvince(province);
			loadRegions(TYPE_CITY, province.getId());

			break;
		case TYPE_CITY:
			AddressPart city = mCityAdapter.getItem(position);
			mAddress.setCity(city);
			loadRegions(TYPE_DISTRICT, city.getId());
			break;
		case TYPE_DISTRICT:
			AddressPart district = mDistrictAdapter.getItem(position);
			mAddress.setDistrict(district);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Valid only when province and city are both present. A null address or a missing part gives
	 * false, and the district is not checked.
	 */
	private boolean checkAddress(Address addr) {
		boolean valid = false;

		if (addr != null) {
			AddressPart province = addr.getProvince();
			AddressPart city = addr.getCity();

			addr.getDistrict();

			valid = (province != null && city != null);
		}
		return valid;
	}
}
