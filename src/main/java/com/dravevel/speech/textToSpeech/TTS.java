/*
 * Wraps the Android TextToSpeech engine and reports results as status events on
 * MyExtension.AS3_CONTEXT. init starts the engine, and its callback sets initDone, which speak and
 * TextToWaveFile both require. supportLanguageList then builds the locale map that those methods
 * use to pick a language by its string key. speak either plays text aloud or, given a folder name,
 * writes it to the next numbered wav file under external storage, and the completion event carries
 * that file's path. Volume is handled as a percentage of the music stream's maximum.
 */
package com.dravevel.speech.textToSpeech;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import com.dravevel.speech.MyExtension;
import com.dravevel.speech.appConstants.DispatchEcode;
import com.dravevel.speech.appConstants.DispatchElevel;
import com.dravevel.speech.exceptions.TextToSpeechNotInitialized;
import com.dravevel.speech.exceptions.TooLongStringException;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class TTS {

	/**
	 * Keys are Locale.toString values such as en_US. The map is filled only by
	 * supportLanguageList, so before that runs no language key matches.
	 */
	private HashMap<String, Locale> supportLanguageHashMap = new HashMap<String, Locale>();
	private AudioManager mAudioManager;

	private TextToSpeech tts;

	/**
	 * Set by a successful init of this instance's engine, and cleared by shutdown.
	 */
	private boolean initDone = false;

	/**
	 * Percentage of the music stream's maximum, refreshed whenever getVolume runs.
	 */
	private int _volume = -1;
	/**
	 * Highest wav number handed out so far. It is kept across calls and folders, so numbers only
	 * grow during this object's life.
	 */
	int targetSequence = 0;
	
	private Context appContext;
	
	public TTS(Context appContext) {
		this.appContext = appContext;
		mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		// Caches the current stream level as a percentage at construction.
		getVolume();
	}

	public void supportLanguageList() {
		supportLanguageHashMap = new HashMap<String, Locale>();

		Locale[] allLocales = Locale.getAvailableLocales();
		for (Locale locale : allLocales) {
			try {
				// If tts has not been created yet, this call throws and the catch skips the
				// locale, so the list sent is empty.
				int res = tts.isLanguageAvailable(locale);

				boolean hasVariant = locale.getVariant() != null && locale.getVariant().length() > 0;
				boolean hasCountry = locale.getCountry() != null && locale.getCountry().length() > 0;

				if (
					// English
					(!hasVariant && !hasCountry && res == TextToSpeech.LANG_AVAILABLE)
					// US-English
					|| (!hasVariant && true == hasCountry && res == TextToSpeech.LANG_COUNTRY_AVAILABLE)
					// language, country and variant
					|| res == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
				)
				{
					supportLanguageHashMap.put(locale.toString(), locale);
				}
			} catch (Exception nullException) {
				// locales the engine cannot check are skipped
			}
		}

		JSONArray jsonArray = new JSONArray();
		for (Map.Entry<String, Locale> entry : supportLanguageHashMap.entrySet())
		{
			String stringOfLocale = entry.getKey();
			jsonArray.put(stringOfLocale);
		}
		
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.TEXT_TO_SPEECH_LANGS, jsonArray.toString());
	}

	public void init() {		
		tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// onInit runs later, so initDone stays false until the engine reports, and speak
				// throws TextToSpeechNotInitialized in between.
				if (status == TextToSpeech.SUCCESS) {
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.INIT, DispatchElevel.DONE);
					initDone = true;
				}

				if (status == TextToSpeech.ERROR) {
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.INIT, DispatchElevel.FAILED);
					initDone = false;
				}
			}
		});

	}

	public void speak(String message, String language, float pitch, float speechRate, boolean queueType, String location) throws TooLongStringException, TextToSpeechNotInitialized {
		if (message.length() > 4000) {
			throw new TooLongStringException();
		}

		if (!initDone) {
			throw new TextToSpeechNotInitialized();
		}

		// A language that is not in the list leaves the engine's language as it is.
		if (supportLanguageHashMap.containsKey(language)) {
			tts.setLanguage(supportLanguageHashMap.get(language));
		}
		tts.setPitch(pitch);
		tts.setSpeechRate(speechRate);
		
		int speakQueueType = TextToSpeech.QUEUE_ADD;
		// True queues after the current speech; false drops what is queued and speaks at once.
		if (queueType == false) {
			speakQueueType = TextToSpeech.QUEUE_FLUSH;
		}

		// An empty location plays aloud; any other value names a folder under external storage for
		// a wav file.
		if (location.equals("")) {
			tts.speak(message, speakQueueType, null);
		}
		else {
			TextToWaveFile(message, language, pitch, speechRate, getWaveFileName(location).getAbsolutePath());
		}
	}
	
	private File getWaveFileName(String location) {
		File dir = new File (Environment.getExternalStorageDirectory(), "/" + location);
		dir.mkdirs();

		File[] file =  dir.listFiles();
		for (int i=0; i < file.length; i++){
		    File currFile = file[i];
		    String[] filenameArray = currFile.getName().split("\\.");
		    // files without an extension cannot be numbered wav files
		    if (filenameArray.length < 2) {
		        continue;
		    }
		    String currExtension = filenameArray[filenameArray.length-1];
		    // For a name like a.b.wav only the last two parts count, giving name b and extension
		    // wav.
		    String currName = filenameArray[filenameArray.length-2];
		    // only numbered wav files count, so other wav files are left out
		    if (currExtension.equals("wav") && currName.matches("[0-9]+")) {
		        // Example: 3.wav and 10.wav with a stored value of 4 give 10, so the file returned
		        // is 11.wav.
		        targetSequence = Math.max(Integer.parseInt(currName), targetSequence);
		    }
		}

		targetSequence++;
		// The file goes into the scanned folder, so the next call counts it.
		return new File(dir, targetSequence + ".wav");
	}

	public void TextToWaveFile(String message, String language, float pitch, float speechRate, String filePath) throws TooLongStringException, TextToSpeechNotInitialized {
		if (message.length() > 4000) {
			throw new TooLongStringException();
		}

		if (!initDone) {
			throw new TextToSpeechNotInitialized();
		}

		// A language that is not in the list leaves the engine's language as it is.
		if (supportLanguageHashMap.containsKey(language)) {
			tts.setLanguage(supportLanguageHashMap.get(language));
		}
		tts.setPitch(pitch);
		tts.setSpeechRate(speechRate);

		// Replaces any earlier listener; it fires when synthesis of an utterance ends.
		tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
			@Override
			public void onUtteranceCompleted(String utteranceId) {
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.SAVE_ADDRESS, utteranceId);
			}
		});

		
		HashMap<String, String> myHashRender = new HashMap<String, String>();
		// The file path doubles as the utterance id, so the completion listener reports that path.
		myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, filePath);
		tts.synthesizeToFile(message, myHashRender, filePath);
	}

	public void stop() {
		if (tts != null)
			tts.stop();
	}

	public void shutdown() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Cleared even when no engine exists, so speak throws until init succeeds again.
		initDone = false;
	}

	public void playSilence(long time, boolean queueType) {
		if (tts != null) {
			int speakQueueType = TextToSpeech.QUEUE_ADD;
			if (queueType == false) {
				speakQueueType = TextToSpeech.QUEUE_FLUSH;
			}

			// Silence length is in milliseconds and follows the same queue rule as speak.
			tts.playSilence(time, speakQueueType, null);
		}
	}

	public boolean isSpeaking() {
		boolean result = false;
		if (tts != null)
			result = tts.isSpeaking();

		return result;
	}
	
	public void setVolume(int volume) {
		_volume = volume;
		// Converts the percentage to stream steps with truncation: a maximum of 15 and a volume of
		// 50 give 7.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * _volume / 100), 0);
	}
	
	public int getVolume() {
		// The division is done in float before truncation, so 7 of 15 gives 46, and setting 50 and
		// then reading may return a different number.
		_volume = (int) ((float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
		return _volume;
	}

}
