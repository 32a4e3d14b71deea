/*
 * Captures standard output around GetVersionCode.main, run with no arguments, and expects exactly
 * "1.1.0". System.out is put back even if main throws.
 */
package air.com.visang.englisheye.elif.english.dbook;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {

	@Test
	public void printsTheVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.1.0", printed.toString().trim());
	}
}
