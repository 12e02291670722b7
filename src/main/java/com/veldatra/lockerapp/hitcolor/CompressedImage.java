/*
 * Holds a compressed image's size, GL internal format and byte buffer for the texture data that
 * uploads it.
 */
package com.veldatra.lockerapp.hitcolor;

import java.nio.ByteBuffer;

public final class CompressedImage {
	private int width;
	private int height;
	private int format;
	private ByteBuffer data;
	private String formatName;

	public CompressedImage(int width, int height, int format, ByteBuffer data,
			String formatName) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.data = data;
		this.formatName = formatName;
	}

	public final ByteBuffer getData() {
		return data;
	}

	public final int getFormat() {
		return format;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	/**
	 * Support is decided by the format name given at construction, not by the numeric format
	 * passed to GL.
	 */
	public final boolean isSupported() {
		return FormatSupport.isFormatSupported(formatName);
	}
}
