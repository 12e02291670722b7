/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Renders the listener on the main thread: once per request, or frame after frame while
 * continuous rendering is on.
 */
public class Graphics {
	private static final long FRAME_MILLIS = 16;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final View view;
	private final ApplicationListener listener;
	/**
	 * Starts off, unlike libGDX's Android graphics, where continuous rendering is on by default.
	 */
	private boolean continuous;
	private long lastFrameTime = SystemClock.uptimeMillis();
	private float deltaTime;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			renderFrame();
		}
	};

	/**
	 * Frames run on the main looper here, while libGDX on Android renders on its GL thread.
	 */
	private final Runnable continuousFrame = new Runnable() {
		@Override
		public void run() {
			if (continuous) {
				renderFrame();
				handler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public Graphics(View view, ApplicationListener listener) {
		this.view = view;
		this.listener = listener;
	}

	private void renderFrame() {
		long now = SystemClock.uptimeMillis();
		deltaTime = (now - lastFrameTime) / 1000f;
		lastFrameTime = now;
		listener.render();
	}

	public void requestRendering() {
		handler.post(frame);
	}

	public void setContinuousRendering(boolean continuous) {
		boolean start = continuous && !this.continuous;
		this.continuous = continuous;
		if (start) {
			handler.post(continuousFrame);
		} else if (!continuous) {
			handler.removeCallbacks(continuousFrame);
		}
	}

	public boolean isContinuousRendering() {
		return continuous;
	}

	public int getWidth() {
		return view.getWidth() > 0 ? view.getWidth()
				: view.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return view.getHeight() > 0 ? view.getHeight()
				: view.getResources().getDisplayMetrics().heightPixels;
	}

	public float getDeltaTime() {
		return deltaTime;
	}
}
