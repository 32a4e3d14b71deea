/*
 * Tests the microphone extension's start and stop functions under Robolectric. The first test uses
 * a fake recorder source, and the second uses a shadow whose native setup fails. Samples arrive as
 * record_data status events, each holding one buffer as comma-separated numbers. The helpers poll
 * and drain those events, so they can show that a recording is running or has ended.
 */
package com.belrato.ane.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.os.Parcel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MicExtensionTest {

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, and returns the first event's samples.
	 * It fails if the first event is not record_data or if no event comes.
	 */
	private static String[] nextRecordData(FREContext context) throws InterruptedException {
		for (int tries = 0; tries < 500; tries++) {
			List<String[]> events = context.takeStatusEvents();
			if (!events.isEmpty()) {
				assertEquals(MicExtension.RECORD_DATA, events.get(0)[0]);
				return events.get(0)[1].split(",");
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no record_data event");
	}

	/**
	 * Drops what is already queued, waits 200 ms, and fails if any new event arrived, which would
	 * mean a recording is still running.
	 */
	private static void assertNoMoreEvents(FREContext context) throws InterruptedException {
		context.takeStatusEvents();
		Thread.sleep(200);
		assertTrue(context.takeStatusEvents().isEmpty());
	}

	@Test
	public void recordsGivenSamplesInOrderUntilStoppedOrDisposed() throws Exception {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				for (int i = 0; i < sizeInShorts; i++) {
					// Every buffer starts again from the same values: sample i is i - 2, so each
					// buffer begins -2, -1, 0, 1, 2.
					audioData[offsetInShorts + i] = (short) (i - 2);
				}
				return sizeInShorts;
			}
		});
		MicExtension extension = new MicExtension();
		FREContext context = extension.createContext("");
		FREObject[] rate = { FREObject.newObject(16000) };

		context.getFunctions().get("start").call(context, rate);
		String[] samples = nextRecordData(context);
		// 4000 samples per event, a quarter of a second at 16000 Hz.
		assertEquals(4000, samples.length);
		assertEquals("-2,-1,0,1,2", String.join(",", java.util.Arrays.copyOf(samples, 5)));
		// a second start replaces the running recording, so every buffer stays whole
		context.getFunctions().get("start").call(context, rate);
		// Gives the old and the new recording time to deliver buffers, so the loop checks that
		// every buffer is whole.
		Thread.sleep(200);
		for (String[] event : context.takeStatusEvents()) {
			assertEquals(4000, event[1].split(",").length);
			assertTrue(event[1].startsWith("-2,-1,0,1,2,"));
		}
		context.getFunctions().get("stop").call(context, new FREObject[0]);
		assertNoMoreEvents(context);

		context.getFunctions().get("start").call(context, rate);
		nextRecordData(context);
		// Disposing of the extension has to end the recording of the context it created.
		extension.dispose();
		assertNoMoreEvents(context);
	}

	/** A microphone in use by another app: the recorder fails to initialize. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
			// A positive minimum buffer size lets the start go as far as setting up the recorder,
			// so the failure comes from setup.
			return 3200;
		}

		@Implementation
		protected int native_setup(Object audioRecord, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
				int audioFormat, int bufferSize, int[] session, Parcel attributionSource, long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
			// Returning ERROR from setup leaves the AudioRecord uninitialized.
			return AudioRecord.ERROR;
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void aRecorderThatFailsToInitializeIsReleasedAndRecordsNothing() throws Exception {
		FREContext context = new MicExtension().createContext("");
		FREObject[] rate = { FREObject.newObject(16000) };
		// Runs start on a daemon thread, so a start that blocks cannot hang the test. The join
		// gives it five seconds, and the thread must have ended by then.
		Thread start = new Thread(() -> context.getFunctions().get("start").call(context, rate));
		start.setDaemon(true);

		start.start();
		start.join(5000);
		assertFalse(start.isAlive());
		// A stop after a failed start must still work, and no event may follow.
		context.getFunctions().get("stop").call(context, new FREObject[0]);
		assertNoMoreEvents(context);
	}
}
