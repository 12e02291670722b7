/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Takes its region's size. */
public class Image extends Actor {
	public Image(TextureRegion region) {
		width = region.getRegionWidth();
		height = region.getRegionHeight();
	}
}
