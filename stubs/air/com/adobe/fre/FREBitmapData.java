package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Stand-in for the AIR runtime's FREBitmapData: an ActionScript BitmapData of 32-bit pixels, each an
 * ARGB int in the machine's byte order, whose bits can be read and written only between acquire and release.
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

	/** Every pixel starts as fillColor, its bytes in ARGB order; without transparency it is opaque. */
	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor) {
		int color = ByteBuffer.wrap(new byte[] { transparent ? fillColor[0] : (byte) 0xff, fillColor[1], fillColor[2], fillColor[3] }).getInt();
		byte[] bits = new byte[width * height * 4];
		IntBuffer pixels = ByteBuffer.wrap(bits).order(ByteOrder.nativeOrder()).asIntBuffer();
		while (pixels.hasRemaining()) {
			pixels.put(color);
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
