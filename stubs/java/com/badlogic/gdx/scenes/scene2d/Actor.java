/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;

public class Actor {
	public float x, y, width, height, originX, originY;
	public boolean visible = true;
	public final Color color = new Color();
	public float rotationX, rotationY, rotationZ;

	public void setRotationAngle(float x, float y, float z) {
		rotationX = x;
		rotationY = y;
		rotationZ = z;
	}

	public void act(float delta) {
	}
}
