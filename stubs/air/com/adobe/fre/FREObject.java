package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AIR runtime's FREObject (AIR is the host; no registry serves its API): one
 * ActionScript value. It holds a String, int, double or boolean, or the properties of an object;
 * reading it as another type throws FRETypeMismatchException, except that an int reads as a
 * double, as in ActionScript.
 */
public class FREObject {

	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	/** An object of the given ActionScript class, without properties until they are set. */
	public static FREObject newObject(String className, FREObject[] constructorArgs) throws FREWrongThreadException {
		return new FREObject(new LinkedHashMap<String, FREObject>());
	}

	/** ActionScript's null is a String too. */
	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return value == null ? null : as(String.class);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return as(Integer.class);
	}

	public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		return as(Double.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return as(Boolean.class);
	}

	public FREObject getProperty(String name) throws FRETypeMismatchException, FREWrongThreadException {
		return properties().get(name);
	}

	public void setProperty(String name, FREObject propertyValue) throws FRETypeMismatchException, FREWrongThreadException {
		properties().put(name, propertyValue);
	}

	@SuppressWarnings("unchecked")
	private Map<String, FREObject> properties() throws FRETypeMismatchException {
		return as(Map.class);
	}

	private <T> T as(Class<T> type) throws FRETypeMismatchException {
		if (!type.isInstance(value)) {
			throw new FRETypeMismatchException();
		}
		return type.cast(value);
	}

	/** The value as the host prints it: an object as its properties. */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
