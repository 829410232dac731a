package com.tellatra.battery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
