package com.soltetix.w23android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
