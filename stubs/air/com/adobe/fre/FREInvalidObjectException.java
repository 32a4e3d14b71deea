package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREInvalidObjectException (AIR is the host; no registry serves its API):
 * an object that is no longer valid for the runtime.
 */
@SuppressWarnings("serial")
public class FREInvalidObjectException extends Exception {
}
