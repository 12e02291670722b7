/*
 * Presents an Android Bitmap to libGDX as TextureData of the Compressed type. libGDX therefore
 * calls consumeCompressedData instead of asking for a Pixmap, and that method uploads the bitmap
 * to the bound texture through GLUtils. The data is always prepared, has no mipmaps and is
 * unmanaged, so libGDX does not reload it by itself after a context loss. setBitmap swaps the
 * source for the next upload, and each upload sets disposed back to false.
 */
package com.veldatra.lockerapp.hitcolor;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Feeds a Bitmap to libGDX; GLUtils uploads it in consumeCompressedData.
 */
final class BitmapTextureData implements TextureData {
	Bitmap bitmap;
	/**
	 * True once the texture is disposed, false again when it is loaded.
	 */
	boolean disposed = false;

	BitmapTextureData(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public final TextureDataType getType() {
		return TextureDataType.Compressed;
	}

	@Override
	public final boolean isPrepared() {
		return true;
	}

	@Override
	public final void prepare() {
	}

	@Override
	public final Pixmap consumePixmap() {
		return null;
	}

	@Override
	public final boolean disposePixmap() {
		return false;
	}

	@Override
	public final void consumeCompressedData() {
		// Uploads mip level 0 with border 0, which matches useMipMaps returning false. GLUtils
		// takes the pixel layout from the bitmap itself.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		disposed = false;
	}

	@Override
	public final int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public final int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public final Pixmap.Format getFormat() {
		// This format is only what libGDX is told. The uploaded bytes follow the bitmap's own
		// configuration.
		return Pixmap.Format.RGBA8888;
	}

	@Override
	public final boolean useMipMaps() {
		return false;
	}

	@Override
	public final boolean isManaged() {
		return false;
	}
}
