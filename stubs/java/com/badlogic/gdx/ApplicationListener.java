/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
