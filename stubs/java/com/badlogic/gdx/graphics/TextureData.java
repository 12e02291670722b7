/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics;

public interface TextureData {
	enum TextureDataType {
		Pixmap, Compressed
	}

	TextureDataType getType();

	boolean isPrepared();

	void prepare();

	Pixmap consumePixmap();

	boolean disposePixmap();

	void consumeCompressedData();

	int getWidth();

	int getHeight();

	Pixmap.Format getFormat();

	boolean useMipMaps();

	boolean isManaged();
}
