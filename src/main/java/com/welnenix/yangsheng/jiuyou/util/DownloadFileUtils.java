/*
 * Downloads one file from a URL into an "acupoint/download" folder on external storage after the
 * user confirms, then opens it as an Android package to install. downLoad shows the confirmation
 * dialog, and its download button calls updateFile. updateFile starts a worker thread that streams
 * the response to disk and shows progress in a notification. The worker reports the result to
 * mHandler with DOWN_OVER or DOWN_ERROR, and DOWN_OVER leads to installApk. The URL and target
 * file are fixed in the constructor, so each instance handles a single download.
 */
package com.welnenix.yangsheng.jiuyou.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.welnenix.yangsheng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileUtils {

    /**
     * Root of external storage with a trailing slash. It is declared before savePath so that it is
     * already initialised when savePath's initializer reads it.
     */
    public final String SDPath = Environment.getExternalStorageDirectory() + "/";

    private Context mContext;
    private String updateUrl;
    private String saveFileName;
    /**
     * Field initializers run before the constructor body, so the constructor can build
     * saveFileName from this path.
     */
    private String savePath = SDPath + "acupoint/download" + "/";
    private String fileName;

    /**
     * Message codes the worker thread sends to mHandler to report completion or failure.
     */
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    public DownloadFileUtils(Context context, String apkUrl) {
        this.mContext = context;
        this.updateUrl = apkUrl;
        this.fileName = getPostfix(apkUrl);
        this.saveFileName = savePath + fileName;

    }

    public String getPostfix(String apkUrl) {

        int start = apkUrl.lastIndexOf("/");

        char[] buf = apkUrl.toCharArray();

        return String.copyValueOf(buf, start + 1, buf.length - start - 1);
    }

    /**
     * Returns true only when external storage is MEDIA_MOUNTED, creating savePath if it is absent;
     * otherwise it shows a toast and returns false.
     */
    private boolean checkSoftStage() {
        boolean b = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = new File(savePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            b = true;
        } else {
            b = false;
            mToast("检测到手机没有存储卡,请安装了内存卡后再下载。");
        }

        return b;
    }

    /**
     * Nothing is downloaded until the positive button is pressed. The cancel button's listener is
     * empty, so pressing it only closes the dialog.
     */
    public void downLoad() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("下载");
        alertDialog.setIcon(R.drawable.downlaod_icon);
        alertDialog.setMessage("您将要下载安装的是 " + this.fileName);
        alertDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateFile();
                mToast("开始下载软件...");
            }
        });
        alertDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = alertDialog.create();
        ad.show();
    }

    /**
     * Shared between updateFile, which creates them on the calling thread, and the worker thread,
     * which posts progress and the final notification through them.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Returns 0 at once; the real outcome arrives later through mHandler.
     */
    public int updateFile() {
        int updateStatus = 0;


        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(this.fileName).setContentText("正在下载中...")
                .setSmallIcon(R.drawable.downlaod_icon);
        new Thread(new Runnable() {

            // The last progress milestone, advanced in steps of 5, used to limit how often the
            // notification is reposted.
            int downloadCount = 0;

            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(updateUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // A file left over from an earlier download with the same name is removed, so
                    // the new bytes replace it.
                    File ApkFile = new File(saveFileName);
                    if (ApkFile.exists()) {
                        ApkFile.delete();
                    }
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    while (true) {
                        int numread = is.read(buf);
                        count += numread;
                        // Float division keeps fractions: 51200 of 102400 bytes gives 0.5 * 100 =
                        // 50.
                        int progress = (int) (((float) count / length) * 100);
                        // read returns -1 at end of stream. At that point the progress bar is
                        // removed and the notification's tap action is set to open the saved file
                        // as a package. DOWN_OVER is then posted so the handler also starts
                        // installation directly.
                        if (numread <= 0) {
                            //下载完成通知安装
                            mBuilder.setContentText("下载完成！").setProgress(0, 0, false);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.parse("file://" + saveFileName.toString()), "application/vnd.android.package-archive");
                            PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent, 0);
                            mBuilder.setContentIntent(pending);
                            // Uses the same id as the progress updates, so it replaces that
                            // notification instead of adding one.
                            mNotifyManager.notify(10010, mBuilder.build());

                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                        // The first chunk always notifies and sets downloadCount to 5. After that,
                        // an update is sent only once progress exceeds downloadCount + 5, for
                        // example at 11 (then 10) and at 16 (then 15), so updates come about every
                        // 5 percent.
                        if (downloadCount == 0 || progress - 5 > downloadCount) {
                            downloadCount += 5;
                            mBuilder.setProgress(100, progress, false);
                            mNotifyManager.notify(10010, mBuilder.build());
                        }
                    }
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();

        return updateStatus;
    }

    public void mToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. The
     * instance must therefore be created on a thread with a Looper, such as the main thread, so
     * that toasts and startActivity run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OVER:
                    installApk();

                    break;
                case DOWN_ERROR:
                    Toast.makeText(mContext, "下载出错，请稍后再试！", Toast.LENGTH_SHORT).show();

                    break;
            }
        }

    };

    /**
     * Returns silently if the saved file is missing. FLAG_ACTIVITY_NEW_TASK lets startActivity
     * work when mContext is not an Activity.
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }


}
