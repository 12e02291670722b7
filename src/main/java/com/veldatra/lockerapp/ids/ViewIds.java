/*
 * Exposes three view IDs from the generated hitcolor R class as constants; scrollView maps to the
 * ID named ScrollView.
 */
package com.veldatra.lockerapp.ids;

/**
 * View IDs from the app's layouts.
 */
public final class ViewIds {
	public static final int scrollView = com.veldatra.lockerapp.hitcolor.R.id.ScrollView;
	public static final int buttonCancel = com.veldatra.lockerapp.hitcolor.R.id.buttonCancel;
	public static final int buttonNext = com.veldatra.lockerapp.hitcolor.R.id.buttonNext;
}
