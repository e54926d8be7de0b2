/*
 * Abstract base for list choice dialogs: its content view holds a search field, a list and a hint
 * text, which subclasses fill and wire in their own onCreate. Both dialog buttons stay hidden
 * unless a subclass overrides the show methods.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public abstract class ChooseDialog extends CustomDialog{
    protected EditText mSearchEt;
    protected ListView mListView;
    protected TextView mHint;

    public ChooseDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_choose_bank, null);
        mListView = (ListView) root.findViewById(R.id.bank_list);
        mSearchEt = (EditText) root.findViewById(R.id.et_search);
        mHint = (TextView) root.findViewById(R.id.hint);

        return root;
    }

    /**
     * mHint exists only once onCreateContentView has run, so a call before that is dropped.
     */
    public void setHint(int resId) {
        if(mHint != null) {
            mHint.setText(resId);
        }
    }

    @Override
    protected boolean showCancelButton(Button cancelBtn) {
        return false;
    }

    @Override
    protected boolean showConfirmButton(Button confirmBtn) {
        return false;
    }
}
