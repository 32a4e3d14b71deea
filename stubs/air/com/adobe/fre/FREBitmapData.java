package com.adobe.fre;

import java.nio.ByteBuffer;

/**
 * Stand-in for the AIR runtime's FREBitmapData: an ActionScript BitmapData of 32-bit pixels whose
 * bits can be read and written only between acquire and release.
 */
public class FREBitmapData extends FREObject {

	private final int width;
	private final int height;
	private final byte[] bits;
	private boolean acquired;

	private FREBitmapData(int width, int height, byte[] bits) {
		super(bits);
		this.width = width;
		this.height = height;
		this.bits = bits;
	}

	/** Every pixel starts as the four bytes of fillColor; without transparency its alpha, the first, is opaque. */
	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor) {
		byte[] bits = new byte[width * height * 4];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = fillColor[i % 4];
			if (!transparent && i % 4 == 0) {
				bits[i] = (byte) 0xff;
			}
		}
		return new FREBitmapData(width, height, bits);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Rows lie one after another, so a row's stride is its width. */
	public int getLineStride32() {
		return width;
	}

	/** Colours are kept multiplied by their alpha, as AIR keeps BitmapData. */
	public boolean isPremultiplied() {
		return true;
	}

	public void acquire() {
		acquired = true;
	}

	public ByteBuffer getBits() {
		if (!acquired) {
			throw new IllegalStateException("BitmapData is not acquired");
		}
		return ByteBuffer.wrap(bits);
	}

	public void release() {
		acquired = false;
	}
}
