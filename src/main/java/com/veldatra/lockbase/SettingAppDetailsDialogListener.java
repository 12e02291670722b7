/*
 * Cancel handler for SettingActivity's local-language launcher dialog: opens the details page of
 * the default home package, sets launcherDialogPending for onResume, then cancels the dialog.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class SettingAppDetailsDialogListener implements View.OnClickListener {
	final SettingActivity activity;
	private final Dialog dialog;

	SettingAppDetailsDialogListener(SettingActivity activity, Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		SettingActivity.showInstalledAppDetails(activity,
				activity.defaultLauncherPackage);
		activity.launcherDialogPending = true;
		if (dialog != null)
			dialog.cancel();
	}
}
