/*
 * Lists recently viewed entries in a full-screen grid. onCreate gets the data factory from the
 * application before init, which wires the grid to an HaRvAdapter over the factory's recent list.
 * A data-set observer switches between the grid and a no-records view based on the count. Tapping
 * an entry marks it selected and opens HaItemContent with its content index and name. The edit
 * button asks for confirmation and then clears history through the factory and refreshes; onResume
 * also refreshes so the shared list's current state is shown.
 */
package com.jx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.other.jx.R;

import java.util.ArrayList;

public class HaRvBrowser extends Activity implements AdapterView.OnItemClickListener {

    private HaDataFactory mDataF = null;
    private GridView mDirLstLv = null;
    private HaRvAdapter mDirAdapter = null;
    /**
     * The same list object the adapter holds, so positions from clicks index directly into it.
     */
    private ArrayList<HaDataFactory.RecentViewClass> mRecentLst = null; // 浏览历史
    private Button mEidtBtn = null;
    private int mEditMode = 0;

    private void init() {
        mDirLstLv = (GridView) findViewById(R.id.list_rvbrowser_lv);

        Button ibReturn = (Button) findViewById(R.id.btn_return);
        ibReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaRvBrowser.this.finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.recent_tag));

        mEidtBtn = (Button) findViewById(R.id.recent_edit_btn);
        mEidtBtn.setOnClickListener(new EditListenerClass());

        if (mDataF != null) {
            mRecentLst = mDataF.externGetRecentLst();
        }

        mDirAdapter = new HaRvAdapter(this, mRecentLst, R.layout.diritem, mDirLstLv);
        // The activity receives both the adapter's button clicks, which carry mDirLstLv as parent,
        // and the grid's own item clicks; onItemClick accepts only that parent.
        mDirAdapter.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        mDirLstLv.setAdapter(mDirAdapter);
        // 添加观察监听事件
        mDirAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                // For example, an empty list shows noRecentRecords and hides the grid, while three
                // entries do the reverse.
                if (mDirAdapter.getCount() > 0) {
                    HaRvBrowser.this.findViewById(R.id.noRecentRecords).setVisibility(
                            View.GONE);
                    mDirLstLv.setVisibility(View.VISIBLE);
                } else {
                    HaRvBrowser.this.findViewById(R.id.noRecentRecords).setVisibility(
                            View.VISIBLE);
                    mDirLstLv.setVisibility(View.GONE);
                }
            }

        });

        mDirLstLv.setOnItemClickListener((AdapterView.OnItemClickListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rvbrowser);
        // init reads the recent list from this factory, so it must be obtained before init runs.
        mDataF = ((HaApp) getApplication()).getDataFactory(this, true);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every return to the front re-runs the observer and picks up entries added
        // while another screen was shown.
        mDirAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mDirLstLv) {
            // setSelection itself calls notifyDataSetChanged before the new screen opens.
            mDirAdapter.setSelection(position);
            int contentIndex = mRecentLst.get(position).contentIndex;
            String nodeStr = mRecentLst.get(position).nameStr;
            Intent In = new Intent(this, HaItemContent.class);
            // The entry's contentIndex and nameStr travel to HaItemContent under these extra keys.
            In.putExtra("com.jx.healthaadvisor.contentIndex", contentIndex);
            In.putExtra("com.jx.healthaadvisor.contentName", nodeStr);
            startActivity(In);
            overridePendingTransition(R.anim.a2, R.anim.a1);
        }
    }

    class EditListenerClass implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HaRvBrowser.this);
            builder.setTitle("清空提示");
            builder.setMessage("你确定要清空所有记录吗？");
            // The positive button is labeled cancel and only dismisses; the negative button,
            // labeled clear, does the clearing.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("清空", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mDataF != null) {
                        // The refresh afterwards lets the observer show the no-records view once
                        // the factory has emptied the shared list.
                        mDataF.externClearRecent();
                        mDirAdapter.notifyDataSetChanged();
                    }
                }
            });
            AlertDialog noticeDialog = builder.create();
            noticeDialog.show();
        }

    }

}
