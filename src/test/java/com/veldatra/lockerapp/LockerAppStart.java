/*
 * Walks the app through a device-like start with no assertions, only printed output. It opens the
 * settings activity from a launcher intent and lists its preferences, then starts the service that
 * was asked for. It then marks the screen off, broadcasts that, and starts in turn each activity
 * the app asks for. The last started activity that did not finish is kept as the front one and
 * printed at the end.
 */
package com.veldatra.lockerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.veldatra.lockbase.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: the launcher opens the settings screen, the system starts
 * the service it asks for, the screen goes off, and the activities that the app then asks for
 * start. Run with: mvn -B test -Dtest=LockerAppStart
 */
@RunWith(RobolectricTestRunner.class)
public class LockerAppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SettingActivity.class);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
		System.out.println("Settings screen:");
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference p = screen.getPreference(i);
			System.out.println("  " + p.getTitle() + (p instanceof CheckBoxPreference
					? ": " + (((CheckBoxPreference) p).isChecked() ? "on" : "off") : ""));
		}

		// This is the first service started since the app came up; if none was started the intent
		// is null and the next line fails.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		Class<?> serviceClass = Class.forName(serviceIntent.getComponent().getClassName());
		// Flags 0 and start id 1 match a first start.
		Robolectric.buildService(serviceClass.asSubclass(Service.class), serviceIntent).create()
				.startCommand(0, 1);
		System.out.println("Service started: " + serviceClass.getSimpleName());

		// Interactive is set to false before the broadcast, so a receiver that checks the power
		// state also sees the screen as off.
		shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIsInteractive(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen off");

		Activity front = settings;
		Intent next;
		// Starts recorded on the application are drained before those of the front activity, and
		// an activity that finishes at once never becomes the front one.
		while ((next = shadowOf(app).getNextStartedActivity()) != null
				|| (next = shadowOf(front).getNextStartedActivity()) != null) {
			Class<?> activityClass = Class.forName(next.getComponent().getClassName());
			Activity started = Robolectric.buildActivity(activityClass.asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("Started " + activityClass.getSimpleName()
					+ (started.isFinishing() ? " (finished)" : ""));
			if (!started.isFinishing()) {
				front = started;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("In front: " + front.getClass().getName());
	}
}
