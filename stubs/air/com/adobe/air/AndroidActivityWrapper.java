package com.adobe.air;

/**
 * Stand-in for the AIR runtime's AndroidActivityWrapper (AIR is the host; no registry serves it),
 * with only the callback type that the project extends.
 */
public class AndroidActivityWrapper {

	public interface StateChangeCallback {
	}
}
