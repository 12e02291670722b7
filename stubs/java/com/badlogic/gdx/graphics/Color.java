/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics;

public class Color {
	public float r = 1, g = 1, b = 1, a = 1;
}
