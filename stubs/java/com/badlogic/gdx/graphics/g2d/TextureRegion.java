/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	private final Texture texture;
	private boolean flipX, flipY;

	public TextureRegion(Texture texture) {
		this.texture = texture;
	}

	public int getRegionWidth() {
		return texture.getWidth();
	}

	public int getRegionHeight() {
		return texture.getHeight();
	}

	public void flip(boolean x, boolean y) {
		flipX ^= x;
		flipY ^= y;
	}
}
