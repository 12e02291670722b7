/*
 * Updates the shared HitColorScene's battery level, charging flag, temperature and condition from
 * system and weather broadcasts, then asks it to redraw. While the screen is off, battery, power
 * and time-tick events still store their state but skip the redraw, so the screen-on broadcast
 * later draws the stored values. Unrecognised actions return without changing anything.
 */
package com.veldatra.lockerapp.hitcolor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.Log;

final class BatteryAndWeatherReceiver extends BroadcastReceiver {
	final HitColorScene renderer;

	BatteryAndWeatherReceiver(HitColorScene renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		Log.v("cooooo", "pm.isScreenOn()=" + pm.isScreenOn());
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			if (level != renderer.batteryLevel) {
				renderer.batteryLevel = level;
			}
			// Charging and full both count as charging; any other status, including the default 1
			// used when the extra is absent, returns before the redraw.
			switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1)) {
			case BatteryManager.BATTERY_STATUS_CHARGING:// 2
			case BatteryManager.BATTERY_STATUS_FULL:// 5
				renderer.charging = true;
				if (!pm.isScreenOn()) {
					return;
				}
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:// 3
				renderer.charging = false;
				if (!pm.isScreenOn()) {
					return;
				}
				break;
			default:
				return;
			}
		} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			renderer.charging = false;
			if (!pm.isScreenOn()) {
				return;
			}
		} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
			renderer.charging = true;
			if (!pm.isScreenOn()) {
				return;
			}
		} else if (action.equals(Intent.ACTION_TIME_TICK)) {
			if (!pm.isScreenOn()) {
				return;
			}
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// only a redraw is needed
		} else if (action
				.equals("com.cooee.ConsolveWeather.data.action.update_result")) {
			// Weather fields change only when result is OK, yet a redraw is requested either way.
			if (intent.getStringExtra("result").equals("OK")) {
				renderer.temperature = intent.getIntExtra("T0_tempc_now", 0);
				renderer.condition = intent.getStringExtra("T0_condition");
			}
		} else {
			return;
		}
		renderer.mRequestRendering();
	}
}
