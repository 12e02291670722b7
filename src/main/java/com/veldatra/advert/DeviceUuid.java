/*
 * Derives a stable UUID string from the device's Android ID.
 */
package com.veldatra.advert;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 得到设备的UUID
 * 
 */
final class DeviceUuid {

  /**
   * 由Android ID生成UUID。
   * 
   * @param context
   *            上下文环境
   * @return UUID字符串
   */
  public static String getMyUUID(Context context) {
    // 拼接空串，android id为null时也能得到字符串
    final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Both halves use the same hash, so one Android ID always gives the same UUID; the int hash is
    // sign-extended to fill each long.
    UUID deviceUuid = new UUID(androidId.hashCode(), androidId.hashCode());
    String uuid = deviceUuid.toString();
    return uuid;
  }

  public synchronized static String id(Context context) {

    // 得到UUID
    return getMyUUID(context);
  }

}
