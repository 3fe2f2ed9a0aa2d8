/*
 * Holds compile-time constants for a release build. Every field is static final with a literal
 * value, so javac copies each value into any class that reads it.
 */
package com.zendador.ybrenstore;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zendador.ybrenstore";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 184;
    public static final String VERSION_NAME = "6.9.7";
    public static final int REVISION = 1;
    public static final boolean FEATURE_FLAG = false;
    public static final String BUILD_TIME = "2021-09-13 13:06";
}
