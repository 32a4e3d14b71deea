package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREWrongThreadException (AIR is the host; no registry serves its API):
 * a runtime call made from a thread that may not make it.
 */
@SuppressWarnings("serial")
public class FREWrongThreadException extends Exception {
}
