/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
	public static Graphics graphics;
	public static GL20 gl;
	public static Files files;
	public static Input input;
}
