/*
 * Pass-through activity that configures MobclickAgent and starts this package's GdxTextActivity in
 * a new task kept out of recents. It then logs the daily StartLock event and finishes at once, so
 * it never stays visible. Its pause and resume only forward to MobclickAgent for session tracking.
 */
package com.veldatra.lockbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class StartLock extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 MobclickAgent.setDebugMode( true );
		    MobclickAgent.openActivityDurationTrack(false);
		    MobclickAgent.updateOnlineConfig(this);
		Intent intent = new Intent();
		intent.setClassName(getPackageName(),
				"com.veldatra.lockerapp.hitcolor.GdxTextActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		startActivity(intent);
		LockAnalytics.startLock(this);
		finish();
	}
	 @Override
		protected void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}
	 @Override
		protected void onResume() {
		    super.onResume();
		    MobclickAgent.onResume(this);
		}
}
