/*
 * Public entry points for the host app: launch counting, log switching, advert image access and
 * opening the UiCenter. Analytics events go through MobclickAgent, each with a map holding only
 * the calling package name. Image calls build a fresh AdvertImageLoader per call, relying on its
 * static lock and flag to keep downloads single. The UiCenter address used for the web fallback is
 * the one AdImageDownloader last saved from the server.
 */
package com.veldatra.advert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.DateFormat;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 服务接口类，供外部调用。
 * 
 */
public final class AdvertService {

  /**
   * 启动统计。记录首次启动日期和当日启动日期。
   * 
   * @param ctx
   *            上下文环境
   */
  public static void checkActiveState(Context ctx) {

    SharedPreferences sp = PrefsUtil.getPreferences(ctx);

    // 当前日期
    String curDate = DateFormat.format("yyyyMMdd", new Date()).toString();

    // 创建传递参数
    String currentPackageName = ctx.getPackageName();
    HashMap<String, String> params = createPackageParams(currentPackageName);

    // 首次启动
    String newUseDate = PrefsUtil.getString(ctx, "new_user_date", "");
    // Empty means no first-launch date was ever saved, so the new-user event fires once; on that
    // same first launch the daily check below also fires, as no active date exists yet.
    if (newUseDate.equals("")) {
      SharedPreferences.Editor e = sp.edit();
      e.putString("new_user_date", curDate);
      e.commit();

      AdvertLog.i("AdvertService", "onEvent.CANewUser,pkg=" + currentPackageName + ",curDate=" + curDate);
      MobclickAgent.onEvent(ctx, "CANewUser", params);
    }

    // 当日首次启动
    String actvieUserDate = sp.getString("active_user_date", "");
    // Comparing with today's yyyyMMdd string makes the active-user event fire on the first launch
    // after the date changes, and not again that day.
    if (!actvieUserDate.equals(curDate)) {
      SharedPreferences.Editor e = sp.edit();
      e.putString("active_user_date", curDate);
      e.commit();

      AdvertLog.i("AdvertService", "onEvent.CAActiveUser,pkg=" + currentPackageName + ",curDate=" + curDate);
      MobclickAgent.onEvent(ctx, "CAActiveUser", params);
    }
  }

  /**
   * A new map per call, so events never share a mutable parameter map.
   */
  private static HashMap<String, String> createPackageParams(String packageName) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("packageName", packageName);
    return params;
  }

  /**
   * 开启或关闭Log输出。
   * 
   * @param enabled
   *            是否开启
   */
  public static void setLogEnabled(boolean enabled) {
    PrefsUtil.setLogEnabled(enabled);
  }

  /**
   * 查询Log的开启状态
   * 
   * @return 返回是否开启
   */
  public static boolean isLogEnabled() {
    return PrefsUtil.isLogEnabled();
  }

  /**
   * 检查是否需要更新广告图片
   * 
   * @param context
   *            上下文环境
   */
  public static void checkAdvertUpdate(Context context) {
    AdvertImageLoader loader = new AdvertImageLoader(context);
    loader.checkAdImageUpdate();
  }

  /**
   * 得到广告图片。
   * 
   * @param context
   *            上下文环境
   * @return 广告图片
   */
  public static Bitmap getAdvertImage(Context context) {
    AdvertImageLoader loader = new AdvertImageLoader(context);
    Bitmap bm = loader.peekAdvertImage();

    // No downloaded image yet: a download starts in the background and the bundled drawable named
    // content_advert is returned; the new image is seen on a later call.
    if (bm == null) {
      // 若无，返回静态资源，同时下载广告图片
      loader.downloadAdImage();

      // 获得内置广告图片
      BitmapDrawable bd = null;
      int rid = context.getResources().getIdentifier("content_advert", "drawable", context.getPackageName());
      bd = (BitmapDrawable) context.getResources().getDrawable(rid);

      bm = bd.getBitmap();

    } else {
      // 若有，检查更新
      loader.checkAdImageUpdate();
    }

    return bm;
  }

  /**
   * 统计进入SettingActivity事件。
   * 
   * @param context
   *            上下文环境
   */
  public static void eventEnterSetting(Context context) {
    String currentPackageName = context.getPackageName();

    // 创建统计参数
    HashMap<String, String> params = createPackageParams(currentPackageName);

    AdvertLog.i("AdvertService", "onEvent.CAEnterSetting,pkg=" + currentPackageName);
    MobclickAgent.onEvent(context, "CAEnterSetting", params);
  }

  /**
   * 跳转到UiCenter,并作相应的统计。
   * 
   * @param context
   *            上下文环境
   */
  public static void gotoUiCenter(Context context) {
    String currentPackageName = context.getPackageName();

    // 创建统计参数
    HashMap<String, String> params = createPackageParams(currentPackageName);

    // 统计进入Uicenter
    AdvertLog.i("AdvertService", "onEvent.CAGotoUICenter,pkg=" + currentPackageName);
    MobclickAgent.onEvent(context, "CAGotoUICenter", params);

    // 获取语言国家标志(如 en_US, zh_CN)
    Locale locale = context.getResources().getConfiguration().locale;
    // Joins language and country codes with an underscore, giving for example zh_CN.
    String language = locale.getLanguage() + "_" + locale.getCountry();

    Intent intent = new Intent("com.veldatra.uicenter.MAIN");
    intent.putExtra("from", currentPackageName);
    intent.putExtra("language", language);

    PackageManager pm = context.getPackageManager();
    // If an activity resolves the UiCenter action, the app is opened; otherwise the page is opened
    // in a viewer through ACTION_VIEW.
    if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {

      // 统计进入Uicenter应用
      AdvertLog.i("AdvertService", "onEvent.CAGotoApkUICenter,from=" + currentPackageName + ",lang=" + language);
      MobclickAgent.onEvent(context, "CAGotoApkUICenter", params);

      context.startActivity(intent);

    } else {

      // Falls back to a built-in address when the downloader has never saved one.
      String mUicenterUrl = PrefsUtil.getString(context, "uicenter_url",
          "http://www.launcher.example/php/pnet/portal/international/index.php");
      AdvertLog.i("AdvertService", "uicenterUrl=" + mUicenterUrl);

      // 进入Uicenter网页
      StringBuilder urlParams = new StringBuilder(mUicenterUrl);
      // from and language are added as query parameters, the same values the app intent carries as
      // extras.
      urlParams.append("?from=").append(currentPackageName);
      urlParams.append("&language=").append(language);
      String url = urlParams.toString();
      Uri uri = Uri.parse(url);

      Intent in = new Intent(Intent.ACTION_VIEW, uri);

      // 统计进入Uicenter网页
      AdvertLog.i("AdvertService", "onEvent.CAGotoWebUICenter,from=" + currentPackageName + ",lang=" + language);
      MobclickAgent.onEvent(context, "CAGotoWebUICenter", params);

      context.startActivity(in);
    }

  }

}
