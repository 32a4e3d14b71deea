package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREASErrorException (AIR is the host; no registry serves its API):
 * an ActionScript error raised while the runtime did what was asked.
 */
@SuppressWarnings("serial")
public class FREASErrorException extends Exception {
}
