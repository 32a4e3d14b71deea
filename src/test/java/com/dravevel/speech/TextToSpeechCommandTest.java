/*
 * Tests the text-to-speech and device commands of the single "command" function under Robolectric.
 * init calls ttsInit and then plays the engine's answer through the shadow's init listener. speak
 * sends a fixed language, pitch and rate. The tests cover init failure, the offered languages,
 * speaking aloud, saving to the next numbered wave file, engine controls, stream volume and the
 * notice that holds commands until its OK button is pressed.
 */
package com.dravevel.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechCommandTest
{
	private FREContext context;
	private FREFunction command;
	
	@Before
	public void setUp()
	{
		context = new MyExtension().createContext("");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		command = context.getFunctions().get("command");
	}
	
	/**
	 * Boolean, Integer and Double keep their AS3 types; any other argument must be a String, or
	 * the cast throws.
	 */
	private FREObject command(Object... args) throws Exception
	{
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
		{
			Object arg = args[i];
			objects[i] = arg instanceof Boolean ? FREObject.newObject((Boolean) arg)
				: arg instanceof Integer ? FREObject.newObject((Integer) arg)
				: arg instanceof Double ? FREObject.newObject((Double) arg)
				: FREObject.newObject((String) arg);
		}
		return command.call(context, objects);
	}
	
	private FREObject speak(String text, boolean queueAdd, String savePath) throws Exception
	{
		// The arguments are text, language, pitch 1.5, rate 0.8, queue mode and save path; an
		// empty save path speaks aloud.
		return command("ttsSpeak", text, "en_US", 1.5, 0.8, queueAdd, savePath);
	}
	
	private void assertEvents(String... codeAndLevel)
	{
		shadowOf(Looper.getMainLooper()).idle();
		String[] events = context.takeStatusEvents().stream().map(event -> event[0] + " " + event[1]).toArray(String[]::new);
		assertArrayEquals(codeAndLevel, events);
	}
	
	/** Runs ttsInit and answers it as the engine does; SUCCESS first offers en_US. */
	private ShadowTextToSpeech init(int status) throws Exception
	{
		command("ttsInit");
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// en_US is offered before onInit whatever the status is.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		engine.getOnInitListener().onInit(status);
		return engine;
	}
	
	@Test
	public void initReportsItsResultAndSpeakNeedsIt() throws Exception
	{
		init(TextToSpeech.ERROR);
		assertEvents("ttsInit failed");
		
		// The command returns its own name even when it fails; the failure is queued as an event
		// instead.
		assertEquals("ttsSpeak", speak("Hello", false, "").getAsString());
		// 4001 characters, built by replacing NULs with 'a', are reported as tooLongString.
		speak(new String(new char[4001]).replace('\0', 'a'), false, "");
		assertEvents("ttsError textToSpeechNotInitialized", "ttsError tooLongString");
		
		ShadowTextToSpeech engine = init(TextToSpeech.SUCCESS);
		assertEvents("ttsInit done");
		// the language list is not needed first
		speak("Hello", false, "");
		assertEquals("Hello", engine.getLastSpokenText());
	}
	
	@Test
	public void languagesAreThoseTheEngineOffers() throws Exception
	{
		command("ttsSupportLanguageList");
		// Before init the list is an empty JSON array.
		assertEvents("textToSpeechLangs []");
		
		init(TextToSpeech.SUCCESS);
		// Drops the ttsInit done event.
		context.takeStatusEvents();
		command("ttsSupportLanguageList");
		String[] events = context.takeStatusEvents().get(0);
		assertEquals("textToSpeechLangs", events[0]);
		assertTrue(events[1], events[1].contains("\"en_US\""));
		// Only locales the engine was given are listed, so en_GB is absent.
		assertFalse(events[1], events[1].contains("\"en_GB\""));
	}
	
	@Test
	public void speaksAloudInTheGivenLanguagePitchRateAndQueueMode() throws Exception
	{
		ShadowTextToSpeech engine = init(TextToSpeech.SUCCESS);
		command("ttsSupportLanguageList");
		
		speak("Hello there", false, "");
		
		assertEquals("Hello there", engine.getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
		assertEquals(Locale.US, engine.getCurrentLanguage());
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		// Pitch 1.5 and rate 0.8 reach the engine as 150 and 80, each factor times 100.
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		
		speak("and more", true, "");
		assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
	}
	
	@Test
	public void speaksIntoTheNextNumberedWaveFile() throws Exception
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "voice");
		folder.mkdirs();
		// The highest numbered wave is 7, so the next is 8.wav. "notes" and "take.wav" have no
		// number and are skipped.
		new File(folder, "3.wav").createNewFile();
		new File(folder, "7.wav").createNewFile();
		new File(folder, "notes").createNewFile();
		new File(folder, "take.wav").createNewFile();
		ShadowTextToSpeech engine = init(TextToSpeech.SUCCESS);
		command("ttsSupportLanguageList");
		context.takeStatusEvents();
		// Synthesis to file reports success, which lets saveAddress be queued with the file's
		// path.
		engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
		
		speak("Hello there", false, "voice");
		
		File expected = new File(folder, "8.wav");
		assertEquals("Hello there", engine.getLastSynthesizeToFileText());
		assertEquals(expected.getAbsolutePath(), engine.getLastSynthesizeToFile().getAbsolutePath());
		assertEvents("saveAddress " + expected.getAbsolutePath());
	}
	
	@Test
	public void engineControlsReachTheEngine() throws Exception
	{
		ShadowTextToSpeech engine = init(TextToSpeech.SUCCESS);
		
		// Silence of 250.9 ms is sent with queueing on, and the command returns null.
		assertNull(command("ttsPlaySilence", 250.9, true));
		assertFalse(command("isSpeaking").getAsBool());
		command("ttsStop");
		assertTrue(engine.isStopped());
		command("ttsShutdown");
		assertTrue(engine.isShutdown());
		// An unknown command comes back as its own name.
		assertEquals("noSuchCommand", command("noSuchCommand").getAsString());
	}
	
	@Test
	public void volumeIsAPercentOfTheMusicStream() throws Exception
	{
		AudioManager audio = context.getActivity().getSystemService(AudioManager.class);
		
		command("setVolume", 50);
		
		// The numbers fit a music stream maximum of 15. 50 percent of 15 is 7.5, stored as 7, and
		// 7 * 100 / 15 reads back as 46.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(46, command("getVolume").getAsInt());
		// An argument that is not a number leaves the volume as it was.
		command("setVolume", "loud");
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
	
	@Test
	public void demoNoticeHoldsSpeakAndListenUntilItsOk() throws Exception
	{
		init(TextToSpeech.SUCCESS);
		command("ttsSupportLanguageList");
		
		// isTestVersion shows a notice dialog and returns its own name.
		assertEquals("isTestVersion", command("isTestVersion").getAsString());
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// While the notice shows, speak and listen return null, and no service is started.
		assertNull(speak("Hello", false, ""));
		assertNull(command("sttListenToSpeech", "en_US"));
		assertNull(shadowOf(context.getActivity().getApplication()).getNextStartedService());
		
		// Pressing OK and running the main looper closes the notice, after which speak works
		// again.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		assertEquals("ttsSpeak", speak("Hello", false, "").getAsString());
	}
}
