/*
 * Lets the user pick a province, then a city, then an optional district, with each level's choices
 * shown in one shared grid. The focused text field decides which level the grid lists:
 * onFocusChange loads that level's children of the current parent through loadRegions. onItemClick
 * stores the tapped part, clears the levels below it and moves focus down, so the next level
 * loads. The three AddressPart fields hold the selection that checkAddress and getAddress read.
 * The AddressManager made in onCreate is released in onStop.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.model.AddressManager;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.UiUtils;

public class AddressPickerDialog extends CustomDialog
        implements AdapterView.OnItemClickListener, View.OnFocusChangeListener {
    /**
     * The three fields also act as level selectors: when one gains focus, the grid switches to
     * that level's list.
     */
    private EditText mProvinceEt, mCityEt, mDistrictEt;
    private GridView mGridView;

    /**
     * Current selection per level; a level is reset to null whenever a level above it changes, so
     * a stored city always belongs to the stored province.
     */
    private AddressPart mProvince;
    private AddressPart mCity;
    private AddressPart mDistrict;

    private AddressManager mAddressManager;
    private RegionAdapter mRegionAdapter;

    public AddressPickerDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);

        setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mGridView is assigned only in onCreateContentView, so that method must already have run
        // by the time super.onCreate returns, or setAdapter below fails.
        mAddressManager = new AddressManager(getContext());
        mRegionAdapter = new RegionAdapter(getContext());
        mGridView.setAdapter(mRegionAdapter);

        // Fills the grid with the top level at once, using parent id 1, before any field has
        // focus.
        loadRegions(1, AddressPart.TYPE_PROVINCE);
    }

    /**
     * The district is optional here: a province and a city are enough, so a selection with
     * mDistrict still null passes.
     */
    public boolean checkAddress() {
        return mProvince != null && mCity != null;
    }

    /**
     * Builds a fresh Address from the current selection on each call; the district may be null.
     */
    public Address getAddress() {
        Address addr = new Address();
        addr.setProvince(mProvince);
        addr.setCity(mCity);
        addr.setDistrict(mDistrict);

        return addr;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Frees the manager made in onCreate; loadRegions reads through it.
        mAddressManager.release();
    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate region picker dialog layout
        View root = inflater.inflate(R.layout.wallet_dialog_region_picker, null);

        mProvinceEt = (EditText) root.findViewById(R.id.et_province);
        mCityEt = (EditText) root.findViewById(R.id.et_city);
        mDistrictEt = (EditText) root.findViewById(R.id.et_district);
        mGridView = (GridView) root.findViewById(R.id.location_grid);

        mGridView.setOnItemClickListener(this);

        mProvinceEt.setOnFocusChangeListener(this);
        mCityEt.setOnFocusChangeListener(this);
        mDistrictEt.setOnFocusChangeListener(this);

        return root;
    }

    /**
     * Clears one level's text and stored part; a type that matches no case changes nothing.
     */
    private void cleanPicker(int type) {
        switch (type) {
            case AddressPart.TYPE_PROVINCE:
                mProvinceEt.setText("");
                mProvince = null;
                break;
            case AddressPart.TYPE_CITY:
                mCityEt.setText("");
                mCity = null;
                break;
            case AddressPart.TYPE_DISTRICT:
                mDistrictEt.setText("");
                mDistrict = null;
                break;
        }
    }

    /**
     * requestFocus fires onFocusChange only when the field did not already hold focus, which is
     * why onItemClick checks hasFocus first.
     */
    private void changeFocus(int type) {
        switch (type) {
            case AddressPart.TYPE_PROVINCE:
                mProvinceEt.requestFocus();
                break;
            case AddressPart.TYPE_CITY:
                mCityEt.requestFocus();
                break;
            case AddressPart.TYPE_DISTRICT:
                mDistrictEt.requestFocus();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's type, not the focused field, decides which level is set.
        AddressPart location = mRegionAdapter.getList().get(position);
        System.out.println("type:" + location.getType());

        switch (location.getType()) {
            case AddressPart.TYPE_PROVINCE:
                // Example: tapping a province while the city field lacks focus stores it, blanks
                // city and district, then changeFocus moves focus to the city field and
                // onFocusChange loads the cities under mProvince.getId().
                mProvince = location;

                mProvinceEt.setText(location.getName());
                //reset city and district pickers
                cleanPicker(AddressPart.TYPE_CITY);
                cleanPicker(AddressPart.TYPE_DISTRICT);

                // Moving focus to the city field fires onFocusChange, which loads that province's
                // cities. If the field already has focus, they are loaded here instead.
                if (mCityEt.hasFocus()) {
                    loadRegions(mProvince.getId(), AddressPart.TYPE_CITY);
                } else {
                    changeFocus(AddressPart.TYPE_CITY);
                }
                break;
            case AddressPart.TYPE_CITY:
                mCity = location;

                mCityEt.setText(location.getName());
                cleanPicker(AddressPart.TYPE_DISTRICT);
                // Focus moves to the district field, which loads that city's districts. If the
                // field already has focus, they are loaded here instead.
                if (mDistrictEt.hasFocus()) {
                    loadRegions(mCity.getId(), AddressPart.TYPE_DISTRICT);
                } else {
                    changeFocus(AddressPart.TYPE_DISTRICT);
                }
                break;
            // The district is the last level, so picking it moves no focus and loads nothing.
            case AddressPart.TYPE_DISTRICT:
                mDistrict = location;

                mDistrictEt.setText(location.getName());
                break;
        }
    }

    /**
     * Loads only when PubFunc reports the SD card mounted; otherwise a toast is shown and the grid
     * keeps the list it already had.
     */
    private void loadRegions(int parentId, int type) {
        if(!PubFunc.isSdcardMounted()) {
            UiUtils.showToast(getContext(), R.string.sdcard_cannot_read);
        } else {
            mRegionAdapter.setList(mAddressManager.getAddressParts(parentId, type));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored; only the field that gains focus reloads the grid.
        if (hasFocus) {
            System.out.println("---on focus change---");
            int viewId =  v.getId();

            if (viewId == R.id.et_province) {
                // The province list reloads on each focus gain, while the chosen province, city
                // and district keep their values.
                loadRegions(1, AddressPart.TYPE_PROVINCE);
            }

            if (viewId == R.id.et_city) {
                // Without a chosen province no city list can be built, so a toast asks for a
                // province first and the grid keeps its current list.
                if (mProvince != null) {
                    loadRegions(mProvince.getId(), AddressPart.TYPE_CITY);
                } else {
                    UiUtils.showToast(getContext(), "请先选择省份");
                }
            }

            if (viewId == R.id.et_district) {
                if (mCity != null) {
                    loadRegions(mCity.getId(), AddressPart.TYPE_DISTRICT);
                } else {
                    UiUtils.showToast(getContext(), "请先选择城市");
                }
            }
        }
    }

    private class RegionAdatper extends ArrayListAdapter<AddressPart> {
        LayoutInflater inflater = null;

        public RegionAdatper(Context context) {
            super(context);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;

            // Reuses the recycled row when the list offers one and inflates a new one only
            // otherwise.
            if (convertView == null) {
                tv = (TextView) inflater.inflate(R.layout.list_item_single_line, null);
            } else {
                tv = (TextView) convertView;
            }

            AddressPart location = getItem(position);
            tv.setText(location.getName());
            return tv;
        }
    }
}
