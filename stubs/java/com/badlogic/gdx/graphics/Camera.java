/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Vector3;

public class Camera {
	public final Vector3 position = new Vector3();
	public final Vector3 direction = new Vector3();
	public float near = 1;
	public float far = 100;
	public float viewportWidth, viewportHeight;
}
