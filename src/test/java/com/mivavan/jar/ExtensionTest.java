/*
 * Calls the extension's functions on a fresh context with no activity set, through a helper that
 * looks each one up by name. The tests pin down what each function returns when no engine has been
 * configured. Config and rate functions give -1, and calls with missing arguments give null. They
 * also check that a passed byte array is left released.
 */
package com.mivavan.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void setUp() {
		context = new Extension().createContext("");
		functions = context.getFunctions();
	}

	private FREObject call(String name, FREObject... args) {
		return functions.get(name).call(context, args);
	}

	@Test
	public void initAnswersOnlyForAnExistingPackageFolder() throws Exception {
		File missing = new File(folder.getRoot(), "missing");

		// Only the path differs between these two calls, so the folder's existence alone decides
		// between a String and ActionScript null.
		assertNotNull(call("Init", FREObject.newObject(folder.getRoot().getPath()), FREObject.newObject(3000)).getAsString());
		assertNull(call("Init", FREObject.newObject(missing.getPath()), FREObject.newObject(3000)).getAsString());
		assertEquals(0, call("Finalize").getAsInt());
	}

	@Test
	public void unlicensedEngineRefusesItsConfigAndScoresNothing() throws Exception {
		assertEquals(-1, call("SetConfig", FREObject.newObject("engine.conf"), FREObject.newObject("some-key")).getAsInt());
		assertEquals(-1, call("GetSpeakingRate").getAsInt());
		// A delta of 0.0 requires exactly -1.0.
		assertEquals(-1.0, call("GetSilenceRate").getAsDouble(), 0.0);
	}

	@Test
	public void processInputBufferReleasesTheByteArray() throws Exception {
		FREByteArray bytes = FREByteArray.newByteArray(new byte[] { 1, 0, -1, 127 });

		assertEquals(-1, call("ProcessInputBuffer", bytes, FREObject.newObject(4)).getAsInt());
		// The stub's getBytes throws unless the array is acquired, so this shows the function
		// released the array after reading it.
		assertThrows(IllegalStateException.class, bytes::getBytes);
		// With the length argument missing, the function returns null and does not leave the array
		// acquired.
		assertNull(call("ProcessInputBuffer", bytes));
		assertThrows(IllegalStateException.class, bytes::getBytes);
		assertNull(call("ProcessInputBuffer"));
	}
}
