/*
 * Lets the user clear the current default home app and then pick this app's home activity. A click
 * on the "defaultLauncher" preference goes to HomeSettingClickListener. showLauncherDialog builds
 * the first dialog. On a later resume, launcherDialogPending decides whether the follow-up dialog
 * appears. isSetDefaultLauncher is the shared check for whether a default launcher is still set.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.veldatra.lockerapp.R;

import java.util.Locale;

/**
 * Lock-home settings: the default-launcher preference helps clear the current default home app,
 * so that LockHomeActivity can be chosen as home.
 */
public class LockHomeSettingActivity extends PreferenceActivity {
	Preference defaultLauncherPreference;
	/**
	 * Keeps the last default launcher found; a later null lookup leaves it unchanged.
	 */
	String defaultLauncherPackage = "";
	boolean launcherDialogPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.lockhome);
		defaultLauncherPreference = findPreference("defaultLauncher");
		defaultLauncherPreference
				.setOnPreferenceClickListener(new HomeSettingClickListener(this));
	}

	/**
	 * Checks whether a default launcher exists by treating a null from findDefaultLauncher as none
	 * set, and caches the package it finds.
	 */
	boolean isSetDefaultLauncher(Context context) {
		String launcherPackage = SettingActivity.findDefaultLauncher(context);
		if (launcherPackage != null) {
			defaultLauncherPackage = launcherPackage;
		}
		return launcherPackage != null;
	}

	private Dialog showSettingDialog(int layout) {
		Dialog dialog = new Dialog(this, R.style.setting_dialog_create);
		dialog.setContentView(View.inflate(this, layout, null));
		dialog.show();
		return dialog;
	}

	/**
	 * The same dialog as SettingActivity's; cancel opens the current launcher's details.
	 */
	void showLauncherDialog() {
		// getLanguage gives only the language code, so locales such as en_US and en_GB both pick
		// the English layout and listeners.
		boolean en = Locale.getDefault().getLanguage().equals("en");
		Dialog dialog = showSettingDialog(en ? R.layout.lockhome_activate_dialog_en
				: R.layout.lockhome_activate_dialog);
		dialog.findViewById(R.id.ok).setOnClickListener(
				en ? new SettingDialogOkListener(this, dialog)
						: new SettingLocalDialogOkListener(this, dialog));
		dialog.findViewById(R.id.cancel).setOnClickListener(
				en ? new LockHomeAppDetailsListener(this, dialog)
						: new LockHomeAppDetailsDialogListener(this, dialog));
	}

	/**
	 * Back from the app details with no default launcher left, the follow-up dialog asks to choose
	 * the lock's home.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs before the && so the cached package is refreshed on every resume, even
		// when no dialog is pending.
		if (!isSetDefaultLauncher(this) && launcherDialogPending) {
			boolean en = Locale.getDefault().getLanguage().equals("en");
			Dialog dialog = showSettingDialog(en ? R.layout.lockhome_activate_dialog_two_en
					: R.layout.lockhome_activate_dialog_two);
			dialog.findViewById(R.id.ok).setOnClickListener(
					en ? new SettingResumeDialogOkListener(this, dialog)
							: new SettingLocalResumeDialogOkListener(this, dialog));
			dialog.findViewById(R.id.cancel).setOnClickListener(
					en ? new SettingResumeDialogCancelListener(this, dialog)
							: new SettingLocalResumeDialogCancelListener(this, dialog));
			// Clearing the flag here shows the follow-up dialog once per request instead of on
			// every resume.
			launcherDialogPending = false;
		}
	}
}
