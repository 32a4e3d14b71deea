/*
 * Routes commands from ActionScript to text-to-speech and speech-recognition helpers: args[0]
 * names the command, and the later args are read by position for that command. The TTS and STT
 * helpers are built on the first call and kept in fields for all later calls. Results come back as
 * the return value, which is null where a branch sets none, while speech errors go out as async
 * status events through MyExtension.AS3_CONTEXT. Once the notice dialog has been shown, ttsSpeak
 * and sttListenToSpeech do nothing until its OK button is pressed.
 */
package com.dravevel.speech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.speech.appConstants.DispatchEcode;
import com.dravevel.speech.appConstants.DispatchElevel;
import com.dravevel.speech.exceptions.TextToSpeechNotInitialized;
import com.dravevel.speech.exceptions.TooLongStringException;
import com.dravevel.speech.speechToText.STT;
import com.dravevel.speech.textToSpeech.TTS;

import java.util.List;

public class AirCommand implements FREFunction
{
	private TTS tts;
	private STT stt;
	
	/**
	 * Set when the notice dialog is shown and when its OK button is pressed; together they gate
	 * speaking and listening.
	 */
	private boolean isDialogCalled = false;
	private boolean isDialogClicked = false;
	
	@Override 
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		
		// get commands from AS3 -------------------------------------------------------------------
		String mCommand = Conversions.AS3toJavaString(args[0]);
		
		// Both helpers are created together on the application context, so checking tts alone
		// covers stt as well.
		if (tts == null)
		{
			tts = new TTS(context.getActivity().getApplicationContext());
			stt = new STT(context.getActivity().getApplicationContext());
		}
		
		// This check sits outside the else-if chain, so after the dialog is shown "isTestVersion"
		// also reaches the final else and its name is returned.
		if (mCommand.equals("isTestVersion"))
		{
			showTestVersionDialog(context);
		}
		
		if (mCommand.equals("ttsIsSupported"))
		{
			// check if device has voice recognition support or not
			PackageManager packManager = context.getActivity().getApplicationContext().getPackageManager();
			
			// Reports true when any activity on the device handles the speech recognition intent.
			List<ResolveInfo> intActivities = packManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			
			if (intActivities.size() > 0) result = Conversions.JavatoAS3Boolean(true);
			else result = Conversions.JavatoAS3Boolean(false);
		} 
		else if (mCommand.equals("ttsSupportLanguageList"))
		{
			tts.supportLanguageList();
		}
		else if (mCommand.equals("sttSupportLanguageList"))
		{
			stt.supportLanguageList();
		}
		else if (mCommand.equals("ttsInit"))
		{
			tts.init();
		}
		else if (mCommand.equals("ttsSpeak"))
		{
			// to prevent direct calling method without dialog opening
			if (isDialogCalled == true && isDialogClicked == false) return null;
			
			String text      = Conversions.AS3toJavaString(args[1]);
			String lang      = Conversions.AS3toJavaString(args[2]);
			// Pitch and rate arrive as doubles and are narrowed to float; a value that failed to
			// read arrives as NaN.
			float pitch      = (float)Conversions.AS3toJavaDouble(args[3]);
			float rate       = (float)Conversions.AS3toJavaDouble(args[4]);
			boolean queueAdd = Conversions.AS3toJavaBoolean(args[5]);
			String savePath  = Conversions.AS3toJavaString(args[6]);
			
			try
			{
				tts.speak(text, lang, pitch, rate, queueAdd, savePath);
			}
			catch (TooLongStringException e)
			{
				// Errors go back to AS3 as an async status event with code "ttsError" instead of
				// through the return value.
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.TTS_ERROR, DispatchElevel.TOO_LONG_STRING);
			}
			catch (TextToSpeechNotInitialized e)
			{
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.TTS_ERROR, DispatchElevel.TTS_NOT_INIT);
			}
			
			// the command name is echoed back to AS3
			result = Conversions.JavatoAS3String(mCommand);
		}
		else if (mCommand.equals("ttsStop"))
		{
			tts.stop();
		}
		else if (mCommand.equals("ttsShutdown"))
		{
			tts.shutdown();
		}
		else if (mCommand.equals("ttsPlaySilence"))
		{
			// The duration is truncated toward zero, so 2500.7 becomes 2500, and a NaN from a
			// failed read becomes 0.
			long duration    = (long)Conversions.AS3toJavaDouble(args[1]);
			boolean queueAdd = Conversions.AS3toJavaBoolean(args[2]);
			
			tts.playSilence(duration, queueAdd);
		}
		else if (mCommand.equals("isSpeaking"))
		{
			result = Conversions.JavatoAS3Boolean(tts.isSpeaking());
		}
		else if (mCommand.equals("sttListenToSpeech"))
		{
			// to prevent direct calling method without dialog opening
			if (isDialogCalled == true && isDialogClicked == false) return null;
			
			stt.listenToSpeech(Conversions.AS3toJavaString(args[1]));
		}
		else if (mCommand.equals("sttStopListening"))
		{
			stt.stopListening();
		}
		else if (mCommand.equals("sttShutdown"))
		{
			stt.shutdown();
		}
		else if (mCommand.equals("setVolume"))
		{
			// A failed conversion gives null, and the volume is then left as it is.
			Integer volume = Conversions.AS3toJavaInteger(args[1]);
			if (volume != null) tts.setVolume(volume);
		}
		else if (mCommand.equals("getVolume"))
		{
			result = Conversions.JavatoAS3Integer(tts.getVolume());
		}
		else
		{
			// Any unknown command name is echoed back unchanged.
			result = Conversions.JavatoAS3String(mCommand);
		}
		
		return result;
	}
	
	/**
	 * Shows a non-cancelable notice, so the OK button is the only way to close it; isDialogCalled
	 * is set right after show, so gating starts before the user answers.
	 */
	private void showTestVersionDialog(FREContext context)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context.getActivity());
		
		dialogBuilder.setTitle("ANE DEMO VERSION");
		dialogBuilder.setMessage("You are using a demo version of this extension! www.ane-vendor.example");
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("OK",
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					// Lifts the gate on ttsSpeak and sttListenToSpeech for the rest of this
					// object's life.
					isDialogClicked = true;
				}
			}
		);
		
		AlertDialog myAlert = dialogBuilder.create();
		myAlert.show();
		
		isDialogCalled = true;
	}
}
