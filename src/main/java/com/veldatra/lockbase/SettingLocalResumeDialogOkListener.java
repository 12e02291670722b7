package com.veldatra.lockbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class SettingLocalResumeDialogOkListener implements View.OnClickListener {
	final Activity activity;
	private final Dialog dialog;

	SettingLocalResumeDialogOkListener(Activity activity, Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Asks for the home screen, so that the system lets the user choose LockHomeActivity.
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(intent);
		if (dialog != null)
			dialog.dismiss();
	}
}
