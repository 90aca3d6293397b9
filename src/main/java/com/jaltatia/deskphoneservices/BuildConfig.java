package com.jaltatia.deskphoneservices;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaltatia.deskphoneservices";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "412.0.40";
  public static final String BUILD_ID_DETAILED = "";
  public static final boolean FAKE_DESKPHONE_ENVIRONMENT = false;
}
