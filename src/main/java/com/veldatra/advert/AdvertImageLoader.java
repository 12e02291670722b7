/*
 * Gives callers the stored advert image and starts AdImageDownloader on a new thread when no check
 * has been made today; the static fields are the locks and flag that class shares with it.
 */
package com.veldatra.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;

/**
 * 图片加载器。
 * 
 */
final class AdvertImageLoader {

  Context context;

  public AdvertImageLoader(Context c) {
    this.context = c.getApplicationContext();
  }

  public final void checkAdImageUpdate() {
    boolean needUpdate = false;

    // The default of eight zeros never matches a formatted date, so a first call always starts a
    // download.
    String date = PrefsUtil.getString(context, "image_date", "00000000");
    AdvertLog.d("AdvertImage", "image_date=" + date);
    String now = DateFormat.format("yyyyMMdd", new Date()).toString();
    if (date.equals(now)) {
      AdvertLog.d("AdvertImage", "not need update image");
      needUpdate = false;
    } else {
      AdvertLog.d("AdvertImage", "need update image");
      needUpdate = true;
    }

    if (needUpdate) {
      downloadAdImage();
    }
  }


  public final void downloadAdImage() {
    Thread downThread = new Thread(new AdImageDownloader(this));
    downThread.start();
  }

  public final Bitmap peekAdvertImage() {
    Bitmap bm = null;
    File file = context.getFileStreamPath("ad_image.png");
    if (file.exists()) {
      // Decoded under fileLock so the downloader cannot delete or replace the file mid-read; a
      // missing file returns null.
      synchronized (fileLock) {
        bm = BitmapFactory.decodeFile(file.getAbsolutePath());
      }
    }
    return bm;
  }

  static volatile boolean updating = false;
  static Object updateLock = new Object();
  static final Object fileLock = new Object();

}
