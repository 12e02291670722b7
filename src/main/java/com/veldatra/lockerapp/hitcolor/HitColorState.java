/*
 * Mutable position, direction, time and frame-count fields with no behaviour.
 */
package com.veldatra.lockerapp.hitcolor;

final class HitColorState {
	int startX;
	int startY;
	int endX;
	int endY;
	long lastTime;
	int offsetX;
	int offsetY;
	int dirX;
	int dirY;
	int lastX;
	int lastY;
	int frameCount;
}
