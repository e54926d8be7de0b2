/*
 * Holds the custom permission name used for push messages.
 */
package com.jx;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jx.permission.JPUSH_MESSAGE";
    }
}
