/*
 * Closes the English follow-up dialog that LockHomeSettingActivity.onResume shows. Pressing cancel
 * therefore leaves the user on the settings screen without asking for a home app.
 */
package com.veldatra.lockbase;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class SettingResumeDialogCancelListener implements View.OnClickListener {
	final Activity activity;
	private final Dialog dialog;

	SettingResumeDialogCancelListener(Activity activity, Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Cancel on the follow-up dialog only closes it.
	 */
	@Override
	public final void onClick(View v) {
		// A null dialog makes the click do nothing.
		if (dialog != null)
			dialog.dismiss();
	}
}
