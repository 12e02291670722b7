/*
 * Builds the JSON body for the ad-image request. Every key of the ConfigLoader object is copied
 * first, then uuid, packagename, language and timestamp are put, so these four replace any config
 * key with the same name. A JSONException stops the filling, but whatever was put so far is still
 * returned.
 */
package com.veldatra.advert;

import android.content.Context;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成请求参数。
 * 
 */
final class ParamsBuilder {

  /**
   * 广告图片请求：配置文件的内容，加上设备ID、包名、语言和时间戳。
   */
  public static String getAdImageParams(Context ctx, long timestamp) {
    JSONObject params = new JSONObject();
    try {
      JSONObject config = ConfigLoader.getJsonObject(ctx);
      if (config != null) {
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          params.put(key, config.get(key));
        }
      }
      params.put("uuid", DeviceUuid.id(ctx));
      params.put("packagename", ctx.getPackageName());
      params.put("language", Locale.getDefault().toString());
      params.put("timestamp", timestamp);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return params.toString();
  }

}
