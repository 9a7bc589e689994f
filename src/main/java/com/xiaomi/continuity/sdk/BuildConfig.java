package com.xiaomi.continuity.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.continuity.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String SERVICE_PACKAGE = "com.xiaomi.mi_connect_service";
  public static final int VERSION_CODE = 3001390;
  public static final String VERSION_NAME = "3.1.390.10.0922187";
  public static final String GIT_VERSION_CODE = "c0a6266";
  public static final String BUILDER = "build-agent";
}
