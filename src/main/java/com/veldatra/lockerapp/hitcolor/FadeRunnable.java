/*
 * Eases the scene back after touch: each run halves both rotations and closes half the gap between
 * text alpha and 255, reposting restoreRunnable until done.
 */
package com.veldatra.lockerapp.hitcolor;

import com.badlogic.gdx.Gdx;

final class FadeRunnable implements Runnable {
	final HitColorScene renderer;

	FadeRunnable(HitColorScene renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		renderer.rotationY = renderer.rotationY / 2;
		renderer.rotationX = renderer.rotationX / 2;
		renderer.textAlpha += (255 - renderer.textAlpha) / 2;

		// Alpha 200 goes 227, 241, 248, 251, so this ends within four runs.
		if (Math.abs(renderer.rotationY) < 2
				&& Math.abs(renderer.rotationX) < 2
				|| renderer.textAlpha >= 250) {
			renderer.textAlpha = 255;

			HitColorScene.stopTouching(renderer);

			Gdx.graphics.setContinuousRendering(false);
			renderer.mRequestRendering();
		} else {
			renderer.handler.postDelayed(renderer.restoreRunnable, 0);
		}
	}
}
