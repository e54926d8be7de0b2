package com.jx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
