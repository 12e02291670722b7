/*
 * Robolectric tests for LockService, StartLock and LockHomeActivity. Broadcasts are sent through
 * the application, and the main looper is idled so that registered receivers run before the
 * asserts. Started activities and stopSelf calls are read back through shadows. Default shared
 * preferences start empty in each test, so lockScreen reads as its default true unless a test
 * writes it.
 */
package com.veldatra.lockbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.veldatra.lockerapp.hitcolor.GdxTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	ServiceController<LockService> startService() {
		// create registers the screen-off and DISABLE receiver, and startCommand simulates a start
		// request with flags 0 and start id 1.
		return Robolectric.buildService(LockService.class).create().startCommand(0, 1);
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper, so idling it runs onReceive before the
		// caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The curLockPackageName extra tells the receiver which lock sent the disable.
	 */
	static Intent disable(String lockPackage) {
		return new Intent("com.veldatra.lockerapp.DISABLE").putExtra("curLockPackageName", lockPackage);
	}

	@Test
	public void screenOffStartsTheLockWhileItIsOn() {
		ServiceController<LockService> service = startService();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(StartLock.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		// Destroying the service unregisters its receiver, so a later screen-off starts nothing.
		service.destroy();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOffWithTheLockOffStopsTheService() {
		// With lockScreen stored as false, a screen-off starts no lock and makes the service stop
		// itself.
		prefs.edit().putBoolean("lockScreen", false).commit();
		ServiceController<LockService> service = startService();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void anotherLockTurnsThisOneOff() {
		ServiceController<LockService> service = startService();
		// A disable carrying this app's own package is ignored: lockScreen stays on and the
		// service keeps running.
		broadcast(disable(app.getPackageName()));
		assertTrue(prefs.getBoolean("lockScreen", true));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		// A disable from any other package turns lockScreen off and stops the service.
		broadcast(disable("com.example.lock"));
		assertFalse(prefs.getBoolean("lockScreen", true));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void startLockOpensTheLockScreenAndReportsOncePerDay() {
		StartLock start = Robolectric.setupActivity(StartLock.class);
		Intent lock = shadowOf(start).getNextStartedActivity();
		assertEquals(GdxTextActivity.class.getName(), lock.getComponent().getClassName());
		// The flags are compared as a whole, so StartLock must set exactly these two.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, lock.getFlags());
		assertTrue(start.isFinishing());

		// A second launch on the same day must not report again, so the event's first and last
		// positions in the log must match.
		Robolectric.setupActivity(StartLock.class);
		String events = SettingActivityTest.umeng();
		assertTrue(events.contains("onEvent StartLock " + app.getPackageName()));
		assertEquals(events.indexOf("StartLock " + app.getPackageName()),
				events.lastIndexOf("StartLock " + app.getPackageName()));

		// A day saved under another date is reported again.
		SharedPreferences analytics = app.getSharedPreferences("analytics", 0);
		// Adds one to whatever Day is stored, so the saved day cannot match today.
		analytics.edit().putInt("Day", analytics.getInt("Day", 0) + 1).commit();
		Robolectric.setupActivity(StartLock.class);
		events = SettingActivityTest.umeng();
		assertTrue(events.indexOf("StartLock " + app.getPackageName()) != events
				.lastIndexOf("StartLock " + app.getPackageName()));
	}

	@Test
	public void homeGoesToTheLockScreenOnlyWhileItShows() throws Exception {
		// One other home app is installed without being preferred. While the lock screen is not
		// showing, LockHomeActivity finds it as the home outside this package and starts it.
		SettingActivityTest.install(SettingActivityTest.HOME, SettingActivityTest.homeFilter(), false);
		LockHomeActivity home = Robolectric.setupActivity(LockHomeActivity.class);
		assertEquals(SettingActivityTest.HOME, shadowOf(home).getNextStartedActivity().getComponent());
		assertTrue(home.isFinishing());

		// Creating the lock screen, without resuming it, is enough here for LockHomeActivity to
		// send Home back to it.
		ActivityController<GdxTextActivity> lockScreen = Robolectric.buildActivity(GdxTextActivity.class).create();
		home = Robolectric.setupActivity(LockHomeActivity.class);
		assertEquals(GdxTextActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		lockScreen.destroy();
	}
}
