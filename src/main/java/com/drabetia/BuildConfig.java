package com.drabetia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
