/*
 * Lets the user become a VIP either by going to the goods shop or by registering a nearby device.
 * The register path shows a wait dialog that can't be cancelled and creates an
 * OScanJDFMachineSerial with this activity as listener. Scan callbacks then drive the flow:
 * scanStart clears the found list, findDevice sends the first new device name to
 * WebService.setUseMachine on a background task, and scanOver reports when nothing was found. A
 * result of 0 marks the user as VIP; any other code is shown as error text.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.AllGoodsActivity;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.view.MyWaitDialog;

import java.util.ArrayList;

public class BecomeVIPActivity extends Base2Activity implements View.OnClickListener,
        OScanJDFMachineSerial.scanJDFListener {
    private Button buyVIP;
    private Button openVIP;
    private MyWaitDialog mWaitDialog = null;
    private OScanJDFMachineSerial mScanJDF = null;
    /**
     * Device names seen in the current scan; used to skip repeats and to tell at scan end whether
     * anything was found.
     */
    private ArrayList<String> mBleList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView2(R.layout.activity_become_vip);
        this.initUI();
    }

    private void initUI() {
        this.setCaption(R.string.apply_vip);
        buyVIP = (Button) this.findViewById2(R.id.btn_buyvip_become_vip);
        buyVIP.setOnClickListener(this);
        openVIP = (Button) this.findViewById2(R.id.btn_openvip_become_vip);
        openVIP.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buyvip_become_vip: {
                Intent intent = new Intent(BecomeVIPActivity.this, AllGoodsActivity.class);
                this.startActivity(intent);
                // Finishing means the back key in the shop does not return here.
                BecomeVIPActivity.this.finish();
                break;
            }
            case R.id.btn_openvip_become_vip: {
                this.setVIP();
            }
            default:
                break;
        }
    }

    private void setVIP() {
        this.ShowWaitDialog();
        // Results of the scan arrive through the listener callbacks below.
        mScanJDF = new OScanJDFMachineSerial(this, this);
    }

    private void ShowWaitDialog() {
        // The dialog is created once and reused across attempts; it can't be cancelled, so the
        // user waits for the result.
        if (mWaitDialog == null) {
            mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
            mWaitDialog.setCancelable(false);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        mWaitDialog.show();
    }

    private void dismissWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void noBlueTooth() {
        showToast(R.string.no_bluetooth_func);
        dismissWaitDialog();
    }

    @Override
    public void findDevice(String name) {
        // Repeated names are ignored, and the first new name stops the scan, so a scan normally
        // sends one request.
        if (!mBleList.contains(name)) {
            mBleList.add(name);
            mScanJDF.stop();
            new BecomeVipTask().execute(name);
        }
    }

    private class BecomeVipTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            int result;
            try {
                result = WebService.setUseMachine(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes -102, which getErrorString turns into text like a server
                // code.
                result = -102;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissWaitDialog();
            if (result == 0) {
                MyApp.sUserInfo.setVIP();
                showToast(R.string.register_become_vip);
            } else {
                String msg = WebService.getErrorString(mContext, result);
                showToast(msg);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void scanOver() {
        // Only an empty list closes the dialog here; when a device was found, the task dismisses
        // it instead.
        if (mBleList.size() == 0) {
            dismissWaitDialog();
            showToast(R.string.register_no_find_jdf);
        }
    }

    @Override
    public void scanStart() {
        mBleList.clear();
    }

}
