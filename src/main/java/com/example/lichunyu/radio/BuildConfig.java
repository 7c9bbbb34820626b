package com.example.lichunyu.radio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lixiangdong.listenfmradio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.5.3";
  public static final boolean showInterstitialAd = false;
  public static final boolean showBannerView = true;
  public static final boolean showAdButton = false;
  public static final boolean showSplashAd = true;
  public static final boolean showRateButton = true;
  public static final boolean showComfirmBeforeDownloadAppOnSplashAdClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnBannerViewClick = false;
}
