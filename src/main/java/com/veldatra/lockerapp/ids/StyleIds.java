/*
 * Exposes the dialog style ID from the generated hitcolor R class.
 */
package com.veldatra.lockerapp.ids;

/**
 * Style resource IDs.
 */
public final class StyleIds {
	public static final int dialog = com.veldatra.lockerapp.hitcolor.R.style.dialog;
}
