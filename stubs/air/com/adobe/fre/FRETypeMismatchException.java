package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FRETypeMismatchException (AIR is the host; no registry serves its API):
 * a value read or set as a type that it does not have.
 */
@SuppressWarnings("serial")
public class FRETypeMismatchException extends Exception {
}
