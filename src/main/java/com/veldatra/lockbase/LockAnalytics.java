/*
 * Static helpers that send MobclickAgent events, each tagged with the app's package name. Only
 * startLock limits how often its event is sent, using the private "analytics" preference file.
 */
package com.veldatra.lockbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.umeng.analytics.MobclickAgent;

public final class LockAnalytics {
	public static void openLock(Context context) {

		MobclickAgent.onEvent(context, "OpenLock", context.getPackageName());

	}

	public static void startLock(Context context) {
		Time time = new Time("GMT+8");
		time.setToNow();

		// Only the day of the year (0 to 365) in GMT+8 is kept. With 41 saved and today 41,
		// nothing is sent; the default -1 makes the first call send.
		int currentDay = time.yearDay;

		SharedPreferences sharedPref = context.getSharedPreferences(
				"analytics", Context.MODE_PRIVATE);

		int savedDay = sharedPref.getInt("Day", -1);

		if (currentDay != savedDay) {
			MobclickAgent.onEvent(context, "StartLock", context.getPackageName());

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt("Day", currentDay);
			editor.commit();
		}

	}

	public static void gotoSetting(Context context) {

		MobclickAgent.onEvent(context, "LockMenu", context.getPackageName());

	}

	public static void clickDiy(Context context) {

		MobclickAgent.onEvent(context, "ClickDiy", context.getPackageName());

	}
}
