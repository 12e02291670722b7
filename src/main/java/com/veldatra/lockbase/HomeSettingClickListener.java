/*
 * Click handler for LockHomeSettingActivity's default-launcher preference: it shows the launcher
 * dialog only when a default home is set, and reports the click as handled.
 */
package com.veldatra.lockbase;

import android.preference.Preference;

final class HomeSettingClickListener implements Preference.OnPreferenceClickListener {
	final LockHomeSettingActivity activity;

	HomeSettingClickListener(LockHomeSettingActivity activity) {
		super();
		this.activity = activity;
	}	


	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (activity.defaultLauncherPreference == preference) {
			if (activity.isSetDefaultLauncher(activity))
				activity.showLauncherDialog();
			return true;
		}
		return false;
	}
}
