package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AIR runtime's FREArray: an ActionScript Array, which grows when an element is
 * set past its end.
 */
public class FREArray extends FREObject {

	private final List<FREObject> elements;

	private FREArray(List<FREObject> elements) {
		super(elements);
		this.elements = elements;
	}

	public static FREArray newArray(int numElements) throws FREASErrorException, FREWrongThreadException {
		List<FREObject> elements = new ArrayList<FREObject>();
		while (elements.size() < numElements) {
			elements.add(null);
		}
		return new FREArray(elements);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
		return elements.size();
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
		return elements.get((int) index);
	}

	public void setObjectAt(long index, FREObject element) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
		while (elements.size() <= index) {
			elements.add(null);
		}
		elements.set((int) index, element);
	}
}
