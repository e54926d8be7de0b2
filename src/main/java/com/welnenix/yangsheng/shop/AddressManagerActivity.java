/*
 * Shows the user's consignee addresses, loaded from the server, with any default address moved to
 * the top. When the activity is started with a "ChooseAddr" extra, tapping an address returns it
 * to the caller. After loading, a Handler message either rebuilds the list or shows the empty tip.
 * Addresses added or edited in ConsigneeEditActivity come back through onActivityResult and are
 * merged into mList. Deletions made inside the adapter are reported through result codes:
 * DELETE_SOME_ADDRESS with the removed entries, or NO_ANY_ADDRESS once a list that had addresses
 * becomes empty.
 */
package com.welnenix.yangsheng.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.AddrManagerAdapter;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.ConsigneeRequest;
import com.welnenix.yangsheng.view.LoadingBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends Base2Activity implements
        AddrManagerAdapter.DeleteAddressListener {
    /**
     * Request codes that onActivityResult uses to tell an added address from an edited one.
     */
    protected static final int ADD_ADDRESS_REQUESTCODE = 0x0000;
    public static final int EDIT_ADDR_REQUESTCODE = 0x0002;
    private Button mButton;
    private ListView mListView;
    private LoadingBar mLoadingBar;
    private RequestQueue mQueue;
    private ArrayList<ConsigneeInfo> mList;
    private AddrManagerAdapter mAdapter;
    private final int LOAD_SUCESS = 0;
    /**
     * Set in onCreate when the "ChooseAddr" extra is present; only then do item clicks return a
     * result.
     */
    private boolean isChooseAddr = false;
    private RelativeLayout empty_tip;
    /**
     * Set to true once a load returns at least one address. It gates NO_ANY_ADDRESS, so a list
     * that was empty from the start reports nothing.
     */
    private boolean hasAddress = false;// 是否有地址
    /**
     * Custom result codes; being negative, they differ from RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    public static final int NO_ANY_ADDRESS = -100;
    public static final int DELETE_SOME_ADDRESS = -101;
    public static final String ADDRESS_LIST = "addressList";
    /**
     * loadConsignedds sends LOAD_SUCESS for the list to be rebuilt.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCESS:
                    initListView();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * An empty list shows the tip and clears hasAddress without updating the adapter; otherwise
     * the adapter gets the freshly loaded list.
     */
    private void initListView() {
        if (mList.size() == 0) {
            showTip();
            hasAddress = false;
        } else {
            showList();
            mAdapter.setList(mList);
        }
    }

    private void showList() {
        empty_tip.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showTip() {
        empty_tip.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Copies into a new ArrayList so the reordering can remove and insert at index 0 whatever List
     * type the response uses; null input gives null, which is why the caller checks for null
     * first.
     */
    private ArrayList<ConsigneeInfo> list2ArrayList(List<ConsigneeInfo> info) {
        if (info == null) {
            return null;
        }
        ArrayList<ConsigneeInfo> list = new ArrayList<ConsigneeInfo>();
        for (int i = 0; i < info.size(); i++) {
            list.add(info.get(i));
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQueue = ShopModule.getInstance().getRequestQueue();
        setCaption(R.string.shipping_addr);

        this.setContentView2(R.layout.activity_addrmanager);

        // Only the extra's presence matters; any string value, even an empty one, turns on choose
        // mode.
        isChooseAddr = getIntent().getStringExtra("ChooseAddr") != null;

        initView();

        mList = new ArrayList<ConsigneeInfo>();
        mAdapter = new AddrManagerAdapter(this);

        // Runs after every adapter change, including deletions: an empty adapter shows the tip
        // and, if addresses existed at load time, sets NO_ANY_ADDRESS as the result.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mAdapter.getList().size() <= 0) {
                    showTip();
                    if (hasAddress) {
                        Intent intent = new Intent();
                        // An activity keeps only its last setResult, so whichever runs later, this
                        // call or the one in onDeleteAddress, decides what the caller receives.
                        setResult(NO_ANY_ADDRESS, intent);
                    }
                } else {
                    showList();
                }
            }
        });
        // Taps reported by the adapter go to the same returnInfo as row clicks.
        mAdapter.setListener(new AddrManagerAdapter.MyListener() {
            @Override
            public void onListener(int position) {
                returnInfo(position);
            }
        });
        mAdapter.setList(mList);
        mAdapter.setOnDeleteAddressListener(this);
        mListView.setAdapter(mAdapter);

        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                returnInfo(position);
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManagerActivity.this,
                        ConsigneeEditActivity.class);
                startActivityForResult(intent, ADD_ADDRESS_REQUESTCODE);
            }
        });
        loadConsignedds();
    }

    /**
     * Reads from the adapter's list, which is what is displayed; outside choose mode a click does
     * nothing.
     */
    protected void returnInfo(int position) {
        if (isChooseAddr) {
            ConsigneeInfo info = mAdapter.getList().get(position);
            Intent data = new Intent();
            data.putExtra("info", info);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initView() {
        mButton = (Button) findViewById2(R.id.new_addr_btn);
        mListView = (ListView) findViewById2(R.id.addr_listview);
        mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
        empty_tip = (RelativeLayout) findViewById2(R.id.empty_tip);
    }

    private void loadConsignedds() {
        mLoadingBar.show();
        ConsigneeRequest request = new ConsigneeRequest(
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingBar.hide();
                    }

                }, new Response.Listener<List<ConsigneeInfo>>() {

            @Override
            public void onResponse(List<ConsigneeInfo> response) {
                if (response != null && response.size() > 0) {
                    hasAddress = true;
                }
                // A null response becomes an empty list, so initListView shows the tip.
                mList = response != null ? list2ArrayList(response) : new ArrayList<ConsigneeInfo>();
                // 默认地址放在列表最前面
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isDefault()) {
                        ConsigneeInfo info = mList.get(i);
                        mList.remove(i);
                        mList.add(0, info);
                    }
                }
                mLoadingBar.hide();
                mHandler.sendEmptyMessage(LOAD_SUCESS);
            }

        });
        mQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ADDRESS_REQUESTCODE && resultCode == RESULT_OK) {
            // A newly created address goes to the top, ahead of any default address.
            ConsigneeInfo info = (ConsigneeInfo) data
                    .getSerializableExtra("consigneeInfo");
            mList.add(0, info);
            mAdapter.setList(mList);
        }
        if (requestCode == EDIT_ADDR_REQUESTCODE && resultCode == RESULT_OK) {
            ConsigneeInfo info = (ConsigneeInfo) data
                    .getSerializableExtra("consigneeInfo");
            // Replaces the entry with the same id in place, keeping its position; if no id
            // matches, the list stays unchanged.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(info.getId())) {
                    mList.remove(i);
                    mList.add(i, info);
                    break;
                }
            }
            mAdapter.setList(mList);
        }
    }

    @Override
    public void onDeleteAddress(List<ConsigneeInfo> list) {

        if (list != null && list.size() > 0) {
            Intent intent = new Intent();
            // The cast requires the runtime list to be Serializable so it can be stored as an
            // Intent extra.
            intent.putExtra(ADDRESS_LIST, (Serializable) list);
            setResult(DELETE_SOME_ADDRESS, intent);
        }
    }

}
