/*
 * Wraps the private "advert_service" SharedPreferences file with string and long accessors, and
 * holds a process-wide log switch. Each put uses commit, so it blocks until the value is written,
 * and getLong reads a missing key as 0.
 */
package com.veldatra.advert;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本库自己的配置存储，以及Log开关。
 * 
 */
final class PrefsUtil {

  /**
   * This is volatile so that a change made on one thread is seen by threads that check it before
   * logging.
   */
  private static volatile boolean logEnabled = false;

  public static SharedPreferences getPreferences(Context ctx) {
    return ctx.getSharedPreferences("advert_service", Context.MODE_PRIVATE);
  }

  public static String getString(Context ctx, String key, String defValue) {
    return getPreferences(ctx).getString(key, defValue);
  }

  public static void putString(Context ctx, String key, String value) {
    getPreferences(ctx).edit().putString(key, value).commit();
  }

  public static long getLong(Context ctx, String key) {
    return getPreferences(ctx).getLong(key, 0);
  }

  public static void putLong(Context ctx, String key, long value) {
    getPreferences(ctx).edit().putLong(key, value).commit();
  }

  public static boolean isLogEnabled() {
    return logEnabled;
  }

  public static void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }

}
