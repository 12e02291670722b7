/*
 * Forwards debug and info messages to the Android log only while the logging switch kept by
 * PrefsUtil is on.
 */
package com.veldatra.advert;

import android.util.Log;

/**
 * 内部的简单的Log包装类，根据设置决定是否输出log。
 * 
 */
public final class AdvertLog {

  public static void d(String tag, String msg) {
    if (PrefsUtil.isLogEnabled()) {
      Log.d(tag, msg);
    }
  }

  public static void i(String tag, String msg) {
    if (PrefsUtil.isLogEnabled()) {
      Log.i(tag, msg);
    }
  }

}
