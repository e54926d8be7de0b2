/*
 * Shows a full-screen loading screen while first-launch resources are assembled, then reports the
 * outcome to the activity that started it. The launch intent's mode extra picks the background
 * image. After a 500 ms delay, a handler message runs combFiles, sets RESULT_OK or RESULT_CANCELED
 * (with a centered toast on failure), and finishes with a custom transition. combResouceFiles
 * joins raw resources into one destination file, after checking the directory and free space, and
 * deletes the partial output on any error. Static destination path and name fields start from
 * external-storage defaults and can be replaced through the setters.
 */
package com.jx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.other.jx.R;
import com.other.utils.ShareConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于整理第一次启动的资源
 * 
 */

@Deprecated
public class HaResouceComb extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key read in onCreate; its int value is one of the MODE_ constants and selects
     * both the background and the mode passed to combFiles.
     */
    public static final String mRunMode = "com.jx.healthaadvisor.combmode";
    private Handler mHandler = null;
    /**
     * Set from the launch intent; it stays MODE_FROM_LAUNCHER when the extra is absent.
     */
    int mCurrMode = 0;
    public static final int MODE_FROM_LAUNCHER = 0;
    public static final int MODE_FROM_JIUADVISOR = 1;
    public static final int MODE_FROM_XUEWEI = 2;

   //这里的写死资源路径和名称，尽量保持与主应用中的信息一直，但也可以不同
   //如果不一样，就必须在主应用中指定信息，通过setXXXPathAndName函数设置
    public static String sJldesPath = Environment.getExternalStorageDirectory()
            + "/healthAdvisor";
    /**
     * Built once at class load from the default path, so changing sJldesPath alone does not update
     * this name; setJlPathAndName sets both together.
     */
    public static String sJldesName = sJldesPath + "/JL_DATA.bin";
    public static String sExdesPath = Environment.getExternalStorageDirectory()
            + "/HealthAdvisor";
    /**
     * Same rule as the JL pair: set once at class load, and replaced together with sExdesPath only
     * by setExPathAndName.
     */
    public static String sExdesName = sExdesPath + "/clue_bb.mp3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loadresouce);
        // Only the two non-launcher modes change the background; any other value, including the
        // default 0, keeps the layout's own background.
        mCurrMode = getIntent().getIntExtra(mRunMode, MODE_FROM_LAUNCHER);
        if (mCurrMode == MODE_FROM_JIUADVISOR) {
            RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.loadresouce);
            rLayout.setBackgroundResource(R.drawable.jiuadvisor_loading);
        } else if (mCurrMode == MODE_FROM_XUEWEI) {
            RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.loadresouce);
            rLayout.setBackgroundResource(R.drawable.xuewei_loading);
        }
        // The handler is created on the main thread, so the combining work in handleMessage also
        // runs on the UI thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // msg.what is never inspected, so the delayed message with what 2, or any other
                // message sent here, runs the combine.
                synchronized (HaResouceComb.this) {
                    Log.v("HaResouceComb", "new CountDownTimer onTick");
                    boolean bresult = combFiles(HaResouceComb.this, mCurrMode);
                    // The result code is set before finish so the caller's onActivityResult sees
                    // RESULT_CANCELED on failure and RESULT_OK on success.
                    if (!bresult) {
                        Toast toast = Toast.makeText(HaResouceComb.this,
                                getResources().getString(R.string.combresouce_lost),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        HaResouceComb.this.setResult(RESULT_CANCELED);
                    } else {
                        HaResouceComb.this.setResult(RESULT_OK);
                    }
                    finish();
                    // The transition override must follow finish directly to apply to this exit.
                    HaResouceComb.this.overridePendingTransition(R.anim.a2,
                            R.anim.a1);
                }
            }
        };
        // 延迟500ms后开始合并资源
        mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 500);
        Log.v("HaResouceComb", "new CountDownTimer");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving before a result is set; every other
        // key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回键, 什么也不做
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns true exactly when the file at HAConfigUtil.AJZBB_DATA_FILEPATH exists, whatever act
     * and mode are.
     */
    public static boolean existResouce(Activity act, int mode) {
        File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean combFiles(Activity act, int mode) {
        return false;
    }

    /**
     * Writes the raw resources into desName in array order as a plain byte concatenation. Returns
     * true only if the directory exists or could be created, at least 15 MB are free, and every
     * read, write and the close succeed. An empty array produces an empty file and true.
     */
    public static boolean combResouceFiles(Activity act, int[] resouceId,
            String desPath, String desName) {

        InputStream in = null;
        FileOutputStream fo = null;
        boolean bresult = true;
        int readLen = 0;
        // One 4 KB buffer is reused for every resource.
        byte[] buff = new byte[4096];

        File fPath = new File(desPath);
        // mkdirs also creates missing parents; on failure it returns false before any file is
        // opened, so there is nothing to delete.
        if (!fPath.exists()) {
            boolean res = fPath.mkdirs();
            if (!res) {
                Log.v("mkdir", "fail");
                bresult = false;
                return bresult;
            }
        }

        // Free space is available blocks times block size. With 4096-byte blocks, the
        // 15,728,640-byte floor needs at least 3840 available blocks. blockSize is a long, so the
        // product does not overflow int.
        StatFs stat = new StatFs(desPath);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        if (availableBlocks * blockSize < 1024 * 1024 * 15) {// 低于15M不再执行
                                                           
            bresult = false;
            return bresult;
        }

        try {
            // Opening truncates any existing file at desName; if it cannot be opened, the
            // FileNotFoundException below marks failure.
            fo = new FileOutputStream(desName);
            if (fo == null) {
                return bresult;
            }
            for (int j = 0; j < resouceId.length; j++) {
                in = act.getResources().openRawResource(resouceId[j]);
                try {
                    // Copies in chunks until read returns -1 at the end of the resource.
                    while ((readLen = in.read(buff)) != -1) {
                        fo.write(buff, 0, readLen);
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read or write error stops before the remaining resources; the partly
                    // written file is removed further down.
                    bresult = false;
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
                in = null;
            }

            // A failed close also counts as failure, because buffered bytes may not have reached
            // the file.
            try {
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
                bresult = false;
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            bresult = false;
        }

        // Deleting on failure means no truncated output is left at desName.
        if (!bresult) {// 出错后删除文件
            File fFile = new File(desName);
            if (fFile.exists()) {
                fFile.delete();
            }
        }
        return bresult;
    }

    /**
     * Path and name are replaced together; the caller must keep the name inside the path, since
     * nothing derives one from the other.
     */
    public static void setJlPathAndName(String jlPath, String jlName) {
        sJldesPath = jlPath;
        sJldesName = jlName;
    }

    /**
     * Unlike the other setters, this writes the shared ShareConstants fields rather than fields of
     * this class.
     */
    public static void setXwPathAndName(String xwPath, String xwName) {
        ShareConstants.sXwdesPath = xwPath;
        ShareConstants.sXwdesName = xwName;
    }

    public static void setExPathAndName(String exPath, String exName) {
        sExdesPath = exPath;
        sExdesName = exName;
    }

   
}
