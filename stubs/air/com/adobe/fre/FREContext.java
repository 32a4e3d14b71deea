package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the AIR runtime's FREContext (AIR is the host; no registry serves its API). The
 * host hands a context its activity and takes the status events that the context queued, from
 * whichever thread they came.
 */
public abstract class FREContext {

	private Activity activity;
	private final ConcurrentLinkedQueue<String[]> statusEvents = new ConcurrentLinkedQueue<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * This stub only queues the pair; AIR delivers a StatusEvent to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(new String[] { code, level });
	}

	/** Host side: the activity that the application runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Host side: the queued status events, each {code, level}, oldest first; the queue is emptied. */
	public List<String[]> takeStatusEvents() {
		List<String[]> events = new ArrayList<String[]>();
		for (String[] event; (event = statusEvents.poll()) != null;) {
			events.add(event);
		}
		return events;
	}
}
