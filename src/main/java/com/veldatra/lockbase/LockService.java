package com.veldatra.lockbase;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Runs while the lock is on. Screen-off reaches only receivers registered in code, so this service
 * registers one: it starts the lock while the "lockScreen" preference is on, and stops itself
 * otherwise. Another lock's DISABLE broadcast turns this lock off.
 */
public class LockService extends Service {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(LockService.this);
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				if (sharedPref.getBoolean("lockScreen", true)) {
					Intent lock = new Intent(LockService.this, StartLock.class);
					lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(lock);
				} else {
					stopSelf();
				}
			} else if (!getPackageName().equals(
					intent.getStringExtra("curLockPackageName"))) {
				sharedPref.edit().putBoolean("lockScreen", false).commit();
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.veldatra.lockerapp.DISABLE");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
