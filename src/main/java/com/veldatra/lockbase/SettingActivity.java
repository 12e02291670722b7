/*
 * Settings screen for the lock. It loads the preference XML and sets the lockScreen checkbox.
 * Whenever locking is on, it starts LockService, enables the LockHomeActivity component and
 * broadcasts DISABLE with this package and its lock class; turning locking off only disables that
 * component. When a default home app exists, a one-time dialog chosen by locale lets the user open
 * that app's details page. The app-details listeners set launcherDialogPending, and the next
 * onResume shows a follow-up dialog if no default remains. Those listeners read
 * defaultLauncherPackage, which isSetDefaultLauncher fills before any dialog appears.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ScrollView;

import com.veldatra.advert.AdvertService;
import com.veldatra.lockerapp.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.List;
import java.util.Locale;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private CheckBoxPreference lockScreenPreference;
	private Preference homePreference;
	private Preference feedbackPreference;
	/**
	 * Set only by a successful isSetDefaultLauncher call. It starts empty and keeps its last value
	 * when a later lookup finds no default.
	 */
	String defaultLauncherPackage = "";
	/**
	 * Raised by the app-details listeners just before the details screen opens. onResume clears it
	 * after showing the follow-up dialog once.
	 */
	boolean launcherDialogPending = false;

	/**
	 * Only the language code "en" gets the English layout and OK listener; every other locale gets
	 * the local pair. Both cancel buttons open the default home app's details.
	 */
	private void showLauncherDialog() {
		String lg = Locale.getDefault().getLanguage();
		View dView;
		if (lg.equals("en")) {
			dView = View.inflate(this, R.layout.lockhome_activate_dialog_en,
					null);
			Dialog dialog = new Dialog(this, R.style.setting_dialog_create);
			dialog.setContentView(dView);
			dialog.show();
			dView.findViewById(R.id.ok).setOnClickListener(
					new SettingDialogOkListener(this, dialog));
			dView.findViewById(R.id.cancel).setOnClickListener(
					new SettingAppDetailsListener(this, dialog));
		} else {
			dView = View.inflate(this, R.layout.lockhome_activate_dialog, null);
			Dialog dialog = new Dialog(this, R.style.setting_dialog_create);
			dialog.setContentView(dView);
			dialog.show();
			dView.findViewById(R.id.ok).setOnClickListener(
					new SettingLocalDialogOkListener(this, dialog));
			dView.findViewById(R.id.cancel).setOnClickListener(
					new SettingAppDetailsDialogListener(this, dialog));
		}
	}

	/**
	 * From API 9 on, it uses the public details action with a package: URI. Older releases target
	 * the settings app's InstalledAppDetails directly, passing the package under extra "pkg" on
	 * API 8 and under the longer key below that.
	 */
	public static void showInstalledAppDetails(Context context,
			String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else {
			final String appPkgName = (apiLevel == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}

	/**
	 * True only when a default home activity is found, and the package is recorded as a side
	 * effect.
	 */
	public boolean isSetDefaultLauncher(Context context) {
		String launcherPackage = findDefaultLauncher(context);
		if (launcherPackage != null) {
			defaultLauncherPackage = launcherPackage;
		}
		return launcherPackage != null;
	}

	/**
	 * The package of the default home activity, or null when none is set.
	 */
	static String findDefaultLauncher(Context context) {
		// When no default is chosen, the resolved entry is commonly the platform chooser. That is
		// not among the HOME activities queried below, so the loop finds no match and the method
		// returns null.
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.HOME");
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				localIntent, 0);
		if (resolveInfo != null) {
			List<ResolveInfo> localList = context.getPackageManager()
					.queryIntentActivities(localIntent, 0);
			if (localList.size() != 0) {
				// Both the package and the class must match. A home app with two HOME activities
				// therefore matches only the resolved one.
				for (ResolveInfo ri : localList) {
					if (resolveInfo.activityInfo.packageName
							.equals(ri.activityInfo.packageName)
							&& resolveInfo.activityInfo.name
									.equals(ri.activityInfo.name)) {
						return resolveInfo.activityInfo.packageName;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The public (View) signature is the form that android:onClick in a layout requires.
	 */
	public void myClickHandler(View view) {
		AdvertService.gotoUiCenter(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		setContentView(R.layout.settings_activity);

		final ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView);

		scrollView.smoothScrollTo(0, 0);

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		homePreference = findPreference("lockhome");
		homePreference.setOnPreferenceClickListener(this);
		
		feedbackPreference = findPreference("feedback");
		feedbackPreference.setOnPreferenceClickListener(this);

		lockScreenPreference = (CheckBoxPreference) findPreference("lockScreen");

		// "onetimein" defaults to true. While it is set, the stored lockScreen value is not
		// applied. Once more than one activity answers the lockerapp VIEW/INFO intent, for example
		// two, the box is unchecked and the flag is cleared. With zero or one match the flag stays
		// true, and the check repeats on every creation.
		if (sharedPref.getBoolean("onetimein", true)) {

			Intent lockResolveIntent = new Intent("com.veldatra.lockerapp.VIEW");
			lockResolveIntent.addCategory("android.intent.category.INFO");

			List<ResolveInfo> lockResolveList = getPackageManager()
					.queryIntentActivities(lockResolveIntent, 0);

			if (lockResolveList.size() > 1) {

				lockScreenPreference.setChecked(false);
				editor.putBoolean("onetimein", false);
				editor.commit();
			}
		}

		else{
			// After that first-run check, the box mirrors the stored lockScreen value, defaulting
			// to checked.
			lockScreenPreference.setChecked(sharedPref.getBoolean("lockScreen",
					true));
		}

		lockScreenPreference.setOnPreferenceChangeListener(this);

		if (lockScreenPreference.isChecked()) {
			startService(new Intent(this, LockService.class));

			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.veldatra.lockerapp.DISABLE");
			broadcastIntent.putExtra("curLockClassName",
					"com.veldatra.lockerapp.hitcolor.GdxTextActivity");
			broadcastIntent.putExtra("curLockPackageName", getPackageName());
			sendBroadcast(broadcastIntent);

			// onPreferenceChange shares "onetime", so the dialog is offered at most once on
			// whichever path gets there first. The flag is cleared even when no default home
			// exists and no dialog appears.
			if (sharedPref.getBoolean("onetime", true)) {

				if (isSetDefaultLauncher(this)) {
					showLauncherDialog();
				}

				editor.putBoolean("onetime", false);
				editor.commit();
			}
			PackageManager pm = getPackageManager();
			ComponentName componentName = new ComponentName(this, LockHomeActivity.class);
			    // The state is read first, so the package manager is written only when it differs.
			    // DONT_KILL_APP keeps this process alive through the change.
			    if (pm.getComponentEnabledSetting(componentName)!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
			        pm.setComponentEnabledSetting(componentName,
			                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			PackageManager pm = getPackageManager();
			ComponentName componentName = new ComponentName(this, LockHomeActivity.class);
			    if (pm.getComponentEnabledSetting(componentName)!=PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			        pm.setComponentEnabledSetting(componentName,
			                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
		
		pendingSettingEvent = true;
		MobclickAgent.setDebugMode( true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
	}

	// Reports the setting entry once per creation, on the first pause
	private boolean pendingSettingEvent;

	@Override
	protected void onPause() {
		if(pendingSettingEvent) {
			pendingSettingEvent = false;
			AdvertService.eventEnterSetting(this);
			AdvertService.checkActiveState(this);
		}
	    super.onPause();
	    MobclickAgent.onPause(this);
	}	

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (lockScreenPreference == preference) {
			// Returning false below makes the framework skip its own update, so this setChecked
			// call is what changes the box. Because CheckBoxPreference persists on setChecked,
			// this call also stores lockScreen for onCreate's else branch.
			lockScreenPreference.setChecked((Boolean) newValue);

			// Turning locking on repeats onCreate's enable path in a different order: analytics
			// event, service, component, broadcast, then the one-time dialog.
			if ((Boolean) newValue) {
				
				LockAnalytics.openLock(this);
				
				startService(new Intent(this, LockService.class));

				PackageManager pm = getPackageManager();
				ComponentName componentName = new ComponentName(this, LockHomeActivity.class);
				    if (pm.getComponentEnabledSetting(componentName)!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				        pm.setComponentEnabledSetting(componentName,
				                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.veldatra.lockerapp.DISABLE");
				broadcastIntent.putExtra("curLockClassName",
						"com.veldatra.lockerapp.hitcolor.GdxTextActivity");
				broadcastIntent.putExtra("curLockPackageName", getPackageName());
				sendBroadcast(broadcastIntent);

				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(this);

				if (sharedPref.getBoolean("onetime", true)) {

					if (isSetDefaultLauncher(this)) {
						showLauncherDialog();
					}
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("onetime", false);
					editor.commit();
				}
			} 
			else {
				
				PackageManager pm = getPackageManager();
				ComponentName componentName = new ComponentName(this, LockHomeActivity.class);
				    if (pm.getComponentEnabledSetting(componentName)!=PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
				        pm.setComponentEnabledSetting(componentName,
				                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
		}

		return false;
	}
	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		if(homePreference==preference)
		{
			if(homePreference==preference) {  
				Intent intent = new Intent();  
				intent.setClass(this, LockHomeSettingActivity.class);  
				startActivity(intent);  
			}
		}
		else if(feedbackPreference==preference)
		{
			new FeedbackAgent(this).startFeedbackActivity();
		}
		
		// Returning false marks the click unhandled, so default preference handling can still run.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs isSetDefaultLauncher first on every resume, refreshing the package. If a
		// default is still set, the flag stays true and is checked again on the next resume.
		// Otherwise one follow-up dialog is shown and the flag is cleared.
		if (!isSetDefaultLauncher(this) && launcherDialogPending) {
			String lg = Locale.getDefault().getLanguage();
			View dView;
			if (lg.equals("en")) {
				dView = View.inflate(this,
						R.layout.lockhome_activate_dialog_two_en, null);
				Dialog dialog = new Dialog(this, R.style.setting_dialog_create);
				dialog.setContentView(dView);
				dialog.show();
				dView.findViewById(R.id.ok).setOnClickListener(
						new SettingResumeDialogOkListener(this, dialog));
				dView.findViewById(R.id.cancel).setOnClickListener(
						new SettingResumeDialogCancelListener(this, dialog));
			} else {
				dView = View.inflate(this,
						R.layout.lockhome_activate_dialog_two, null);
				Dialog dialog = new Dialog(this, R.style.setting_dialog_create);
				dialog.setContentView(dView);
				dialog.show();
				dView.findViewById(R.id.ok).setOnClickListener(
						new SettingLocalResumeDialogOkListener(this, dialog));
				dView.findViewById(R.id.cancel).setOnClickListener(
						new SettingLocalResumeDialogCancelListener(this, dialog));
			}
			launcherDialogPending = false;
		}
		
		   MobclickAgent.onResume(this);
	}

}
