package com.dalvatra;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
