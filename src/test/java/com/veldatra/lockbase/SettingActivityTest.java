/*
 * Robolectric tests for SettingActivity and LockHomeSettingActivity. They cover the lock switch,
 * the first-run check for other locks, the default-launcher dialogs, and the feedback and
 * UI-center entries. Other apps are faked by registering activities and intent filters in the
 * shadow package manager, and install can also make one the preferred handler. assertLockOn checks
 * three effects together: LockService is started, the DISABLE broadcast is sent with this package,
 * and LockHomeActivity is enabled. Analytics calls are read as lines logged under the Umeng tag.
 * The default locale is reset to US after each test because one test switches it to Chinese.
 */
package com.veldatra.lockbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.veldatra.lockerapp.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * A fake home app used as the other launcher, and as the default launcher when installed as
	 * preferred.
	 */
	static final ComponentName HOME = new ComponentName("com.example.home", "com.example.home.Home");
	final Application app = RuntimeEnvironment.getApplication();
	final PackageManager pm = app.getPackageManager();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * LockHomeActivity's component, whose enabled setting must follow the lock switch.
	 */
	final ComponentName lockHome = new ComponentName(app, LockHomeActivity.class);

	@After
	public void restoreLocale() {
		Locale.setDefault(Locale.US);
	}

	/** Another app answering the intent; as home, it can be the default one. */
	static void install(ComponentName component, IntentFilter filter, boolean preferred) throws Exception {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		spm.addActivityIfNotPresent(component);
		spm.addIntentFilterForActivity(component, filter);
		spm.setShouldShowActivityChooser(true);
		// A preferred home is what the settings screens treat as a default launcher. With one set,
		// the launcher dialog appears and its cancel button opens that package's details.
		if (preferred) {
			RuntimeEnvironment.getApplication().getPackageManager().addPreferredActivity(filter,
					IntentFilter.MATCH_CATEGORY_EMPTY, null, component);
		}
	}

	static IntentFilter homeFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		// CATEGORY_DEFAULT is added because activities must declare it to receive implicit intents
		// passed to startActivity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	/**
	 * Ends each logged line with a newline, so tests can compare exact sequences or search with
	 * contains, indexOf and lastIndexOf.
	 */
	public static String umeng() {
		StringBuilder logs = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
			logs.append(item.msg).append('\n');
		}
		return logs.toString();
	}

	CheckBoxPreference lockCheckbox(SettingActivity activity) {
		return (CheckBoxPreference) activity.findPreference("lockScreen");
	}

	/**
	 * Scans every broadcast sent so far. The first DISABLE found must carry this app's package,
	 * and finding one is what makes the result true.
	 */
	boolean disableSent() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.veldatra.lockerapp.DISABLE".equals(intent.getAction())) {
				assertEquals(app.getPackageName(), intent.getStringExtra("curLockPackageName"));
				return true;
			}
		}
		return false;
	}

	void assertLockOn(boolean on) {
		// getNextStartedService removes the entry it returns. Each call therefore sees only
		// services started since the last check or clear.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(on, service != null);
		if (on) {
			assertEquals(LockService.class.getName(), service.getComponent().getClassName());
		}
		assertEquals(on, disableSent());
		// When the lock is off, the lock-home component must be explicitly disabled, not left in
		// its default state.
		assertEquals(on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(lockHome));
	}

	@Test
	public void opensWithTheLockOn() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("Lock screen", lockCheckbox(activity).getTitle());
		assertEquals("Lock home", activity.findPreference("lockhome").getTitle());
		assertEquals("Feedback", activity.findPreference("feedback").getTitle());
		assertTrue(lockCheckbox(activity).isChecked());
		assertLockOn(true);
		// Only this app's lock answers, so the first-run check runs again next time.
		assertTrue(prefs.getBoolean("onetimein", true));
		assertFalse(prefs.getBoolean("onetime", true));
		// No other home app is installed here, so opening the settings shows no launcher dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void opensWithTheStoredLockOff() {
		// Setting onetimein to false skips the first-run check, so the stored lockScreen value of
		// false is used as it is.
		prefs.edit().putBoolean("onetimein", false).putBoolean("lockScreen", false).commit();
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		assertFalse(lockCheckbox(activity).isChecked());
		assertLockOn(false);
	}

	@Test
	public void firstRunWithAnotherLockInstalledStartsOff() throws Exception {
		// Another lock answers this action and category. On first run that is enough to switch
		// this lock off and clear onetimein.
		IntentFilter filter = new IntentFilter("com.veldatra.lockerapp.VIEW");
		filter.addCategory("android.intent.category.INFO");
		install(new ComponentName("com.example.lock", "com.example.lock.Lock"), filter, false);
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		assertFalse(lockCheckbox(activity).isChecked());
		assertFalse(prefs.getBoolean("onetimein", true));
		assertLockOn(false);
	}

	@Test
	public void switchingTheLockOffAndOn() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		CheckBoxPreference checkbox = lockCheckbox(activity);
		// Discards what opening the screen produced, so assertLockOn sees only the effects of the
		// switch.
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearBroadcastIntents();

		// The listener returns false, so the preference does not change itself. The listener must
		// uncheck the box and store lockScreen false on its own.
		assertFalse(checkbox.getOnPreferenceChangeListener().onPreferenceChange(checkbox, false));
		assertFalse(checkbox.isChecked());
		assertFalse(prefs.getBoolean("lockScreen", true));
		assertLockOn(false);

		checkbox.getOnPreferenceChangeListener().onPreferenceChange(checkbox, true);
		assertTrue(prefs.getBoolean("lockScreen", false));
		assertLockOn(true);
		// Switching the lock back on also reports an OpenLock event with the package.
		assertTrue(umeng().contains("onEvent OpenLock " + app.getPackageName()));
	}

	@Test
	public void launcherDialogLeadsToTheHomeChooser() throws Exception {
		install(HOME, homeFilter(), true);
		// setup runs create, start and resume. With HOME preferred, the launcher dialog appears
		// immediately, with an English OK button.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("OK", ((Button) dialog.findViewById(R.id.ok)).getText());

		// Cancel dismisses the dialog and opens the system app-details page for the default home's
		// package.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.home", details.getDataString());

		// Back with the default still set: no follow-up yet.
		controller.pause().resume();
		// The latest dialog is still the same object, so this resume showed nothing new.
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
		// Clearing the preferred home leaves no default, so the next resume shows the follow-up
		// dialog.
		pm.clearPackagePreferredActivities(HOME.getPackageName());
		controller.pause().resume();
		Dialog followUp = ShadowDialog.getLatestDialog();
		assertTrue(followUp != dialog && followUp.isShowing());
		assertEquals("Choose", ((Button) followUp.findViewById(R.id.ok)).getText());
		// OK on the follow-up dialog asks for the home screen, so the system can offer its
		// chooser, and then closes the dialog.
		followUp.findViewById(R.id.ok).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(followUp.isShowing());

		// The dialog shows once only.
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, HOME);
		// A new settings screen with a default home set again shows no dialog, so the latest
		// dialog is still the follow-up.
		Robolectric.setupActivity(SettingActivity.class);
		assertTrue(ShadowDialog.getLatestDialog() == followUp);
	}

	@Test
	public void launcherDialogInTheLocalLanguage() throws Exception {
		// The CHINA locale's language is zh, not en, so the local layouts and listeners are used.
		Locale.setDefault(Locale.CHINA);
		install(HOME, homeFilter(), true);
		Robolectric.setupActivity(SettingActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定", ((Button) dialog.findViewById(R.id.ok)).getText());
		dialog.findViewById(R.id.cancel).performClick();
		// The local-language cancel button also opens the default home's details page.
		assertEquals("package:com.example.home", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void lockHomeScreenShowsTheDialogOnlyWithADefaultHome() throws Exception {
		prefs.edit().putBoolean("onetime", false).commit();
		install(HOME, homeFilter(), false);
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		Preference lockhome = settings.findPreference("lockhome");
		// The lockhome entry opens LockHomeSettingActivity, and the intent it starts is reused to
		// build that activity.
		lockhome.getOnPreferenceClickListener().onPreferenceClick(lockhome);
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(LockHomeSettingActivity.class.getName(), opened.getComponent().getClassName());

		LockHomeSettingActivity activity = Robolectric.buildActivity(LockHomeSettingActivity.class, opened)
				.setup().get();
		Preference launcher = activity.defaultLauncherPreference;
		// With no preferred home, the click is still handled (it returns true) but shows no
		// dialog.
		assertTrue(launcher.getOnPreferenceClickListener().onPreferenceClick(launcher));
		assertNull(ShadowDialog.getLatestDialog());

		// Once HOME is the default, the click shows the launcher dialog. Cancel then opens the
		// details page and sets launcherDialogPending for the next onResume.
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, HOME);
		launcher.getOnPreferenceClickListener().onPreferenceClick(launcher);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("package:com.example.home", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(activity.launcherDialogPending);
	}

	@Test
	public void feedbackReachesTheFeedbackAgent() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		Preference feedback = activity.findPreference("feedback");
		// The feedback click returns false and hands over to the feedback agent, which logs it
		// with the package.
		assertFalse(feedback.getOnPreferenceClickListener().onPreferenceClick(feedback));
		assertTrue(umeng().contains("startFeedbackActivity " + app.getPackageName()));
	}

	@Test
	public void uiCenterButtonOpensTheUiCenterApp() throws Exception {
		IntentFilter filter = new IntentFilter("com.veldatra.uicenter.MAIN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		install(new ComponentName("com.example.uicenter", "com.example.uicenter.Main"), filter, false);
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		// The UI-center button is the second child of the scroll view's first child.
		ScrollView scroll = (ScrollView) activity.findViewById(R.id.ScrollView);
		((ViewGroup) scroll.getChildAt(0)).getChildAt(1).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The intent carries this app's package as from and the default locale, en_US here, as
		// language.
		assertEquals("com.veldatra.uicenter.MAIN", intent.getAction());
		assertEquals(app.getPackageName(), intent.getStringExtra("from"));
		assertEquals("en_US", intent.getStringExtra("language"));
	}

	@Test
	public void firstPauseReportsTheSettingsEntryAndTheUser() {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		// The first pause reports entering settings and the user counts.
		controller.pause();
		String events = umeng();
		assertTrue(events.contains("onEvent CAEnterSetting {packageName=" + app.getPackageName() + "}"));
		assertTrue(events.contains("onEvent CANewUser"));
		assertTrue(events.contains("onEvent CAActiveUser"));
		// A second resume and pause adds no further CANewUser or CAEnterSetting, so each name's
		// first and last positions in the log match.
		controller.resume().pause();
		assertEquals(umeng().indexOf("CANewUser"), umeng().lastIndexOf("CANewUser"));
		assertEquals(umeng().indexOf("CAEnterSetting"), umeng().lastIndexOf("CAEnterSetting"));
	}
}
