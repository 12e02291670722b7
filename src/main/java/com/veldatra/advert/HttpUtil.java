/*
 * Sends JSON POST requests and downloads files over HttpURLConnection, and does not try at all
 * when the device has no connected network. setContext must run first, because isNetworkAvailable
 * reads the stored context on every call. Both public methods open their connection through open,
 * which sets 10-second connect and read timeouts. They drain the response through copy and
 * disconnect in a finally block on every path after the connection is opened. An IOException is
 * logged through AdvertLog and becomes a null or false result rather than being thrown.
 */
package com.veldatra.advert;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具，经由HttpURLConnection，因此遵从Java的代理设置。
 * 
 */
final class HttpUtil {

  /**
   * Holds the application context derived from whatever setContext received. It stays null until
   * setContext runs.
   */
  private static Context context;

  public static void setContext(Context c) {
    context = c.getApplicationContext();
  }

  /**
   * Returns true only when there is an active network and it reports connected. A null
   * NetworkInfo, meaning no active network, counts as unavailable.
   */
  private static boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  private static HttpURLConnection open(String url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(10000);
    conn.setReadTimeout(10000);
    return conn;
  }

  /**
   * Reads in 4096-byte chunks until read returns -1, then closes both streams. The caller
   * therefore hands ownership of both streams to this method.
   */
  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[4096];
    int length;
    while ((length = in.read(buffer)) != -1) {
      out.write(buffer, 0, length);
    }
    in.close();
    out.close();
  }

  /**
   * 以POST方式发送参数。
   * 
   * @return 返回200时为{内容, 状态码}；其他状态码时只有状态码；请求失败或无网络时为null
   */
  public static String[] post(String url, String params) {
    // With no network the method returns null without opening a connection, the same result as a
    // failed request.
    if (!isNetworkAvailable()) {
      return null;
    }
    HttpURLConnection conn = null;
    try {
      conn = open(url);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      OutputStream out = conn.getOutputStream();
      out.write(params.getBytes("UTF-8"));
      out.close();

      // Any status other than 200, including other 2xx codes, returns a one-element array holding
      // only the code, for example {"404"}. Callers can tell the cases apart by the array's
      // length.
      int status = conn.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        return new String[] { String.valueOf(status) };
      }
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      copy(conn.getInputStream(), body);
      return new String[] { body.toString("UTF-8"), String.valueOf(status) };
    } catch (IOException e) {
      AdvertLog.d("HttpUtil", "post failed: " + e);
      return null;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * 下载文件并保存到指定路径。
   * 
   * @return 是否下载成功
   */
  public static boolean downloadFile(String url, String path) {
    if (!isNetworkAvailable()) {
      return false;
    }
    HttpURLConnection conn = null;
    try {
      conn = open(url);
      // The status is checked before the FileOutputStream is created, so a non-200 answer leaves
      // any existing file at path untouched.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return false;
      }
      copy(conn.getInputStream(), new FileOutputStream(path));
      return true;
    } catch (IOException e) {
      AdvertLog.d("HttpUtil", "download failed: " + e);
      return false;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

}
