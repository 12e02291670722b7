package com.veldatra.lockerapp.hitcolor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Feeds a CompressedImage to libGDX; the upload goes through consumeCompressedData, never a
 * Pixmap.
 */
final class CompressedTextureData implements TextureData {
	CompressedImage image;

	public CompressedTextureData(CompressedImage image) {
		this.image = image;
	}

	@Override
	public final TextureDataType getType() {
		return TextureDataType.Compressed;
	}

	@Override
	public final boolean isPrepared() {
		// Reporting unprepared lets libGDX call prepare before uploading.
		return false;
	}

	@Override
	public final void prepare() {
		// this is not needed for compressed data
	}

	@Override
	public final Pixmap consumePixmap() {
		// this is not needed for compressed data
		return null;
	}

	@Override
	public final boolean disposePixmap() {
		// this is not needed for compressed data
		return false;
	}

	@Override
	public final void consumeCompressedData() {
		// Passes the buffer with the image's compressed internal format and its byte size.
		Gdx.gl.glCompressedTexImage2D(GL20.GL_TEXTURE_2D, 0, image.getFormat(),
				image.getWidth(), image.getHeight(), 0, image.getData().remaining(),
				image.getData());
	}

	@Override
	public final int getWidth() {
		return image.getWidth();
	}

	@Override
	public final int getHeight() {
		return image.getHeight();
	}

	@Override
	public final Format getFormat() {
		// this is not needed for compressed data
		return null;
	}

	@Override
	public final boolean useMipMaps() {
		return false;
	}

	@Override
	public final boolean isManaged() {
		// Unmanaged, so libGDX does not reload this texture after a GL context loss.
		return false;
	}
}
