package com.welnenix.yangsheng.jiuyou.util;

/**
 * Told whether deleting a thread on the forum server worked.
 */
public interface OnDeleteListener {
    void onSuccess();

    void onFail();
}
