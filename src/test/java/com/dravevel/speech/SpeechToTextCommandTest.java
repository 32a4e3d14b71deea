/*
 * Tests the speech-to-text commands of the extension's single "command" function under
 * Robolectric. The Android parts are played by hand: an activity for ACTION_RECOGNIZE_SPEECH, a
 * receiver for language details, and a recognition service whose binder is registered before it is
 * created. Each test gets a new activity and context from setUp. Events are checked in order as
 * "code level" strings after the main looper has been run.
 */
package com.dravevel.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.speech.speechToText.SpeechRecognitionService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeechToTextCommandTest
{
	private Application app;
	private FREContext context;
	private FREFunction command;
	
	@Before
	public void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = activity.getApplication();
		context = new MyExtension().createContext("");
		context.setActivity(activity);
		command = context.getFunctions().get("command");
	}
	
	/**
	 * The first string is the command name and the rest are its arguments; all of them are passed
	 * as AS3 strings.
	 */
	private FREObject command(String... args) throws Exception
	{
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
		{
			objects[i] = FREObject.newObject(args[i]);
		}
		return command.call(context, objects);
	}
	
	private void assertEvents(String... codeAndLevel)
	{
		// Posted callbacks must run before the events are read, or events queued on the main
		// thread would be missed.
		shadowOf(Looper.getMainLooper()).idle();
		String[] events = context.takeStatusEvents().stream().map(event -> event[0] + " " + event[1]).toArray(String[]::new);
		assertArrayEquals(codeAndLevel, events);
	}
	
	@Test
	public void supportedWhenAnActivityRecognizesSpeech() throws Exception
	{
		// Without an activity that answers ACTION_RECOGNIZE_SPEECH the command returns false.
		assertFalse(command("ttsIsSupported").getAsBool());
		
		ComponentName recognizer = new ComponentName("com.android.speech", "com.android.speech.RecognizeSpeech");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		assertTrue(command("ttsIsSupported").getAsBool());
	}
	
	@Test
	public void languagesComeFromTheLanguageDetailsBroadcastOnce() throws Exception
	{
		command("sttSupportLanguageList");
		// With no receiver for the language details broadcast, no event is queued at all.
		assertEvents();
		
		// A new context and activity, so the next request starts with nothing from the first one.
		setUp();
		final int[] asked = { 0 };
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context receiverContext, Intent intent)
			{
				asked[0]++;
				getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, new ArrayList<String>(Arrays.asList("en_US", "ko_KR")));
			}
		}, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
		command("sttSupportLanguageList");
		assertEvents("speechToTextLangs [\"en_US\",\"ko_KR\"]");
		// The second request gets the same list, but the receiver counts only one broadcast, so
		// the first answer is reused.
		command("sttSupportLanguageList");
		assertEvents("speechToTextLangs [\"en_US\",\"ko_KR\"]");
		assertEquals(1, asked[0]);
	}
	
	@Test
	public void listensThroughTheServiceUntilShutdown() throws Exception
	{
		// Android's part: the started service is created and the app's bind connects to it
		ComponentName name = new ComponentName(app, SpeechRecognitionService.class);
		ServiceController<SpeechRecognitionService> service = Robolectric.buildService(SpeechRecognitionService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent()));
		// Unbinding must not report the service as lost, so that shutdown queues no disconnection
		// event.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		
		command("sttListenToSpeech", "ko_KR");
		// Listening starts the service; only its create below makes the bind connect.
		assertEquals(name, shadowOf(app).getNextStartedService().getComponent());
		service.create();
		// The connection comes with create, and listening begins right after it.
		assertEvents("recognitionSpeechState serviceConnected", "recognitionSpeechState startListening");
		AudioManager audio = app.getSystemService(AudioManager.class);
		// The system stream stays muted while the service runs and is unmuted only after the
		// service is destroyed.
		assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
		
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		ShadowSpeechRecognizer shadowRecognizer = shadowOf(recognizer);
		// The requested language goes into both the language and the language-preference extras.
		assertEquals("ko_KR", shadowRecognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		assertEquals("ko_KR", shadowRecognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE));
		shadowRecognizer.triggerOnReadyForSpeech(new Bundle());
		Object state = ReflectionHelpers.callInstanceMethod(shadowRecognizer, "getState");
		// The listener is reached through the shadow's state to send onBeginningOfSpeech between
		// the ready and end-of-speech triggers.
		ReflectionHelpers.<RecognitionListener>getField(state, "recognitionListener").onBeginningOfSpeech();
		shadowRecognizer.triggerOnEndOfSpeech();
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("hello world", "hello word")));
		shadowRecognizer.triggerOnResults(results);
		// All recognizer callbacks become recognitionSpeechState events, and the candidates come
		// as one JSON array in the order given.
		assertEvents("recognitionSpeechState onReadyForSpeech", "recognitionSpeechState onBeginningOfSpeech",
			"recognitionSpeechState onEndOfSpeech", "speechToTextResult [\"hello world\",\"hello word\"]");
		
		// listening again cancels the finished session and starts anew
		ReflectionHelpers.setField(state, "recognizerIntent", null);
		command("sttListenToSpeech", "ko_KR");
		assertEvents("recognitionSpeechState startListening");
		assertEquals("ko_KR", shadowRecognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		shadowRecognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		// ERROR_NO_MATCH is reported as end of speech followed by sttError
		// noRecognitionResultMatched.
		assertEvents("recognitionSpeechState onEndOfSpeech", "sttError noRecognitionResultMatched");
		
		command("sttStopListening");
		command("sttShutdown");
		// Stopping and shutting down queue no events.
		assertEvents();
		// Shutdown unbinds exactly one connection and stops the service.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(name, shadowOf(app).getNextStoppedService().getComponent());
		service.destroy();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
	}
	
	@Test
	public void shutdownBeforeListeningAndListeningTwiceBeforeTheServiceConnects() throws Exception
	{
		command("sttShutdown");
		// Shutting down before anything was started stops no service.
		assertNull(shadowOf(app).getNextStoppedService());
		
		ServiceController<SpeechRecognitionService> service = Robolectric.buildService(SpeechRecognitionService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechRecognitionService.class), service.get().onBind(new Intent()));
		command("sttListenToSpeech", "en_US");
		// Two listens before the service connects still give one connection and one
		// startListening.
		command("sttListenToSpeech", "en_US");
		service.create();
		assertEvents("recognitionSpeechState serviceConnected", "recognitionSpeechState startListening");
	}
}
