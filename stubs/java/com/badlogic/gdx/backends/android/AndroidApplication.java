/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

/**
 * The host's part: a view for the activity, the Gdx services, touch events handed to the input
 * processor, and the listener's life cycle.
 */
public class AndroidApplication {
	private final Activity activity;
	private ApplicationListener listener;
	private boolean created;

	public AndroidApplication(Activity activity) {
		this.activity = activity;
	}

	public View initializeForView(ApplicationListener listener,
			AndroidApplicationConfiguration config) {
		this.listener = listener;
		SurfaceView view = new SurfaceView(activity);
		final Input input = new Input();
		Gdx.graphics = new Graphics(view, listener);
		Gdx.gl = new GL20();
		Gdx.files = new Files(activity.getAssets());
		Gdx.input = input;
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (input.getInputProcessor() == null) {
					return false;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				int pointer = event.getPointerId(event.getActionIndex());
				// This stub hands each touch to the processor at once and ignores extra fingers
				// going down or up. libGDX instead queues touches for its render thread and
				// reports every pointer.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					input.getInputProcessor().touchDown(x, y, pointer, 0);
					break;
				case MotionEvent.ACTION_MOVE:
					input.getInputProcessor().touchDragged(x, y, pointer);
					break;
				case MotionEvent.ACTION_UP:
					input.getInputProcessor().touchUp(x, y, pointer, 0);
					break;
				default:
					break;
				}
				return true;
			}
		});
		return view;
	}

	public void onResume() {
		if (!created) {
			created = true;
			listener.create();
			listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		} else {
			listener.resume();
		}
	}

	public void onPause() {
		listener.pause();
	}

	public void onDestroy() {
		if (created) {
			listener.dispose();
		}
	}
}
