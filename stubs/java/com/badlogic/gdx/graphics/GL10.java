/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics;

public interface GL10 {
	int GL_TEXTURE_2D = 0x0DE1;
}
