package com.welnenix.yangsheng.jiuyou.util;

/**
 * One entry of a drop-down menu made by PopupWindowUtil: the name shown and a tag the click
 * handler tells the entries apart by.
 */
public class MenuItem {

    private String mTag;
    private String mName;

    public MenuItem(String tag, String name) {
        mTag = tag;
        mName = name;
    }

    /**
     * An entry told apart by its position only; its tag is null.
     */
    public MenuItem(String name) {
        this(null, name);
    }

    public String getTag() {
        return mTag;
    }

    public String getName() {
        return mName;
    }
}
