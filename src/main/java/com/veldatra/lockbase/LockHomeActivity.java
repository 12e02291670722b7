package com.veldatra.lockbase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.veldatra.lockerapp.hitcolor.GdxTextActivity;

/**
 * The home activity while the lock is on. Home goes back to the lock screen while it shows;
 * otherwise it opens the device's other home app.
 */
public class LockHomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GdxTextActivity.showing) {
			Intent intent = new Intent(this, GdxTextActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			for (ResolveInfo ri : getPackageManager().queryIntentActivities(home, 0)) {
				if (!ri.activityInfo.packageName.equals(getPackageName())) {
					home.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
					startActivity(home);
					break;
				}
			}
		}
		finish();
	}
}
