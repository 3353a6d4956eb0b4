package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AIR runtime's Java API (a host program, not rebuilt): an extension context. It
 * holds what the host hands the extension (its activity) and records the status events that the
 * extension sends back, passing each to the host's listener as well.
 */
public abstract class FREContext {

    /**
     * The host's side: receives each status event.
     */
    public interface StatusListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusListener statusListener;
    private final List<String[]> statusEvents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /**
     * Calls the listener at once on the caller's thread; AIR instead queues the event for
     * ActionScript.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        StatusListener listener;
        synchronized (statusEvents) {
            statusEvents.add(new String[]{code, level});
            listener = statusListener;
        }
        if (listener != null) listener.onStatusEvent(code, level);
    }

    /**
     * The host's side: the activity the AIR application runs in.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The host's side: where status events go as they are sent.
     */
    public void setStatusListener(StatusListener statusListener) {
        synchronized (statusEvents) {
            this.statusListener = statusListener;
        }
    }

    /**
     * The host's side: the status events sent so far, each as {code, level}.
     */
    public List<String[]> getStatusEvents() {
        synchronized (statusEvents) {
            return new ArrayList<>(statusEvents);
        }
    }
}
