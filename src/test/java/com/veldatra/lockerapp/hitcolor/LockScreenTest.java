/*
 * Drives the lock-screen activity through Robolectric and uses reflection to read the
 * HitColorScene it renders, taken from the activity's listener field. open clears the scene's
 * static settings, creates and resumes the activity and runs the main looper; close pauses, stops
 * and destroys it. Each broadcast or touch is followed by idling the main looper, which runs the
 * queued receivers and the frames the scene posts. tearDown closes any open activity and restores
 * the time zone and two AppConfig flags, because that singleton outlives each test.
 */
package com.veldatra.lockerapp.hitcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The zone is saved when the test object is built so that tearDown can undo the time test's
	 * change.
	 */
	final TimeZone zone = TimeZone.getDefault();
	ActivityController<GdxTextActivity> controller;
	HitColorScene scene;

	GdxTextActivity open() {
		// Cleared so that a new activity starts without a value left by an earlier scene.
		ReflectionHelpers.setStaticField(HitColorScene.class, "settings", null);
		controller = Robolectric.buildActivity(GdxTextActivity.class).setup();
		idle();
		scene = ReflectionHelpers.getField(controller.get(), "listener");
		return controller.get();
	}

	void close() {
		controller.pause().stop().destroy();
		controller = null;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			close();
		}
		TimeZone.setDefault(zone);
		setting("statusBarUpdate", false);
		setting("showPower", false);
	}

	void setting(String field, boolean value) {
		ReflectionHelpers.setField(AppConfig.getInstance(app), field, value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	static Intent battery(int level, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_STATUS, status);
	}

	static Intent weather(int temperature, String condition) {
		return new Intent("com.cooee.ConsolveWeather.data.action.update_result").putExtra("result", "OK")
				.putExtra("T0_tempc_now", temperature).putExtra("T0_condition", condition);
	}

	void touch(int action, int x, int y) {
		// Touches go to the first child of the content frame, which is the view the activity set.
		View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	String text(String field) {
		return ReflectionHelpers.getField(scene, field);
	}

	/**
	 * Returns null when no BatteryAndWeatherReceiver is registered; the last test relies on that
	 * to see close remove it.
	 */
	IntentFilter sceneReceiverFilter() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof BatteryAndWeatherReceiver) {
				return wrapper.intentFilter;
			}
		}
		return null;
	}

	boolean sent(String action, String extra, boolean value) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// The default is the opposite value, so an intent without the extra never matches.
			if (action.equals(intent.getAction()) && intent.getBooleanExtra(extra, !value) == value) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void opensWithItsPiecesReceiverAndRequests() {
		setting("statusBarUpdate", true);
		GdxTextActivity activity = open();
		Stage stage = ReflectionHelpers.getField(scene, "stage");
		assertEquals(18, stage.getActors().size());
		for (Texture texture : (Texture[]) ReflectionHelpers.getField(scene, "weatherTextures")) {
			assertNotNull(texture);
		}
		IntentFilter filter = sceneReceiverFilter();
		assertTrue(filter.hasAction(Intent.ACTION_BATTERY_CHANGED));
		assertTrue(filter.hasAction(Intent.ACTION_POWER_CONNECTED));
		assertTrue(filter.hasAction("com.cooee.ConsolveWeather.data.action.update_result"));
		assertTrue(sent("com.cooee.ConsolveWeather.action.UpdateInterface", "autoUpdate", false));
		assertTrue(sent("intent.statusbar.update", "cooeelock", true));

		// Back is consumed and leaves the lock screen open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		// The texture is kept before close because destroy releases it, leaving its handle at 0.
		Texture time = scene.timeTexture;
		close();
		assertTrue(sent("intent.statusbar.update", "cooeelock", false));
		assertEquals(0, time.getTextureObjectHandle());
	}

	@Test
	public void showsTheTimeByTheSystemSettingWithMidnightAsZero() {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Builds a fixed zone in which local time is now 00:30. At 14:10 UTC the offset is 30 -
		// 850 = -820 minutes, which is below -720, so 1440 is added to give +620 minutes, and
		// 14:10 plus 10:20 is 00:30. The wrap keeps offsets within twelve hours.
		int offset = 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
		TimeZone.setDefault(new SimpleTimeZone((offset < -720 ? offset + 1440 : offset) * 60000, "00:30"));

		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		open();
		// With the 24-hour setting midnight shows as 00; with the 12-hour setting it shows as 12
		// with am.
		assertTrue(text("timeText"), text("timeText").startsWith("00:"));
		Date now = new Date();
		// The date line is the system date format, a space, and the full weekday name.
		assertEquals(android.text.format.DateFormat.getDateFormat(app).format(now) + " "
				+ String.format("%tA", now), text("dateText"));
		close();

		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		open();
		assertTrue(text("timeText"), text("timeText").startsWith("12:"));
		assertEquals("am", text("amPmText"));
	}

	@Test
	public void showsTheChargeAndTheWeather() {
		open();
		assertEquals("Battery low", scene.chargeText);
		// Charging shows the percentage in brackets unless showPower is set, a full battery reads
		// Fully charged, and 5% discharging reads Battery low.
		broadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING));
		assertEquals("Charging(50%)", scene.chargeText);
		broadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
		assertEquals("Fully charged", scene.chargeText);
		setting("showPower", true);
		broadcast(battery(60, BatteryManager.BATTERY_STATUS_CHARGING));
		assertEquals("Charging", scene.chargeText);
		broadcast(battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING));
		assertEquals("Battery low", scene.chargeText);

		assertNull(ReflectionHelpers.getField(scene, "conditionTexture"));
		broadcast(weather(21, "Sunny"));
		assertTrue(text("temperatureLabel").startsWith("21"));
		assertNotNull(ReflectionHelpers.getField(scene, "conditionTexture"));
		// An unknown condition is stored, but the label keeps 21 rather than the new 5.
		broadcast(weather(5, "Tornado"));
		assertEquals("Tornado", scene.condition);
		assertTrue(text("temperatureLabel").startsWith("21"));
	}

	@Test
	public void broadcastsRedrawOnlyWhileTheScreenIsOn() {
		open();
		PowerManager power = (PowerManager) app.getSystemService(PowerManager.class);
		shadowOf(power).setIsInteractive(false);
		// With the screen not interactive, the receiver still updates charging and batteryLevel,
		// and connect or disconnect flips charging. chargeText is rebuilt only once SCREEN_ON
		// arrives while the screen is interactive.
		broadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING));
		assertTrue(scene.charging);
		assertEquals(50, scene.batteryLevel);
		assertEquals("Battery low", scene.chargeText);
		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertFalse(scene.charging);
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertTrue(scene.charging);
		broadcast(new Intent(Intent.ACTION_TIME_TICK));
		assertEquals("Battery low", scene.chargeText);

		shadowOf(power).setIsInteractive(true);
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals("Charging(50%)", scene.chargeText);
	}

	@Test
	public void aShortSwipeOrADragToTheTopRestoresTheScene() {
		open();
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		assertTrue(scene.touching);
		assertTrue(Gdx.graphics.isContinuousRendering());
		// A drag of 40 by 30 pixels fades the text and gives a positive Y and a negative X
		// rotation.
		touch(MotionEvent.ACTION_MOVE, 140, 330);
		assertTrue(scene.textAlpha < 255);
		assertTrue(scene.rotationY > 0 && scene.rotationX < 0);
		// Fifty milliseconds run a few 16 ms continuous frames, which copy the rotation onto actor
		// 3 and show it while actor 17 is hidden; release swaps the two back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		List<Actor> actors = ((Stage) ReflectionHelpers.getField(scene, "stage")).getActors();
		assertEquals(scene.rotationY, actors.get(3).rotationY, 0);
		assertTrue(actors.get(3).visible);
		assertFalse(actors.get(17).visible);

		// A swipe this short does not unlock: release restores full text and stops continuous
		// rendering.
		touch(MotionEvent.ACTION_UP, 140, 330);
		idle();
		assertEquals(255, scene.textAlpha);
		assertFalse(scene.touching);
		assertFalse(Gdx.graphics.isContinuousRendering());
		assertFalse(actors.get(3).visible);
		assertTrue(actors.get(17).visible);

		touch(MotionEvent.ACTION_DOWN, 100, 150);
		touch(MotionEvent.ACTION_MOVE, 100, 120);
		assertTrue(scene.textAlpha < 255);
		// Dragging up to y 60 restores the scene while the finger is still down.
		touch(MotionEvent.ACTION_MOVE, 100, 60);
		idle();
		assertEquals(255, scene.textAlpha);
		assertFalse(scene.touching);
	}

	@Test
	public void aLongSwipeLetsThePiecesFallAndUnlocks() {
		GdxTextActivity activity = open();
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		// Moving more than 0.4 of the width unlocks. After 500 ms piece 16 has dropped and faded
		// while the activity is still open; after five seconds piece 0 is a full width below zero
		// and the activity is finishing.
		touch(MotionEvent.ACTION_UP, 20 + (int) (Gdx.graphics.getWidth() * 0.4) + 2, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(scene.posY[16] < -10 && scene.alphas[16] < 255);
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(scene.posY[0] <= -Gdx.graphics.getWidth());
		assertTrue(activity.isFinishing());
		close();

		activity = open();
		final boolean[] ran = { false };
		// With an exit function set, the same swipe runs it instead of finishing the activity.
		scene.setExitFunction(new Runnable() {
			@Override
			public void run() {
				ran[0] = true;
			}
		});
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		touch(MotionEvent.ACTION_UP, 300, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(ran[0]);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseDropsTheAnimationsAndResumeResetsTheScene() {
		GdxTextActivity activity = open();
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		touch(MotionEvent.ACTION_UP, 300, 300);
		// Pausing mid-fall drops the animation: five seconds later piece 0 is still at 854 and the
		// activity has not finished.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(activity.isFinishing());
		assertEquals(854, scene.posY[0], 0);

		// Resume resets the text alpha and the touch state, and new touches are taken again.
		controller.resume();
		idle();
		assertEquals(255, scene.textAlpha);
		assertFalse(scene.touching);
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		assertTrue(scene.touching);

		assertNotNull(sceneReceiverFilter());
		// Destroy unregisters the scene's receiver.
		close();
		assertNull(sceneReceiverFilter());
	}
}
