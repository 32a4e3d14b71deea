package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREExtension: the class by which AIR loads a native extension.
 * The host calls initialize, then createContext, and dispose at the end.
 */
public interface FREExtension {

	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
