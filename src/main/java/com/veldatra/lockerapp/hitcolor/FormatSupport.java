package com.veldatra.lockerapp.hitcolor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads texture files and tells which compressed formats the GL supports.
 */
public final class FormatSupport {
	static final String PVRTC_EXTENSION = "GL_IMG_texture_compression_pvrtc";

	static final int GL_COMPRESSED_RGB_PVRTC_4BPPV1_IMG = 0x8C00;
	static final int GL_COMPRESSED_RGB_PVRTC_2BPPV1_IMG = 0x8C01;
	static final int GL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG = 0x8C02;
	static final int GL_COMPRESSED_RGBA_PVRTC_2BPPV1_IMG = 0x8C03;

	/** Pixel types of the legacy PVR header. */
	private static final int PVR_PVRTC2 = 0x18;
	private static final int PVR_PVRTC4 = 0x19;
	private static final int PVR_HEADER_LENGTH = 52;
	/** "PVR!" read as a little-endian int. */
	private static final int PVR_TAG = 0x21525650;

	/**
	 * The whole stream in a direct buffer in native byte order.
	 */
	public static ByteBuffer loadTextureByteBuffer(InputStream in) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				bytes.write(chunk, 0, n);
			}
			in.close();
			ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size()).order(ByteOrder.nativeOrder());
			buffer.put(bytes.toByteArray());
			buffer.flip();
			return buffer;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't read texture", e);
		}
	}

	public static CompressedImage loadTexturePVRTC(InputStream in) {
		return loadTexturePVRTC(in, null);
	}

	/**
	 * Reads a texture file with the legacy 52-byte PVR header. The data goes into the given buffer,
	 * or into a new direct one when it is null.
	 */
	public static CompressedImage loadTexturePVRTC(InputStream in, ByteBuffer buffer) {
		try {
			DataInputStream data = new DataInputStream(in);
			byte[] headerBytes = new byte[PVR_HEADER_LENGTH];
			data.readFully(headerBytes);
			ByteBuffer header = ByteBuffer.wrap(headerBytes).order(ByteOrder.LITTLE_ENDIAN);
			if (header.getInt(44) != PVR_TAG) {
				throw new IllegalArgumentException("Not a PVR texture file");
			}
			int height = header.getInt(4);
			int width = header.getInt(8);
			int pixelType = header.getInt(16) & 0xff;
			int dataLength = header.getInt(20);
			boolean alpha = header.getInt(40) != 0;
			int format;
			if (pixelType == PVR_PVRTC4) {
				format = alpha ? GL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG : GL_COMPRESSED_RGB_PVRTC_4BPPV1_IMG;
			} else if (pixelType == PVR_PVRTC2) {
				format = alpha ? GL_COMPRESSED_RGBA_PVRTC_2BPPV1_IMG : GL_COMPRESSED_RGB_PVRTC_2BPPV1_IMG;
			} else {
				throw new IllegalArgumentException("Not a PVRTC texture: type " + pixelType);
			}
			byte[] pixels = new byte[dataLength];
			data.readFully(pixels);
			in.close();
			if (buffer == null) {
				buffer = ByteBuffer.allocateDirect(dataLength).order(ByteOrder.nativeOrder());
			}
			buffer.clear();
			buffer.put(pixels);
			buffer.flip();
			return new CompressedImage(width, height, format, buffer, PVRTC_EXTENSION);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't read PVR texture", e);
		}
	}

	/**
	 * Whether the GL extension string names the format.
	 */
	public static boolean isFormatSupported(String formatName) {
		String extensions = Gdx.gl.glGetString(GL20.GL_EXTENSIONS);
		return extensions != null && (" " + extensions + " ").contains(" " + formatName + " ");
	}
}
