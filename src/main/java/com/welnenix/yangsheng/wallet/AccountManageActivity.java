/*
 * Lets a logged-in user bind a bank card or replace the bound one, depending on the KEY_OPT_MODE
 * intent extra. The user fills in holder name, ID number, card number and phone, and picks a
 * region, bank and optional branch through chooser dialogs. checkForm validates these fields, and
 * submitForm posts them with Volley. The mode read in onCreate picks the title, hint, progress
 * text, endpoint and success toast. Picking a new region or bank clears the branch, because the
 * branch chooser is built from both. A submit the server accepts sets mResultOk and mBankCard, and
 * onBackClick hands these back to the caller.
 */
package com.welnenix.yangsheng.wallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.wallet.bean.Bank;
import com.welnenix.yangsheng.wallet.bean.BankCard;
import com.welnenix.yangsheng.wallet.ui.AddressPickerDialog;
import com.welnenix.yangsheng.wallet.ui.BankChooseDialog;
import com.welnenix.yangsheng.wallet.ui.BranchBankChooseDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <span>@Description: </span> 绑定银行账号，修改银行账号
 * </p>
 * 
 */
public class AccountManageActivity extends WalletBaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key read in onCreate. MODE_BIND_CARD and MODE_CHANGE_CARD are its values, and
	 * BIND_CARD_SUCCESS and CHANGE_CARD_SUCCESS are the matching "result" extras sent back.
	 */
	public static final String KEY_OPT_MODE = "optMode";
	public static final int MODE_BIND_CARD = 1;
	public static final int MODE_CHANGE_CARD = 2;
	public static final int BIND_CARD_SUCCESS = 1;
	public static final int CHANGE_CARD_SUCCESS = 2;

	/**
	 * Defaults to binding, and onCreate overwrites it from the intent. Any value other than
	 * MODE_BIND_CARD is treated as a card change for the title, hint and endpoint.
	 */
	private int mMode = MODE_BIND_CARD;
	private EditText mNameInput;
	private EditText mCardInput;
	private EditText mBankCardInput;
	private EditText mPhoneInput;
	private TextView mChooseBank;
	private TextView mChooseRegion;
	private TextView mChooseBranchBank;
	private TextView mHintText;
	/**
	 * Kept as a field so the picker's click listener can read the selection back from it.
	 */
	private AddressPickerDialog mAddrPickerDialog;

	/**
	 * Filled by the chooser dialogs. mAddress counts as set only once province and city are
	 * present. mBranchBank is optional and is reset whenever the region or bank changes.
	 */
	private Address mAddress;
	private Bank mBank;
	private Bank mBranchBank;
	private Dialog mProDialog;
	/**
	 * Set only by a response whose error is 0, and decides in onBackClick whether any result is
	 * delivered.
	 */
	private boolean mResultOk = false;
	/**
	 * Holds the form of the last submit the server accepted, and is returned to the caller on back.
	 */
	private BankCard mBankCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		// A missing extra falls back to bind mode.
		mMode = getIntent().getIntExtra(KEY_OPT_MODE, MODE_BIND_CARD);
		if (mMode == MODE_BIND_CARD) {
			setTitle(R.string.bind_bank_card);
		} else {
			setTitle(R.string.change_bank_card);
		}

		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here stops a progress dialog from outliving its window if the activity is
		// destroyed mid-request.
		UiUtils.dismissDialog(mProDialog);
		super.onDestroy();
	}

	@Override
	protected void onBackClick() {
		// Without an accepted submit, the activity finishes without calling setResult, so the
		// caller gets the default RESULT_CANCELED.
		if (mResultOk) {
			// Stays 0 if mMode is neither known mode. For example, an extra of 3 sends RESULT_OK
			// with result 0.
			int result = 0;
			if (mMode == MODE_BIND_CARD) {
				result = BIND_CARD_SUCCESS;
			} else if (mMode == MODE_CHANGE_CARD) {
				result = CHANGE_CARD_SUCCESS;
			}

			Intent data = new Intent();
			data.putExtra("result", result);
			data.putExtra("bankCard", mBankCard);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private void initViews() {
		mNameInput = (EditText) findViewById(R.id.name_input);
		mCardInput = (EditText) findViewById(R.id.idcard_input);
		mBankCardInput = (EditText) findViewById(R.id.bank_card_input);
		mPhoneInput = (EditText) findViewById(R.id.phone_input);
		mChooseBank = (TextView) findViewById(R.id.bank);
		mChooseRegion = (TextView) findViewById(R.id.region);
		mChooseBranchBank = (TextView) findViewById(R.id.branch_bank);
		mHintText = (TextView) findViewById(R.id.hint_view);
		if (mMode == MODE_BIND_CARD) {
			mHintText.setHint(R.string.hint_no_bind_account);
		} else {
			mHintText.setHint(R.string.hint_modify_card);
		}

		findViewById(R.id.action_choose_bank).setOnClickListener(this);
		findViewById(R.id.action_choose_region).setOnClickListener(this);
		findViewById(R.id.action_choose_branchbank).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each id is tested on its own, but a view has only one id, so at most one action runs per
		// click.
		int viewId = v.getId();
		if (viewId == R.id.action_choose_bank) {
			doChooseBank();
		}

		if (viewId == R.id.action_choose_region) {
			doChooseAddress();
		}

		if (viewId == R.id.action_choose_branchbank) {
			doChooseBranchBank();
		}

		if (viewId == R.id.btn_submit) {
			submitForm();
		}
	}

	private void submitForm() {
		// 提交表单到服务器
		final BankCard lastCard = mBankCard;
		Map<String, String> map = checkForm();
		if (map != null) {
			// Captured for the listener. For example, if card A is accepted and a later submit
			// with card B is rejected, back still returns card A.
			final BankCard sentCard = mBankCard;
			mBankCard = lastCard;
			// Any dialog from an earlier submit is dismissed before its reference is replaced, so
			// repeated taps leave no dialog behind.
			UiUtils.dismissDialog(mProDialog);
			int msgId = R.string.card_binding;
			if (mMode == MODE_CHANGE_CARD) {
				msgId = R.string.card_change_binding;
			}
			mProDialog = UiUtils.showProgressDialog(this, msgId);
			// Change mode keeps the update endpoint, and bind mode swaps in the card-binding
			// endpoint.
			String url = com.welnenix.yangsheng.service.ServerBase.url("https://wallet.example/mobile/UpdateBind.php");
			if (mMode == MODE_BIND_CARD) {
				url = com.welnenix.yangsheng.service.ServerBase.url("https://wallet.example/mobile/CardBind.php");
			}
			CustomStringRequest req = new CustomStringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Volley delivers both callbacks on the main thread, so the dialog and
							// toasts are handled directly here.
							UiUtils.dismissDialog(mProDialog);
							try {
								System.out.println("json=>" + response);
								JSONObject jsonObj = new JSONObject(response);
								// Non-JSON text or a missing "error" key throws JSONException and
								// ends in the parse-error toast.
								int errCode = jsonObj.getInt("error");
								if (errCode == 0) {
									mResultOk = true;
									mBankCard = sentCard;
									if (mMode == MODE_BIND_CARD) {
										UiUtils.showToast(
												AccountManageActivity.this,
												"绑定银行卡成功");
									} else {
										UiUtils.showToast(
												AccountManageActivity.this,
												"更换银行卡成功");
									}
								} else {
									// A non-zero code shows the server's msg as is. A missing msg
									// also falls into the parse-error branch.
									String msg = jsonObj.getString("msg");
									UiUtils.showToast(
											AccountManageActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UiUtils.showToast(AccountManageActivity.this, "数据格式解析出错");
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							UiUtils.dismissDialog(mProDialog);
							// Network or HTTP failures leave mResultOk and mBankCard unchanged.
							UiUtils.showToast(AccountManageActivity.this, "提交失败");
						}
					});
			req.setParams(map);
			ShopModule.getInstance().getRequestQueue().add(req);
		}
	}

	/**
	 * Checks login first, then each field in form order. The first failure shows its own toast and
	 * returns null, so submitForm sends nothing. When everything passes, it builds mBankCard and
	 * the POST parameters.
	 */
	private Map<String, String> checkForm() {
		Map<String, String> map = null;
		if (!MyApp.isLoginOK()) {
			UiUtils.showToast(this, "请先登录");
			return null;
		}

		String name = mNameInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			UiUtils.showToast(this, "请输入开户姓名");
			return null;
		}

		String idCard = mCardInput.getText().toString();
		if (TextUtils.isEmpty(idCard)) {
			UiUtils.showToast(this, "请输入身份证号");
			return null;
		}

		String bankCard = mBankCardInput.getText().toString();
		if (TextUtils.isEmpty(bankCard)) {
			UiUtils.showToast(this, "请输入银行卡号");
			return null;
		}

		String phone = mPhoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			UiUtils.showToast(this, "请输入开户时预留手机号");
			return null;
		}

		// Province and city are required, but the district may be missing.
		if (!checkAddress(mAddress)) {
			UiUtils.showToast(this, "请输入开户地区");
			return null;
		}

		// The bank is required, but the branch bank is never checked.
		if (mBank == null) {
			UiUtils.showToast(this, "请选择开户行");
			return null;
		}

		// Built before the request goes out. submitForm keeps it for that request and reports it
		// only when the server accepts it.
		mBankCard = new BankCard();
		mBankCard.setCardHolder(name);
		mBankCard.setCardNo(bankCard);
		mBankCard.setIdCard(idCard);
		mBankCard.setBank(mBank);
		mBankCard.setBranchBank(mBranchBank);
		mBankCard.setAddress(mAddress);
		mBankCard.setPhone(phone);
		// 构造请求参数
		map = new HashMap<String, String>();
		map.put("uid", MyApp.sUserInfo.mUsername);
		map.put("realname", name);
		map.put("CardID", idCard);
		// The card number goes under bankID, while bank_id carries the chosen bank's numeric id.
		map.put("bankID", bankCard);
		map.put("bank_id", String.valueOf(mBank.getId()));
		map.put("bankName", mBank.getName());
		// bankBranch is left out entirely when no branch was picked.
		if (mBranchBank != null) {
			map.put("bankBranch", mBranchBank.getName());
		}
		map.put("province_id", String.valueOf(mAddress.getProvince().getId()));
		map.put("province", mAddress.getProvince().getName());
		map.put("city_id", String.valueOf(mAddress.getCity().getId()));
		map.put("city", mAddress.getCity().getName());
		AddressPart region = mAddress.getDistrict();
		// region_id and region are sent only when the picked address has a district.
		if (region != null) {
			map.put("region_id", String.valueOf(region.getId()));
			map.put("region", region.getName());
		}
		map.put("mobile", phone);
		return map;
	}

	private void doChooseBranchBank() {
		// The branch list is built from both region and bank, so both must be chosen first, and
		// the region is checked before the bank.
		if (!checkAddress(mAddress)) {
			UiUtils.showToast(this, "请先选择开户地址");
			return;
		} else if (mBank == null) {
			UiUtils.showToast(this, "请先选择开户行");
			return;
		}
		final BranchBankChooseDialog bbcd = new BranchBankChooseDialog(this,
				mAddress, mBank);
		bbcd.setOnBankSelectListener(new BankChooseDialog.OnBankSelectListener() {

			@Override
			public void onBankSelected(Bank bank) {
				// The listener dismisses the dialog itself before storing the branch.
				bbcd.dismiss();
				mBranchBank = bank;
				mChooseBranchBank.setText(bank.getName());
			}
		});
		bbcd.show();
	}

	/**
	 * Complete means a non-null address with a non-null province and city. A null district still
	 * passes.
	 */
	private boolean checkAddress(Address addr) {
		if ((addr != null) && (addr.getProvince() != null)
				&& (addr.getCity() != null)) {
			return true;
		}
		return false;
	}

	private void doChooseAddress() {
		mAddrPickerDialog = new AddressPickerDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a complete pick replaces mAddress. An incomplete pick keeps the
						// dialog open with a toast.
						Address picked = mAddrPickerDialog.getAddress();
						if (!checkAddress(picked)) {
							UiUtils.showToast(AccountManageActivity.this,
									"请选择开户地址");
							return;
						}
						mAddress = picked;
						// A new region makes a branch picked for the old one meaningless, so the
						// branch and its label are cleared.
						mBranchBank = null;
						mChooseBranchBank.setText("");

						dialog.dismiss();
						// The region label is refreshed only for the positive button. It joins
						// province, city and district with spaces, so province A and city B with
						// no district gives "A B ".
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							String dist = "";
							AddressPart distPart = mAddress.getDistrict();
							if (distPart != null) {
								dist = distPart.getName();
							}
							mChooseRegion.setText(mAddress.getProvince()
									.getName()
									+ " "
									+ mAddress.getCity().getName()
									+ " "
									+ dist);
							break;
						}
					}
				});

		mAddrPickerDialog.show();
	}

	private void doChooseBank() {
		BankChooseDialog chooseDialog = new BankChooseDialog(this,
				new BankChooseDialog.OnBankSelectListener() {

					@Override
					public void onBankSelected(Bank bank) {
						mBank = bank;
						mChooseBank.setText(bank.getName());
						// A new bank clears the branch and its label, for the same reason as a new
						// region.
						mBranchBank = null;
						mChooseBranchBank.setText("");
					}
				});
		chooseDialog.show();
	}
}
