/*
 * Shows a searchable list of banks fetched from the server, grouped under header rows, and reports
 * the tapped bank to an OnBankSelectListener. loadBanks posts a Volley request. On a response
 * whose "error" is 0, it wraps the parsed banks in a BankStore, and GroupSortTask groups and sorts
 * them off the main thread. The task then sets mItems and installs a BankAdapter. The adapter
 * reads mItems directly, so search edits only reassign mItems and notify it. Until that task
 * finishes, typing has no effect.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.wallet.bean.Bank;
import com.welnenix.yangsheng.wallet.bean.BankGroup;
import com.welnenix.yangsheng.wallet.bean.TypeProtocol;
import com.welnenix.yangsheng.wallet.utils.BankStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankChooseDialog extends ChooseDialog
        implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Field initializers run after the super constructor returns, so getContext already returns
     * the dialog's context here.
     */
    private LayoutInflater mInflater = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Flat list of BankGroup header rows and Bank rows as returned by BankStore; it is the
     * adapter's only data source.
     */
    private List<TypeProtocol> mItems;
    private BankAdapter mBankAdapter;
    private BankStore mBankStore;

    private OnBankSelectListener mListener;

    public BankChooseDialog(Context context, OnBankSelectListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mHint, mSearchEt and mListView come from ChooseDialog's content view, so these calls
        // must follow super.onCreate.
        mHint.setVisibility(View.GONE);
        mSearchEt.setHint(R.string.keywords_filter_hint);
        mListView.setOnItemClickListener(this);
        mSearchEt.addTextChangedListener(this);

        loadBanks();
    }

    private void loadBanks() {
        CustomStringRequest bankReq = new CustomStringRequest(CustomStringRequest.Method.POST,
                com.welnenix.yangsheng.service.ServerBase.url("http://fx.example/mobile/GetBankInfo.php"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("resp=>" + response);

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Any error code other than 0 leaves the list empty; a body that is
                            // not valid JSON only gets its exception printed.
                            int errCode = jsonObj.getInt("error");

                            if (errCode == 0) {
                                List<Bank> banks = Bank.parseListFrom(jsonObj.getJSONArray("bank"));
                                // Replaces any earlier store, so each successful response rebuilds
                                // the list from scratch.
                                mBankStore = new BankStore(getContext(), banks);

                                // Grouping and sorting happen in the background task; the adapter
                                // is not created until its onPostExecute.
                                new GroupSortTask().execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // This only enqueues the request; the listener above runs later, when Volley delivers the
        // response on the main thread.
        ShopModule.getInstance().getRequestQueue().add(bankReq);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypeProtocol typeProtocol = mBankAdapter.getItem(position);

        // type 0 is a group header
        if (typeProtocol.getType() != TypeProtocol.TYPE_GROUP) {
            // Every row that is not a header is cast to Bank, so the item list may hold only these
            // two kinds.
            Bank bank = (Bank) typeProtocol;
            dismiss();

            if (mListener != null) {
                mListener.onBankSelected(bank);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Edits made before the first list is installed are dropped; text typed by then is not
        // applied when the list appears.
        if(mBankStore == null || mBankAdapter == null)
            return;

        String keywords = text.toString();
        // Clearing the field restores the full grouped list; otherwise searchBy supplies the
        // matches to show.
        if (TextUtils.isEmpty(keywords)) {
            mItems = mBankStore.getGroupBanks();
        } else if (mBankStore != null) {
            mItems = mBankStore.searchBy(keywords);
        }

        mBankAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    private class BankAdapter extends BaseAdapter {
        /**
         * Header rows are plain TextViews built in code, padded on every side but the left.
         */
        public View getGroupView(int position, View convertView) {
            TextView tv;
            if (convertView == null) {
                tv = new TextView(getContext());
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.small_margin);
                tv.setPadding(0, padding, padding, padding);
                tv.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
            } else {
                tv = (TextView) convertView;
            }

            BankGroup group = (BankGroup) getItem(position);
            tv.setText(group.getGroupName());
            return tv;
        }

        /**
         * The ViewHolder stored as the view's tag means the child views are looked up once per
         * inflated row.
         */
        public View getItemView(int position, View convertView) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.bank_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.text = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bank bank = (Bank) getItem(position);
            holder.text.setText(bank.getName());

            return convertView;
        }

        @Override
        public int getCount() {
            // Reports zero rows while mItems is still null, so the ListView does not call getItem
            // before data exists.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public TypeProtocol getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Android requires getItemViewType to return values from 0 to this count minus one, so the
         * TypeProtocol type constants must fall in that range.
         */
        @Override
        public int getViewTypeCount() {
            return TypeProtocol.COUNT_TYPE;
        }

        /**
         * Because the row type comes from the item, the ListView hands back only a recycled view
         * of the same type, which keeps the convertView casts in getGroupView and getItemView
         * matching.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            int type = getItemViewType(position);

            switch (type) {
                case TypeProtocol.TYPE_GROUP:
                    view = getGroupView(position, convertView);
                    break;
                case TypeProtocol.TYPE_BANK:
                    view = getItemView(position, convertView);
                    break;
            }

            return view;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the list
     * view is touched only after sorting completes.
     */
    private class GroupSortTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mBankStore.groupAndSort();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mItems = mBankStore.getGroupBanks();

            mBankAdapter = new BankAdapter();
            mListView.setAdapter(mBankAdapter);
        }
    }

    public interface OnBankSelectListener {
        void onBankSelected(Bank bank);
    }
}
