/*
 * Exposes the app's JPush message permission name as a constant.
 */
package com.welnenix.yangsheng;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.welnenix.yangsheng.permission.JPUSH_MESSAGE";
    }
}
