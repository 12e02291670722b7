/*
 * Steps the scene's fall every 8 ms by reposting exitRunnable, and calls runExit once posY[0]
 * reaches minus the screen width.
 */
package com.veldatra.lockerapp.hitcolor;

import com.badlogic.gdx.Gdx;

final class ScrollRunnable implements Runnable {
	final HitColorScene renderer;

	ScrollRunnable(HitColorScene renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		HitColorScene.stepFall(renderer);
		if (renderer.posY[0] <= -Gdx.graphics.getWidth()) {
			HitColorScene.runExit(renderer);
		} else {
			renderer.handler.postDelayed(renderer.exitRunnable, 8);
		}
	}
}
