package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREFunction: a function that ActionScript calls by the name under
 * which a context registers it.
 */
public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
