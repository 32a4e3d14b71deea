/*
 * Drives speech recognition from the app side by starting and binding SpeechRecognitionService,
 * then sending it start, cancel and stop messages through a Messenger. The first listenToSpeech
 * starts and binds the service, and once it is bound the connection callback sends a start
 * message. Later calls cancel and restart it. The service messenger exists only between connect
 * and disconnect or shutdown, and sends are skipped while it is null. supportLanguageList sends
 * one ordered broadcast and afterwards resends the cached result.
 */
package com.dravevel.speech.speechToText;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.RecognizerIntent;

import com.dravevel.speech.MyExtension;
import com.dravevel.speech.appConstants.DispatchEcode;
import com.dravevel.speech.appConstants.DispatchElevel;

public class STT
{
	private Context appContext;
	
	private LanguageDetailsChecker langDetailsChecker;

	private Messenger mServiceMessenger;

	private int mBindFlag;
	/**
	 * Non-null marks that the service was started and bound; listenToSpeech and shutdown use it as
	 * that flag.
	 */
	private Intent speechRecognitionServiceIntent;

	public STT(Context appContext)
	{
		this.appContext = appContext;
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@SuppressLint( "InlinedApi" )
		public void onServiceConnected( ComponentName className, IBinder service )
		{
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.SERVICE_CONNECTED );
			mServiceMessenger = new Messenger( service );

			Message msg = new Message();
			msg.what = SpeechRecognitionService.MSG_RECOGNIZER_START_LISTENING;

			try
			{
				mServiceMessenger.send( msg );
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected( ComponentName className )
		{
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.SERVICE_DISCONNECTED );
			mServiceMessenger = null;
		}
	};

	public void listenToSpeech(String locale)
	{
		if ( speechRecognitionServiceIntent == null )
		{
			speechRecognitionServiceIntent = new Intent( appContext, SpeechRecognitionService.class );
			// The locale goes into a static field that the service reads in onCreate, so it must
			// be set before startService. Only this branch sets it, so a different locale on a
			// later call has no effect until shutdown.
			SpeechRecognitionService.languagePref = locale;

			appContext.startService( speechRecognitionServiceIntent );

			// BIND_ABOVE_CLIENT exists only from API 14, so older devices bind with no flags.
			mBindFlag = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 0 : Context.BIND_ABOVE_CLIENT;
			appContext.bindService( new Intent( appContext, SpeechRecognitionService.class), mServiceConnection, mBindFlag );
		}
		// Before the service connects, the connection itself starts listening.
		else if ( mServiceMessenger != null )
		{
			// Cancel comes first so the start message finds mIsListening false and restarts the
			// recognizer instead of being ignored.
			Message message = Message.obtain( null, SpeechRecognitionService.MSG_RECOGNIZER_CANCEL );
			try
			{
				mServiceMessenger.send( message );
				message = Message.obtain( null, SpeechRecognitionService.MSG_RECOGNIZER_START_LISTENING );
				mServiceMessenger.send( message );
			}
			catch (RemoteException e)
			{
			}
		}
	}

	public void stopListening()
	{
		if( mServiceMessenger != null )
		{
			try
			{
				Message msg = new Message();
				// Unlike cancel, stop lets the recognizer finish with what it has already heard
				// and deliver results.
				msg.what = SpeechRecognitionService.MSG_RECOGNIZER_STOP_MANUALLY;
				mServiceMessenger.send( msg );
			}
			catch ( RemoteException e )
			{
			}
		}
	}

	/**
	 * The service was both started and bound, so unbinding alone would leave it running. It also
	 * has to be stopped. Before any listenToSpeech there is nothing to unbind or stop.
	 */
	public void shutdown()
	{
		if ( speechRecognitionServiceIntent != null )
		{
			appContext.unbindService( mServiceConnection );
			appContext.stopService( speechRecognitionServiceIntent );
		}
		
		if ( mServiceMessenger != null )
		{
			mServiceMessenger = null;
		}
		// Cleared so the next listenToSpeech starts and binds the service again.
		speechRecognitionServiceIntent = null;
	}
	
	public void supportLanguageList()
	{
		if(langDetailsChecker == null)
		{
			// Created only once; it receives the broadcast result as the final receiver of the
			// ordered broadcast.
			langDetailsChecker = new LanguageDetailsChecker();
			
			// send request
			Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
			// The broadcast starts with RESULT_OK and null data and extras; the receiver reads the
			// extras the recognizer fills in.
			appContext.sendOrderedBroadcast(detailsIntent, null, langDetailsChecker, null, Activity.RESULT_OK, null, null);
		}
		else
		{
			// Later calls resend the cached list. If the first broadcast has not answered yet,
			// nothing is sent.
			langDetailsChecker.toDispatchResults();
		}
	}
}
