/*
 * Lets the user pick a province, city and district from three cascading spinners filled by server
 * requests, type a street address, and hand the finished Address to a listener. onCreate wires all
 * three spinners to one selection handler, which tells them apart by their TYPE_* tag, and then
 * requests the province list. Picking a province requests its cities. Each city response clears
 * the chosen city and district and selects the first city, which requests that city's districts;
 * the district response then selects the first district. Every part is stored in the single
 * mAddress object, which confirmation checks and passes on.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.net.RegionRequest;

import java.util.ArrayList;

public class AddressEditDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Type codes are stored as spinner tags and sent as the request type; onItemSelected and
     * loadRegions both switch on them.
     */
    public static final int TYPE_PROVINCE = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_DISTRICT = 3;

    private EditText mAddrEdit;
    private Button mConfirmButton;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mDistrictSpinner;

    private RegionAdapter mProvinceAdapter;
    private RegionAdapter mCityAdapter;
    private RegionAdapter mDistrictAdapter;

    private RequestQueue mRequestQueue;
    /**
     * Filled in piece by piece as the spinners change, and this same instance is what the listener
     * receives.
     */
    private Address mAddress = new Address();

    public interface OnConfirmListener {
        public void onConfirm(Address addr);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private OnConfirmListener confirmListener;

    public AddressEditDialog(Context context) {
        super(context, R.style.OrderDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = ShopModule.getInstance().getRequestQueue();
        setContentView(R.layout.shop_addr_edit);
        mAddrEdit = (EditText) findViewById(R.id.et_addr);
        mConfirmButton = (Button) findViewById(R.id.btn_confirm);

        mConfirmButton.setOnClickListener(this);

        mProvinceSpinner = (Spinner) findViewById(R.id.province);
        mCitySpinner = (Spinner) findViewById(R.id.city);
        mDistrictSpinner = (Spinner) findViewById(R.id.district);

        mProvinceSpinner.setTag(TYPE_PROVINCE);
        mProvinceSpinner.setOnItemSelectedListener(this);
        mCitySpinner.setTag(TYPE_CITY);
        mCitySpinner.setOnItemSelectedListener(this);
        mDistrictSpinner.setTag(TYPE_DISTRICT);
        mDistrictSpinner.setOnItemSelectedListener(this);

        mProvinceAdapter = new RegionAdapter(getContext());
        mProvinceSpinner.setAdapter(mProvinceAdapter);
        mCityAdapter = new RegionAdapter(getContext());
        mCitySpinner.setAdapter(mCityAdapter);
        mDistrictAdapter = new RegionAdapter(getContext());
        mDistrictSpinner.setAdapter(mDistrictAdapter);

        // Provinces are requested under parent id 1; their response only fills the adapter, so the
        // cascade starts from the spinner's own selection callback.
        loadRegions(TYPE_PROVINCE, 1);
    }

    private void doCancel() {
        cancel();
    }

    private void doConfirm() {
        // The detail text is stored before validation, so it stays in mAddress even when the check
        // fails.
        mAddress.setDetailAddr(mAddrEdit.getText().toString());
        if (checkAddress()) {
            if (confirmListener != null) {
                confirmListener.onConfirm(mAddress);
            }
            // The dialog closes only after a complete address has been delivered; otherwise it
            // stays open and shows a toast.
            cancel();
        } else {
            Toast.makeText(getContext(), "信息不完整", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when all three region parts are set and the detail field is non-empty;
     * TextUtils.isEmpty checks only for null or zero length, so text made only of spaces still
     * passes.
     */
    private boolean checkAddress() {
        boolean result = false;
        AddressPart provice = mAddress.getProvince();
        AddressPart city = mAddress.getCity();
        AddressPart district = mAddress.getDistrict();
        if (provice != null && city != null && district != null) {
            String addr = mAddrEdit.getText().toString();
            if (!TextUtils.isEmpty(addr)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Queues one region request for the given level and parent id; type is final because the
     * response callback captures it and runs later.
     */
    private void loadRegions(final int type, int parentId) {
        RegionRequest req = new RegionRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Response.Listener<ArrayList<AddressPart>>() {
            @Override
            public void onResponse(ArrayList<AddressPart> response) {
                switch (type) {
                    case TYPE_PROVINCE:
                        mProvinceAdapter.setList(response);
                        break;
                    case TYPE_CITY:
                        mCityAdapter.setList(response);
                        // A new city list makes the old city and district invalid, so both are
                        // cleared; if the response is empty they stay null and confirmation fails.
                        mAddress.setCity(null);
                        mAddress.setDistrict(null);
                        if (response != null && !response.isEmpty()) {
                            mCitySpinner.setSelection(0);
                            // The handler is also called directly, because a spinner already at
                            // position 0 may not report a change; this makes the districts load
                            // for the new first city.
                            onItemSelected(mCitySpinner, null, 0, 0);
                        }
                        break;
                    case TYPE_DISTRICT:
                        mDistrictAdapter.setList(response);
                        mAddress.setDistrict(null);
                        if (response != null && !response.isEmpty()) {
                            mDistrictSpinner.setSelection(0);
                            onItemSelected(mDistrictSpinner, null, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        req.setType(type);
        req.setParentId(parentId);
        mRequestQueue.add(req);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The tag set in onCreate is an Integer, and unboxing it selects the level.
        int type = (Integer) parent.getTag();
        Log.d("AddressEditDialog", "type:" + type);
        switch (type) {
            case TYPE_PROVINCE:
                AddressPart province = mProvinceAdapter.getItem(position);
                mAddress.setProvince(province);
                // For example, picking the province at position 2 stores it and requests cities
                // whose parent id is that province's id.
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
            default:
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        doConfirm();
    }

}
