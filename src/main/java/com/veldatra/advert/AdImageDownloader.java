/*
 * Downloads the advert image on a background thread: run asks the data service for the image
 * address, target page and timestamp, then fetches the image into a temporary file and swaps it in
 * as the image AdvertImageLoader serves. It shares the static updating flag with AdvertImageLoader
 * so only one download runs at a time. It also shares fileLock, so the swap and image decoding
 * don't overlap. Preferences carry state between runs: the stored timestamp goes with the next
 * request, and the stored date stops further checks that day.
 */
package com.veldatra.advert;

import java.io.File;
import java.util.Date;

import android.content.Context;
import android.text.format.DateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载广告图片的任务。
 * 
 */
final class AdImageDownloader implements Runnable {

  final AdvertImageLoader imageLoader;

  private long timestamp = 0;
  private String imageUrl = "";
  private String targetUrl = "";

  AdImageDownloader(AdvertImageLoader l) {
    this.imageLoader = l;
  }

  @Override
  public final void run() {

    // Test and set under updateLock, so a second thread started while one is working returns at
    // once instead of downloading twice.
    synchronized (AdvertImageLoader.updateLock) {
      if (AdvertImageLoader.updating) {
        return;
      }
      AdvertImageLoader.updating = true;
    }

    // 取得广告信息
    boolean ok = fetchAdInfo();

    if (ok) {

      // 保存uicenter的url
      PrefsUtil.putString(this.imageLoader.context, "uicenter_url", this.targetUrl);

      // 保存广告
      HttpUtil.setContext(imageLoader.context);
      ok = HttpUtil.downloadFile(imageUrl, imageLoader.context.getFileStreamPath("temp_image.png").getAbsolutePath());
      if (ok) {
        AdvertLog.d("AdvertImage", "download image succeed");
      } else {
        AdvertLog.d("AdvertImage", "download image failed");
      }

      // The timestamp is stored only after a good download, so a failed one leaves the old value
      // and the next request asks again.
      if (ok) {
        // 保存时间戳
        PrefsUtil.putLong(this.imageLoader.context, "config_time_stamp", this.timestamp);

        // 将下载好的图片临时文件重命名，作为正式的广告图使用
        synchronized (AdvertImageLoader.fileLock) {
          File oldFile = this.imageLoader.context.getFileStreamPath("ad_image.png");
          oldFile.delete();
          File tmpFile = this.imageLoader.context.getFileStreamPath("temp_image.png");
          tmpFile.renameTo(oldFile);
        }
      }
    }

    // 保存当前日期,表示今天已检查过广告图
    Context c = this.imageLoader.context;
    String date = DateFormat.format("yyyyMMdd", new Date()).toString();
    PrefsUtil.putString(c, "image_date", date);

    synchronized (AdvertImageLoader.updateLock) {
      AdvertImageLoader.updating = false;
    }
  }

  private boolean fetchAdInfo() {

    boolean retval = false;

    long previousTs = PrefsUtil.getLong(this.imageLoader.context, "config_time_stamp");
    AdvertLog.d("AdvertImage", "downimg,timestamp=" + previousTs);

    Context c = this.imageLoader.context;
    String params = ParamsBuilder.getAdImageParams(c, previousTs);

    HttpUtil.setContext(c);
    String dataUrl = "https://uifolder.example/service/pui/ServicesEngine/DataService";
    String[] resultArr = HttpUtil.post(dataUrl, params);

    // A usable reply needs at least two array entries; only entry 0, the JSON body, is read here.
    if (resultArr == null) {
      AdvertLog.d("AdvertImage", "result=null");
    } else if (resultArr.length <= 1) {
      AdvertLog.d("AdvertImage", "resultArr.len=" + resultArr.length);
    } else {
      String content = resultArr[0];
      AdvertLog.d("AdvertImage", "content=" + content);

      try {
        // 解析服务器端返回的JSON文本
        JSONObject json = new JSONObject(content);

        // 取得返回值
        long retcode = json.getLong("retcode");

        // 取得时间戳和地址
        if (retcode == 0) {
          this.timestamp = json.getLong("timestamp");
          this.imageUrl = json.getString("imgurl");
          this.targetUrl = json.getString("url");
          AdvertLog.d("AdvertImage", "ts=" + this.timestamp + ",imgurl=" + this.imageUrl + ",url="
              + this.targetUrl);
          retval = true;
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return retval;
  }

}
