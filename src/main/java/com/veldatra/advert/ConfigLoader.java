/*
 * Reads config.ini from the app assets, parses it as JSON and keeps the result in a static field
 * for later calls.
 */
package com.veldatra.advert;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件加载器。
 * 
 */
final class ConfigLoader {

  /**
   * Copies the stream in 1024-byte chunks and decodes the bytes with the platform default charset;
   * a read error yields whatever was read so far.
   */
  private static String readStream(InputStream in) {

    ByteArrayOutputStream result = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int length = 0;

    try {
      while ((length = in.read(buffer)) != -1) {
        result.write(buffer, 0, length);
      }

      result.close();
      in.close();
    } catch (IOException e) {
    }

    return result.toString();
  }

  private static JSONObject loadJsonAsset(Context ctx, String fileName) {

    AssetManager am = ctx.getAssets();
    InputStream inputStream;
    try {
      inputStream = am.open(fileName);
      String json = readStream(inputStream);
      try {
        return new JSONObject(json);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static JSONObject cachedConfig = null;

  public static JSONObject getJsonObject(Context ctx) {

    // A failed load leaves the cache null, so the next call tries the asset again.
    if (cachedConfig == null) {
      cachedConfig = loadJsonAsset(ctx, "config.ini");
    }

    return cachedConfig;
  }

}
