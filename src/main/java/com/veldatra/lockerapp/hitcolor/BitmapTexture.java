/*
 * Extends the libGDX Texture so an Android Bitmap can be uploaded and later replaced, or a
 * compressed texture built from a file through FormatSupport. Bitmap-backed instances keep their
 * BitmapTextureData in data, so setBitmap can either reload a disposed texture or overwrite the
 * live one in place.
 */
package com.veldatra.lockerapp.hitcolor;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;

public final class BitmapTexture extends Texture {
    /**
     * Assigned only by the Bitmap constructor; the FileHandle constructors leave it null.
     */
    BitmapTextureData data;

    static public ByteBuffer loadTextureByteBuffer (final FileHandle file) {
        return FormatSupport.loadTextureByteBuffer(file.read());
    }

    public BitmapTexture (Bitmap bmp) {
        super(new BitmapTextureData(bmp));
        data = (BitmapTextureData) getTextureData();
        
        // nearest-neighbour filtering
        this.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }
    
    public boolean isDisposed() {
        return data.disposed;
    }

    public void setBitmap (Bitmap bmp) {
        // After dispose the GL texture is gone, so the data is reloaded to create a new one
        // instead of updating the old handle.
        if (isDisposed()) {
            data.setBitmap(bmp);
            load(data);
        } else {
            data.setBitmap(bmp);
            Gdx.gl.glBindTexture(GL10.GL_TEXTURE_2D, getTextureObjectHandle());
            // texSubImage2D writes at offset 0,0 into the existing storage, so the new bitmap has
            // to fit within the texture's current size.
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bmp);
        }
        // nearest-neighbour filtering
        this.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null check covers instances built from compressed files, whose data is never set.
        if (data != null) {
            data.disposed = true;
        }
    }

    public BitmapTexture (FileHandle imageLocation, final ByteBuffer buffer) {
        super(new CompressedTextureData(FormatSupport.loadTexturePVRTC(imageLocation.read(), buffer)));
    }

    public BitmapTexture (FileHandle location) {
    	super(new CompressedTextureData(FormatSupport.loadTexturePVRTC(location.read())));
    }
}
