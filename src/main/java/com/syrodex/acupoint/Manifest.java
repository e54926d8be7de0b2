/*
 * Defines the `JPUSH_MESSAGE` permission string constant for this package.
 */
package com.syrodex.acupoint;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syrodex.acupoint.permission.JPUSH_MESSAGE";
    }
}
