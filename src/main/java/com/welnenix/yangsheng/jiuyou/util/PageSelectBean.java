package com.welnenix.yangsheng.jiuyou.util;

/**
 * One entry of the page selector of a thread (PageSelectAdapter): the page number shown and
 * whether it is the page chosen.
 */
public class PageSelectBean {

    private String mName;
    private boolean mCheck;

    public PageSelectBean(String name, boolean check) {
        mName = name;
        mCheck = check;
    }

    public String getName() {
        return mName;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }
}
