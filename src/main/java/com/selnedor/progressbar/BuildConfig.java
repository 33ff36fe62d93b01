package com.selnedor.progressbar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.selnedor.calculator";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "calculator";
    public static final int VERSION_CODE = 34608;
    public static final String VERSION_NAME = "3.7.7";
}
