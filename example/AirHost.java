/*
 * Gives the extension under test an Android device to run on. run builds a real activity, then
 * installDevice puts the fakes in place before the extension is loaded, so they are already there
 * when the first call runs. For each call, argument turns the text of each argument into an
 * FREObject and the function is called. playDevice then does what Android would do after that
 * call. It creates or destroys the services the call started or stopped, answers a new
 * text-to-speech engine, and runs one hearing on the recognizer. Only after that are the queued
 * events printed. The fields carry service and engine state from one call to the next.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The one example: does the AIR runtime's part under Robolectric. It builds the app's activity,
 * loads the extension named by -Dext, hands its context the activity and runs -Dcalls, printing
 * each return value and the status events that the call queued. It also plays the device parts
 * that Robolectric lacks: a launcher entry for the app, a speech recognizer that offers -Dlangs and
 * hears -Dheard, a text-to-speech engine that offers -Dlangs, and a microphone that gives -Dmic.
 *
 * Run: mvn -q test -Dtest=AirHost -Dext=FREExtension-class -Dcalls="function|arg|arg; ..."
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost
{
	/** Time after a call for the events that other threads, such as a recording, send. */
	private static final long EVENT_WAIT_MILLIS = 600;
	
	/**
	 * Set at the start of run; installDevice, answer and playDevice all read it.
	 */
	private Application app;
	/**
	 * Controllers built for each declared service but not yet created; an entry leaves this map on
	 * the service's first start, so each service is created at most once.
	 */
	private final Map<ComponentName, ServiceController<?>> services = new HashMap<ComponentName, ServiceController<?>>();
	/**
	 * Services that have been created, by component; an entry is removed and destroyed when the
	 * app stops that service.
	 */
	private final Map<ComponentName, ServiceController<?>> running = new HashMap<ComponentName, ServiceController<?>>();
	/**
	 * The text-to-speech instance already answered, so onInit is sent once for each new instance
	 * rather than after every call.
	 */
	private TextToSpeech engine;
	
	@Test
	public void run() throws Exception
	{
		// setup() takes the activity through create, start and resume, so the extension gets an
		// activity that is live and showing.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = activity.getApplication();
		// Android calls onServiceDisconnected only when a bound service is lost, not on unbind
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		// Runs before the extension exists, so the launcher entry, recognizer, language broadcast,
		// service binders and microphone are in place for its first call.
		installDevice(activity);
		
		// -Dext must name a class with a public no-argument constructor; without the property
		// Class.forName gets null and run fails here.
		FREExtension extension = (FREExtension) Class.forName(System.getProperty("ext")).getDeclaredConstructor().newInstance();
		extension.initialize();
		FREContext context = extension.createContext("");
		context.setActivity(activity);
		Map<String, FREFunction> functions = context.getFunctions();
		
		// A call list of "a;b;" gives just a and b, because split drops trailing empty strings;
		// with no -Dcalls the one empty call is reported as having no such function.
		for (String call : System.getProperty("calls", "").split(";"))
		{
			// The limit of -1 keeps trailing empty fields: "f|x|" gives the arguments "x" and "".
			String[] parts = call.trim().split("\\|", -1);
			FREFunction function = functions.get(parts[0]);
			if (function == null)
			{
				System.out.println(parts[0] + ": no such function");
				continue;
			}
			FREObject[] args = new FREObject[parts.length - 1];
			for (int i = 1; i < parts.length; i++)
			{
				args[i - 1] = argument(parts[i]);
			}
			System.out.println(parts[0] + " -> " + function.call(context, args));
			
			// A call that ends the process is recorded by Robolectric's process shadow, so run
			// stops here instead of going on with an app that no longer runs.
			if (ShadowProcess.wasKilled(Process.myPid()))
			{
				System.out.println("the app's process has ended");
				return;
			}
			// Recording threads post their events later, so the wait lets them arrive before the
			// events are collected.
			Thread.sleep(EVENT_WAIT_MILLIS);
			// Called before the events are taken, so the events that come from services starting,
			// the engine's onInit and recognizer callbacks appear under the call that caused them.
			playDevice();
			for (String[] event : context.takeStatusEvents())
			{
				// A level over 80 characters is cut to its first 80 plus "..."; a null level
				// prints as "null".
				String level = event[1] == null || event[1].length() <= 80 ? event[1] : event[1].substring(0, 80) + "...";
				System.out.println("  event " + event[0] + ": " + level);
			}
		}
		context.dispose();
		extension.dispose();
	}
	
	/**
	 * The checks run in order: "true" or "false" becomes a Boolean, "-12" an int, "1.5" or ".5" a
	 * double, and "0x0aff" a byte array of 0x0a and 0xff. Anything else, such as "1.", "0xabc"
	 * (odd digit count) or "" is passed as a string.
	 */
	private static FREObject argument(String text) throws Exception
	{
		if (text.equals("true") || text.equals("false"))
		{
			return FREObject.newObject(Boolean.parseBoolean(text));
		}
		if (text.matches("-?\\d+"))
		{
			return FREObject.newObject(Integer.parseInt(text));
		}
		if (text.matches("-?\\d*\\.\\d+"))
		{
			return FREObject.newObject(Double.parseDouble(text));
		}
		if (text.matches("0x([0-9a-fA-F]{2})+"))
		{
			return FREByteArray.newByteArray(HexFormat.of().parseHex(text.substring(2)));
		}
		return FREObject.newObject(text);
	}
	
	private void installDevice(Activity activity) throws Exception
	{
		// the app's AIR entry activity is its launcher
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers the activity that was built as the package's launcher, so a lookup of the
		// package's launch intent finds it.
		answer(activity.getComponentName(), launcher);
		// Makes ACTION_RECOGNIZE_SPEECH resolve to an activity, so a check for speech recognition
		// sees one installed.
		answer(new ComponentName("com.android.speech", "com.android.speech.RecognizeSpeech"), new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		
		// -Dlangs is a comma-separated list such as "en_US,ko_KR", with en_US when unset; the same
		// list feeds both the recognizer and the speech engine.
		final ArrayList<String> langs = new ArrayList<String>(Arrays.asList(System.getProperty("langs", "en_US").split(",")));
		// Answers a language details broadcast by putting the list into the broadcast's result
		// extras, which is where the sender reads the supported languages.
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, langs);
			}
		}, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
		for (String lang : langs)
		{
			String[] tag = lang.split("_");
			// "ko_KR" becomes the Locale ko, KR and a bare "fr" becomes fr with no country; only
			// these locales are available to the speech engine.
			ShadowTextToSpeech.addLanguageAvailability(new Locale(tag[0], tag.length > 1 ? tag[1] : ""));
		}
		
		// Android connects a bind to the service that the app starts; Robolectric needs its binder first
		ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		// A package with no services gives null here, which is treated as an empty array.
		for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared)
		{
			ComponentName name = new ComponentName(app, info.name);
			// Each declared service class must load and extend Service. Its binder is registered
			// for bind before the service is created, and its controller waits in services until
			// playDevice sees the service started.
			ServiceController<?> service = Robolectric.buildService(Class.forName(info.name).asSubclass(android.app.Service.class));
			shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent().setComponent(name)));
			services.put(name, service);
		}
		
		final String mic = System.getProperty("mic");
		// Every read fills the whole requested buffer with the -Dmic samples, repeated in turn:
		// "5,-5" read into four shorts gives 5, -5, 5, -5. Without -Dmic the microphone gives
		// silence of zeros.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking)
			{
				String[] samples = mic == null ? new String[] { "0" } : mic.split(",");
				for (int i = 0; i < sizeInShorts; i++)
				{
					audioData[offsetInShorts + i] = Short.parseShort(samples[i % samples.length].trim());
				}
				try
				{
					// Sleeps for as long as the samples would take to record, so 1600 shorts at
					// 16000 Hz take 100 ms and the recording thread runs at about real-time speed.
					Thread.sleep(sizeInShorts * 1000L / record.getSampleRate());
				}
				catch (InterruptedException e)
				{
					// Sets the interrupt flag again after the sleep caught it, so code further up
					// the recording thread can still see the interrupt.
					Thread.currentThread().interrupt();
				}
				return sizeInShorts;
			}
		});
	}
	
	/**
	 * Adds the activity only when it is not yet known, then adds the filter, so intent resolution
	 * for that filter's action returns the activity.
	 */
	private void answer(ComponentName activity, IntentFilter filter) throws Exception
	{
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}
	
	/** What the device does after a call: services, the speech engine and the recognizer. */
	private void playDevice()
	{
		ShadowApplication shadowApp = shadowOf(app);
		// Takes each started service in turn; removing it from services means a second start of a
		// service already created does nothing.
		for (Intent started; (started = shadowApp.getNextStartedService()) != null;)
		{
			ServiceController<?> service = services.remove(started.getComponent());
			if (service != null)
			{
				running.put(started.getComponent(), service.create());
			}
		}
		for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null;)
		{
			// A stop for a service never created, or already destroyed, is ignored.
			ServiceController<?> service = running.remove(stopped.getComponent());
			if (service != null)
			{
				service.destroy();
			}
		}
		
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Only an instance not seen before is answered, so each engine gets one onInit.
		if (tts != null && tts != engine)
		{
			engine = tts;
			// Set before onInit so that any synthesis to a file made during or after init reports
			// success.
			shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
		// Runs the work the callbacks posted to the main thread before the events are read.
		shadowOf(Looper.getMainLooper()).idle();
		
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		String heard = System.getProperty("heard");
		// Hears only when -Dheard is given and the recognizer holds an intent, that is, when
		// startListening was called since the last hearing.
		if (recognizer != null && heard != null && shadowOf(recognizer).getLastRecognizerIntent() != null)
		{
			Object state = ReflectionHelpers.callInstanceMethod(shadowOf(recognizer), "getState");
			// the recognizer hears once each time it starts listening
			ReflectionHelpers.setField(state, "recognizerIntent", null);
			shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
			// Calls onBeginningOfSpeech on the listener held in the shadow's state, between the
			// ready and end-of-speech triggers, so the full sequence of callbacks comes in order.
			ReflectionHelpers.<RecognitionListener>getField(state, "recognitionListener").onBeginningOfSpeech();
			shadowOf(recognizer).triggerOnEndOfSpeech();
			Bundle results = new Bundle();
			// "-Dheard=hello,hi" gives the two candidates "hello" and "hi", in that order.
			results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(heard.split(","))));
			shadowOf(recognizer).triggerOnResults(results);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
