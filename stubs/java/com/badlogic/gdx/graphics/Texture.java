/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.graphics;

/** Loads its data at once and reports the data's size. */
public class Texture {
	public enum TextureFilter {
		Nearest, Linear
	}

	private static int lastHandle = 0;
	private TextureData data;
	private int handle;
	private TextureFilter minFilter, magFilter;

	public Texture(TextureData data) {
		load(data);
	}

	public void load(TextureData data) {
		this.data = data;
		handle = ++lastHandle;
		if (!data.isPrepared()) {
			data.prepare();
		}
		if (data.getType() == TextureData.TextureDataType.Compressed) {
			data.consumeCompressedData();
		} else {
			data.consumePixmap();
		}
	}

	public TextureData getTextureData() {
		return data;
	}

	public int getTextureObjectHandle() {
		return handle;
	}

	public int getWidth() {
		return data.getWidth();
	}

	public int getHeight() {
		return data.getHeight();
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void dispose() {
		handle = 0;
	}
}
