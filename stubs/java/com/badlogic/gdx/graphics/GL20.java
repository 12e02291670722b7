/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics;

import java.nio.Buffer;

/** Does nothing and reports no extensions. */
public class GL20 {
	public static final int GL_TEXTURE_2D = 0x0DE1;
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;
	public static final int GL_ONE = 1;
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	public static final int GL_EXTENSIONS = 0x1F03;

	public void glClear(int mask) {
	}

	public void glBindTexture(int target, int texture) {
	}

	public void glCompressedTexImage2D(int target, int level, int internalformat, int width,
			int height, int border, int imageSize, Buffer data) {
	}

	public String glGetString(int name) {
		return "";
	}
}
