package com.tallevio.prismandroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normetec.prismandroid.cd22";
  public static final String BUILD_TYPE = "release";
  public static final String COLLECTIVITE = "cd22";
  public static final String FLAVOR = "cd22";
  public static final int VERSION_CODE = 58061;
  public static final String VERSION_NAME = "5.8.061";
  public static final int COMPILE_SDK_VERSION = 37;
}
