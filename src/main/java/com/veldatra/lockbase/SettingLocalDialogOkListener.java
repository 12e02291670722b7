/*
 * Dismisses the launcher dialog it was built with when OK is clicked. LockHomeSettingActivity
 * attaches it when the default language is not English.
 */
package com.veldatra.lockbase;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class SettingLocalDialogOkListener implements View.OnClickListener {
	final Activity activity;
	private final Dialog dialog;

	SettingLocalDialogOkListener(Activity activity, Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * OK on the launcher dialog only closes it.
	 */
	@Override
	public final void onClick(View v) {
		// A null dialog makes the click do nothing.
		if (dialog != null)
			dialog.dismiss();
	}
}
