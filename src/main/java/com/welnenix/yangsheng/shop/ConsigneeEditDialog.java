/*
 * Dialog that adds or updates a consignee, picking province, city and district from three
 * cascading spinners. onCreate loads provinces under parent id 1. Each province or city selection
 * clears the lower lists and loads the children of the chosen item. Children come from the local
 * region database when it has been imported and the sdcard is mounted, otherwise from a tagged
 * RegionRequest. In update mode each list that arrives preselects the entry equal to the original
 * record's part. Confirm builds a fresh ConsigneeInfo from the fields and the current selections,
 * validates it and sends it with AddConsigneeRequest in both modes. On a reply the dialog closes,
 * and on success the listener gets onUpdateSuccess or onInsertSuccess.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.model.AddressManager;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.AddConsigneeRequest;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.EditConsigneeResult;
import com.welnenix.yangsheng.shop.net.RegionRequest;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.UiUtils;

import java.util.ArrayList;

/**
 * 商城用户收货地址编辑对话框
 */
public class ConsigneeEditDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * 用于修改指定的地址
	 */
	public static final int MODE_UPDATE = 1;

	/**
	 * 用于添加新地址
	 */
	public static final int MODE_INSERT = 2;

	/**
	 * 省级区域
	 */
	public static final int TYPE_PROVINCE = 1;

	/**
	 * 市级区域
	 */
	public static final int TYPE_CITY = 2;

	/**
	 * 区级区域
	 */
	public static final int TYPE_DISTRICT = 3;
	
	/**
	 * Set on every region request so that a new spinner selection can drop all pending ones with
	 * one cancelAll.
	 */
	private static final String REGION_REQ_TAG = "regionReq";

	// 控件
	private TextView mTitle;
	private EditText mName;
	private EditText mContactInfo;
	private EditText mAddrEdit;
	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mDistrictSpinner;

	// 适配器
	private RegionAdapter mProvinceAdapter;
	private RegionAdapter mCityAdapter;
	private RegionAdapter mDistrictAdapter;

	/**
	 * May stay null; then a successful reply only closes the dialog.
	 */
	private OnResponseListener mResponseListener;

	/**
	 * Every constructor overwrites this default, and findPosition, initViews and the reply handler
	 * branch on it.
	 */
	private int mMode = MODE_UPDATE;

	/**
	 * Required in update mode: its text fills the fields, its region parts are matched in
	 * findPosition and its id is copied onto the new form.
	 */
	private ConsigneeInfo mOriginConsignee;
	/**
	 * Kept in a field so the asynchronous reply can give the same object, with its id set, to the
	 * listener.
	 */
	private ConsigneeInfo mNewConsignee;

	// 请求队列
	private RequestQueue mRequestQueue;

	/**
	 * Its imported flag decides between local and server region loading.
	 */
	private DBHelper mDBHelper;

	/**
	 * Reads region lists from the local database; released in both cancel and dismiss.
	 */
	private AddressManager mAddressManager;

	/**
	 * mLastReq属性用于保存上一次的请求对象
	 */
	private RegionRequest mLastReq;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public ConsigneeEditDialog(Context context) {
		// Insert mode has no original record, so region matching always falls back to the first
		// item.
		this(context, MODE_INSERT, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param consignee
	 *            待编辑的地址对象
	 */
	public ConsigneeEditDialog(Context context, ConsigneeInfo consignee) {
		this(context, MODE_UPDATE, consignee);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param mode
	 *            模式（更新或插入）
	 * @param consignee
	 *            待编辑的地址对象
	 */
	public ConsigneeEditDialog(Context context, int mode,
			ConsigneeInfo consignee) {
		super(context, R.style.modify_border);
		mMode = mode;
		// Fails at construction rather than later, where applyInfo, getOriginAddressPart and the
		// id copy would read the null record.
		if (mMode == MODE_UPDATE && consignee == null) {
			throw new NullPointerException(
					"consignee can't be null in update mode");
		}
		mOriginConsignee = consignee;
	}

	/**
	 * 设置响应监听器
	 * 
	 * @param listener
	 *            响应监听器
	 */
	public void setOnResponseListener(OnResponseListener listener) {
		mResponseListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Queue, database helper and manager are set before the views are built and the first load
		// starts, since loadRegions uses them.
		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		mDBHelper = DBHelper.getInstance(getContext());
		mAddressManager = new AddressManager(getContext());

		setContentView(R.layout.shop_addr_edit);
		initViews();

		// 如果是更新模式，则加载编辑地址信息
		if (mMode == MODE_UPDATE) {
			// Only the text fields are filled here; spinner positions are chosen later in
			// selectItem as each list arrives.
			applyInfo(mOriginConsignee);
		}

		// 装载省级（顶级）区域信息
		loadRegions(TYPE_PROVINCE, 1);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Done on both the cancel and the dismiss path, so the manager is released however the
		// dialog closes.
		mAddressManager.release();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mAddressManager.release();
	}

	@Override
	public void show() {
		super.show();
		// Applied after super.show on each showing, when the window exists.
		applyAttrs();
	}

	/**
	 * 应用dialog属性
	 */
	private void applyAttrs() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.dialog_popup_anim);
	}

	/**
	 * 应用地址信息
	 * 
	 * @param consignee
	 *            地址信息对象
	 */
	private void applyInfo(ConsigneeInfo consignee) {
		mName.setText(consignee.getName());
		mContactInfo.setText(consignee.getContactInfo());
		mAddrEdit.setText(consignee.getAddress().getDetailAddr());
	}

	/**
	 * 初始化控件及数据
	 */
	private void initViews() {
		mTitle = (TextView) findViewById(R.id.title);
		if (mMode == MODE_INSERT) {
			mTitle.setText(R.string.add_consignee);
		} else {
			mTitle.setText(R.string.modify_consignee);
		}
		mName = (EditText) findViewById(R.id.et_name);
		mContactInfo = (EditText) findViewById(R.id.et_contact);
		mAddrEdit = (EditText) findViewById(R.id.et_addr);
		mProvinceSpinner = (Spinner) findViewById(R.id.province);
		mCitySpinner = (Spinner) findViewById(R.id.city);
		mDistrictSpinner = (Spinner) findViewById(R.id.district);

		Button confirm = (Button) findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);

		// 设置监听器
		mProvinceSpinner.setTag(TYPE_PROVINCE);
		// The tag records the region level, so the one shared listener can tell which spinner
		// fired.
		mProvinceSpinner.setOnItemSelectedListener(this);
		mCitySpinner.setTag(TYPE_CITY);
		mCitySpinner.setOnItemSelectedListener(this);
		mDistrictSpinner.setTag(TYPE_DISTRICT);
		mDistrictSpinner.setOnItemSelectedListener(this);

		// 设置适配器
		mProvinceAdapter = new RegionAdapter(getContext());
		mProvinceSpinner.setAdapter(mProvinceAdapter);
		mCityAdapter = new RegionAdapter(getContext());
		mCitySpinner.setAdapter(mCityAdapter);
		mDistrictAdapter = new RegionAdapter(getContext());
		mDistrictSpinner.setAdapter(mDistrictAdapter);
	}

	/**
	 * 获取原始的区域对象
	 * 
	 * @param type
	 *            区域类型
	 * @return 返回最初的区域对象；null，则没找到
	 * @see {@link ConsigneeEditDialog#TYPE_PROVINCE}
	 */
	private AddressPart getOriginAddressPart(int type) {
		AddressPart originAddr = null;
		switch (type) {
		case TYPE_PROVINCE:
			originAddr = mOriginConsignee.getAddress().getProvince();
			break;
		case TYPE_CITY:
			originAddr = mOriginConsignee.getAddress().getCity();
			break;
		case TYPE_DISTRICT:
			originAddr = mOriginConsignee.getAddress().getDistrict();
			break;
		default:
			break;
		}
		return originAddr;
	}

	/**
	 * 查找最初的区域在列表中的位置
	 * 
	 * @param type
	 *            区域类型
	 * @param addrParts
	 *            区域列表
	 * @return 返回位置，可以直接用于Spinner::setSelection()函数；如果返回-1，则没找到
	 * @see {@link ConsigneeEditDialog#TYPE_PROVINCE}
	 */
	private int findPosition(int type, ArrayList<AddressPart> addrParts) {
		int position = -1;
		// Matching runs in update mode or whenever an original record exists, so an insert without
		// one always gets -1; e.g. if the original city equals item 3 of the list, 3 is returned.
		if (mMode == MODE_UPDATE || mOriginConsignee != null) {
			if (addrParts != null && !addrParts.isEmpty()) {
				AddressPart originAddr = getOriginAddressPart(type);
				for (int i = 0; i < addrParts.size(); ++i) {
					AddressPart newAddr = addrParts.get(i);
					// 判断新区域与原始区域是否相等，如果相等，我们则说找到的
					if (newAddr.equals(originAddr)) {
						position = i;
						break;
					}
				}
			}
		}
		return position;
	}

	/**
	 * 选定项
	 * 
	 * @param type
	 * @param response
	 */
	private void selectItem(int type, ArrayList<AddressPart> response) {
		// 查找位置
		int position = findPosition(type, response);
		// With no match the first entry is chosen, so each level always gets a selection and
		// loading continues to the next level.
		if (position == -1) {
			position = 0;
		}

		// 更新适配器和当前选项
		switch (type) {
		case TYPE_PROVINCE:
			mProvinceAdapter.setList(response);
			// A changed selection reaches onItemSelected, which loads cities; a city selection in
			// turn loads districts.
			mProvinceSpinner.setSelection(position);
			break;

		case TYPE_CITY:
			mCityAdapter.setList(response);
			mCitySpinner.setSelection(position);
			break;

		case TYPE_DISTRICT:
			mDistrictAdapter.setList(response);
			mDistrictSpinner.setSelection(position);
			break;
		default:
			break;
		}
	}

	/**
	 * 载入区域信息
	 * 
	 * @param type
	 *            区域类型
	 * @param parentId
	 *            父id
	 * @see {@link ConsigneeEditDialog#TYPE_PROVINCE}
	 */
	private void loadRegions(final int type, int parentId) {
		// 判断是否已经导入过本地数据库？
		if (mDBHelper.isDataImported() && PubFunc.isSdcardMounted()) {
			// 从本地读取
			ArrayList<AddressPart> parts = mAddressManager.getAddressParts(
					parentId, type);
			// The local lookup is synchronous, so the spinner is filled at once within this call.
			selectItem(type, parts);
			System.out.println("load from local database");
		} else {
			// 从服务器读取
			System.out.println("load from web server");
			// The server path fills the spinner later in the reply callback, using the captured
			// final type.
			RegionRequest req = new RegionRequest(
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					},
					new Response.Listener<ArrayList<AddressPart>>() {
						@Override
						public void onResponse(ArrayList<AddressPart> response) {
							selectItem(type, response);
						}
					});
			req.setTag(REGION_REQ_TAG);
			req.setType(type);
			req.setParentId(parentId);
			mRequestQueue.add(req);
			mLastReq = req;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 取出发送方的类型
		int type = (Integer) parent.getTag();
		Log.d("AddressEditDialog", "item selected type:" + type);
		
		// 取消所有请求
		mRequestQueue.cancelAll(REGION_REQ_TAG);

		// The cancelAll above drops replies still pending for an earlier selection, so a late list
		// cannot overwrite the new one.
		switch (type) {
		
		case TYPE_PROVINCE: {
			// 清空市级和县级数据
			AddressPart province = mProvinceAdapter.getItem(position);
			// Lower lists are emptied first, so children of the previous province are neither
			// shown nor read by buildConsigneeForm while the new cities load.
			mCityAdapter.clear();
			mDistrictAdapter.clear();
			// The chosen province's id is the parent id for the city query.
			loadRegions(TYPE_CITY, province.getId());
			break;
		}
		
		case TYPE_CITY: {
			// 清空县级数据
			AddressPart city = mCityAdapter.getItem(position);
			mDistrictAdapter.clear();
			loadRegions(TYPE_DISTRICT, city.getId());
			break;
		}
		
		// District is the lowest level, so its selection loads nothing.
		case TYPE_DISTRICT:
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.btn_confirm) {
			editConsigneeInfo();
		} else if (resId == R.id.btn_cancel) {
			// Going through cancel also releases the address manager.
			cancel();
		}
	}

	/**
	 * 编辑 收货人信息
	 */
	private void editConsigneeInfo() {
		mNewConsignee = buildConsigneeForm();
		if (!checkConsigeeForm(mNewConsignee)) {
			UiUtils.showToast(getContext(), R.string.invalid_info);
		} else {
			if (mMode == MODE_UPDATE) {
				// In update mode the fresh form carries the original id; in insert mode the id
				// comes from the server reply.
				mNewConsignee.setId(mOriginConsignee.getId());
			}
			AddConsigneeRequest addConsignee = new AddConsigneeRequest(
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					},
					new Response.Listener<EditConsigneeResult>() {
						@Override
						public void onResponse(EditConsigneeResult response) {

							// The dialog closes on every reply that reaches this listener, before
							// the status is checked.
							cancel();

							// 插入与更新都属于修改
							if (response.getStatusCode() == BaseResult.SUCCESS
									&& mResponseListener != null) {
								// Update reports the form as sent; insert first stores the
								// returned consigneeId on it.
								if (mMode == MODE_UPDATE) {
									mResponseListener
											.onUpdateSuccess(mNewConsignee);
								} else if (mMode == MODE_INSERT) {
									Log.d("DEBUG", "ID:"
											+ response.getConsigneeId());
									mNewConsignee.setId(response
											.getConsigneeId());
									mResponseListener
											.onInsertSuccess(mNewConsignee);
								}
							}
						}
					});
			addConsignee.setConsignee(mNewConsignee);
			RequestQueue queue = ShopModule.getInstance().getRequestQueue();
			queue.add(addConsignee);
		}
	}

	/**
	 * 返回选定的区域对象
	 * 
	 * @param spinner
	 *            下拉框
	 * @return 如果选中的对象值空，则返回null
	 */
	private AddressPart getSelectedItem(Spinner spinner) {
		AddressPart result = null;
		// An empty adapter gives no selected item, so the part stays null and checkAddress fails.
		Object obj = spinner.getSelectedItem();
		if (obj != null) {
			result = (AddressPart) obj;
		}
		return result;
	}

	/**
	 * 构建收货人信息
	 * 
	 * @return 返回收货人信息对象
	 */
	private ConsigneeInfo buildConsigneeForm() {
		ConsigneeInfo consignee = new ConsigneeInfo();
		consignee.setName(mName.getText().toString());
		consignee.setContactInfo(mContactInfo.getText().toString());

		Address address = new Address();
		address.setProvince(getSelectedItem(mProvinceSpinner));
		address.setCity(getSelectedItem(mCitySpinner));
		address.setDistrict(getSelectedItem(mDistrictSpinner));
		address.setDetailAddr(mAddrEdit.getText().toString());
		consignee.setAddress(address);
		return consignee;
	}

	/**
	 * 检查收货人信息表单
	 * 
	 * @param consigneeForm
	 *            收货人信息表单对象
	 * @return 有效返回true，否则返回false
	 */
	private boolean checkConsigeeForm(ConsigneeInfo consigneeForm) {
		// Besides the non-empty checks, the contact must also pass PubFunc.isMobileNO.
		return consigneeForm != null
				&& !TextUtils.isEmpty(consigneeForm.getName())
				&& !TextUtils.isEmpty(consigneeForm.getContactInfo())
				&& checkAddress(consigneeForm.getAddress())
				&& PubFunc.isMobileNO(consigneeForm.getContactInfo());
	}

	/**
	 * 检查地址对象是否有效
	 * 
	 * @param address
	 *            地址对象
	 * @return 省、市、地区皆有效，同时详细地址不为空返回true，否则返回false
	 */
	private boolean checkAddress(Address address) {
		boolean ret = false;
		if (address != null) {
			AddressPart province = address.getProvince();
			AddressPart city = address.getCity();
			AddressPart district = address.getDistrict();
			if (province != null && city != null && district != null) {
				// Reads the detail field directly; it holds the same text buildConsigneeForm
				// copied into the address.
				String addrDetail = mAddrEdit.getText().toString();
				ret = !TextUtils.isEmpty(addrDetail);
			}
		}
		return ret;
	}

	/**
	 * 响应监听器
	 */
	public interface OnResponseListener {
		/**
		 * 更新响应成功
		 * 
		 * @param consignee
		 *            待更新的地址对象
		 */
		void onUpdateSuccess(ConsigneeInfo consignee);

		/**
		 * 插入响应成功
		 * 
		 * @param consignee
		 *            待插入的地址对象
		 */
		void onInsertSuccess(ConsigneeInfo consignee);
	}
}
