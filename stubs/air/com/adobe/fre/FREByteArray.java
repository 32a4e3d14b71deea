package com.adobe.fre;

import java.nio.ByteBuffer;

/**
 * Stand-in for the AIR runtime's FREByteArray: an ActionScript ByteArray whose bytes can be read
 * only between acquire and release.
 */
public class FREByteArray extends FREObject {

	private final byte[] bytes;
	private boolean acquired;

	private FREByteArray(byte[] bytes) {
		super(bytes);
		this.bytes = bytes;
	}

	/** Host side: a ByteArray holding these bytes. */
	public static FREByteArray newByteArray(byte[] bytes) {
		return new FREByteArray(bytes.clone());
	}

	public void acquire() {
		acquired = true;
	}

	public ByteBuffer getBytes() {
		checkAcquired();
		return ByteBuffer.wrap(bytes);
	}

	public long getLength() {
		checkAcquired();
		return bytes.length;
	}

	public void release() {
		acquired = false;
	}

	private void checkAcquired() {
		if (!acquired) {
			throw new IllegalStateException("ByteArray is not acquired");
		}
	}
}
