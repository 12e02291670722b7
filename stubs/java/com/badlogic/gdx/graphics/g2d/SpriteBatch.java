/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/** Keeps its colour and blend function; draws nothing. */
public class SpriteBatch {
	private final Color color = new Color();
	private int blendSrc, blendDst;
	private boolean drawing;

	public void begin() {
		drawing = true;
	}

	public void end() {
		drawing = false;
	}

	public void setColor(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	public void setBlendFunction(int src, int dst) {
		blendSrc = src;
		blendDst = dst;
	}

	public void draw(Texture texture, float x, float y, float width, float height, int srcX,
			int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
	}

	public void dispose() {
	}
}
