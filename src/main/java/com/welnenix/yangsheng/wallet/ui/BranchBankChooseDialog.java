/*
 * Lets the user pick a bank branch, either by tapping one of a fixed set of entries or by typing a
 * branch name into the search field and pressing confirm. Both paths hand a Bank to the
 * OnBankSelectListener set through setOnBankSelectListener. A typed name becomes a new Bank with
 * id -1 and the branch flag set. The address and bank given to the constructor are only kept in
 * fields.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.wallet.bean.Bank;

import java.util.ArrayList;

public class BranchBankChooseDialog extends ChooseDialog implements AdapterView.OnItemClickListener {
    private Address mAddress;
    private Bank mBank;

    private BranchBankAdapter mAdapter;
    /**
     * Uses BankChooseDialog's listener type, so one callback can receive both banks and branches;
     * while it is null, no choice is reported.
     */
    private BankChooseDialog.OnBankSelectListener mListener;

    public BranchBankChooseDialog(Context context, Address addr, Bank bank) {
        super(context);

        mAddress = addr;
        mBank = bank;
    }

    public void setOnBankSelectListener(BankChooseDialog.OnBankSelectListener listener) {
        mListener = listener;
    }

    /**
     * Returns null for an empty field; otherwise the typed text becomes the name untrimmed, so
     * input of only spaces still yields a Bank.
     */
    private Bank checkInput() {
        String bankName = mSearchEt.getText().toString();
        Bank bank = null;

        if(TextUtils.isEmpty(bankName)) {
            bank = null;
        } else {
            // The id -1 differs from the list entries' ids 1 to 4, so a typed branch can be told
            // apart by its id.
            bank = new Bank(-1, bankName);
            bank.setBranch(true);
        }

        return bank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new BranchBankAdapter(getContext());
        mAdapter.setList(loadData());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Only the positive button is handled; an empty field shows a toast asking for a branch
        // name and reports nothing.
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    Bank bank = checkInput();

                    if(bank == null) {
                        UiUtils.showToast(getContext(), "请输入支行名称");
                    } else {
                        if(mListener != null) {
                            mListener.onBankSelected(bank);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected boolean showConfirmButton(Button confirmBtn) {
        return true;
    }

    /**
     * Builds a new list of four fixed entries each time it is called; onCreate calls it once.
     */
    private ArrayList<Bank> loadData() {
        ArrayList<Bank> banks = new ArrayList<Bank>();
        banks.add(new Bank(1,"深圳福田支行"));
        banks.add(new Bank(2,"深圳南山支行"));
        banks.add(new Bank(3,"深圳宝安支行"));
        banks.add(new Bank(4,"深圳罗湖支行"));

        return banks;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first still leaves the adapter's list in place, so getItem works on the next
        // line.
        dismiss();
        Bank bank = mAdapter.getItem(position);

        if(mListener != null) {
            mListener.onBankSelected(bank);
        }
    }

    private class BranchBankAdapter extends ArrayListAdapter<Bank> {
        private LayoutInflater inflater;

        public BranchBankAdapter(Context context) {
            super(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;

            if (convertView == null) {
                tv = (TextView) inflater.inflate(R.layout.list_item_single_line, null);
            } else {
                tv = (TextView) convertView;
            }

            Bank bank = getItem(position);
            tv.setText(bank.getName());
            return tv;
        }
    }
}
