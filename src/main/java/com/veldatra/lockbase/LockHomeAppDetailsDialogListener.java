/*
 * Button handler for a LockHomeSettingActivity dialog: opens the system details page for
 * defaultLauncherPackage, sets launcherDialogPending, then cancels the dialog when one was
 * supplied.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class LockHomeAppDetailsDialogListener implements View.OnClickListener {
	final LockHomeSettingActivity activity;
	private final Dialog dialog;

	LockHomeAppDetailsDialogListener(LockHomeSettingActivity activity,
			Dialog dialog) {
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
