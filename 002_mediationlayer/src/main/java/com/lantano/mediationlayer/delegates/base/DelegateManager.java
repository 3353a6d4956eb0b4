package com.lantano.mediationlayer.delegates.base;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.models.Info;
import com.lantano.mediationlayer.delegates.LantanoMediationListener;
import com.lantano.mediationlayer.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager for handling delegates
 */
public enum DelegateManager {

    /**
     * A single enum constant gives one process-wide manager, so listeners added anywhere receive
     * events from every mediation.
     */
    INSTANCE;

    /**
     * Copy-on-write: onInit and onMediationTypeLoad run on a worker thread, and each notify loop
     * walks a snapshot, so a listener may add or remove listeners, itself included, from inside a
     * callback.
     */
    private final List<LantanoMediationListener> listeners;

    /**
     * Constructor for DelegateManager
     */
    private DelegateManager() {
        this.listeners = new CopyOnWriteArrayList<LantanoMediationListener>();
    }

    /**
     * Add a {@link LantanoMediationListener} to get triggered every Mediation callback
     *
     * @param listener - Listener to be added
     */
    public void addListener(@NonNull LantanoMediationListener listener) {
        // Null is dropped despite the annotation, but the same listener added twice is kept twice
        // and gets every callback twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a {@link LantanoMediationListener}.
     *
     * @param listener - Listener to be removed
     */
    public void removeListener(@NonNull LantanoMediationListener listener) {
        if (listener != null) {
            // List.remove drops only the first equal entry, so a listener added twice stays
            // registered once.
            listeners.remove(listener);
        }
    }

    /**
     * Clears all {@link LantanoMediationListener}. This method is useful when the listeners are no longer needed.
     */
    public void clearListener() {
        listeners.clear();
    }

    /**
     * Notify {@link DelegateInterface#onInit(boolean)} to all listeners.
     *
     * @param loaded - Initialized status.
     */
    public void notifyOnInit(boolean loaded) {
        // Listeners are called in the order they were added; an exception thrown by one stops the
        // loop, and later listeners miss the event.
        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onInit(loaded);
            }
        }
    }

    /**
     * Notify {@link DelegateInterface#onMediationTypeLoad(MediationType)} to all listeners.
     *
     * @param mediationType {@link MediationType} that was loaded.
     */
    public void notifyOnMediationTypeLoad(@NonNull MediationType mediationType) {
        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onMediationTypeLoad(mediationType);
            }
        }
    }

    /**
     * Notify {@link DelegateInterface#onClose(MediationType, String, String)} to all listeners.
     * Closing a {@link MediationType#REWARDED_VIDEO} also notifies the reward.
     *
     * @param mediationType {@link MediationType} was closed.
     * @param mediationName The name of the Ad Provider.
     * @param isPremium Whether mediation is premium version.
     * @param extra Extra reference of the mediation. For example, it can be a placement name.
     */
    public void notifyOnClose(@NonNull final MediationType mediationType,
                              @NonNull final String mediationName,
                              final boolean isPremium,
                              @NonNull final String extra) {

        // The premium flag only reaches the log; the listener callbacks never receive it.
        Logger.INSTANCE.d("Close:",mediationType, mediationName, isPremium ? "premium" : "",extra);

        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onClose(mediationType, mediationName, extra);
            }
        }

        // The reward goes out after the close, so a listener sees onClose before onReward for the
        // same rewarded video.
        if (mediationType == MediationType.REWARDED_VIDEO) {
            notifyOnReward(mediationType, mediationName, isPremium, extra);
        }
    }

    /**
     * Notify {@link DelegateInterface#onClick(MediationType, String, String)} to all listeners.
     *
     * @param mediationType {@link MediationType} was clicked.
     * @param mediationName The name of the Ad Provider.
     * @param isPremium Whether mediation is premium version.
     * @param extra Extra reference of the mediation. For example, it can be a placement name.
     */
    public void notifyOnClick(@NonNull final MediationType mediationType,
                              @NonNull final String mediationName,
                              final boolean isPremium,
                              @NonNull final String extra) {

        Logger.INSTANCE.d("Click:",mediationType, mediationName, isPremium ? "premium" : "",extra);

        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onClick(mediationType, mediationName, extra);
            }
        }
    }

    /**
     * Notify {@link DelegateInterface#onShow(MediationType, String, String, Info)} to all listeners without Info.
     *
     * @param mediationType {@link MediationType} was shown.
     * @param mediationName The name of the Ad Provider.
     * @param isPremium Whether mediation is premium version.
     * @param extra Extra reference of the mediation. For example, it can be a placement name.
     */
    public void notifyOnShow(@NonNull final MediationType mediationType,
                                @NonNull final String mediationName,
                                final boolean isPremium,
                                @NonNull final String extra) {

        // Callers without size data still pass a non-null Info, so listeners never have to
        // null-check it.
        notifyOnShow(mediationType, mediationName, isPremium, extra, new Info());
    }

    /**
     * Notify {@link DelegateInterface#onShow(MediationType, String, String, Info)} to all listeners.
     *
     * @param mediationType {@link MediationType} was shown.
     * @param mediationName The name of the Ad Provider.
     * @param isPremium Whether mediation is premium version.
     * @param extra Extra reference of the mediation. For example, it can be a placement name.
     * @param info Extra information of the mediation, such as its size.
     */
    public void notifyOnShow(@NonNull final MediationType mediationType,
                            @NonNull final String mediationName,
                            final boolean isPremium,
                            @NonNull final String extra,
                            @NonNull final Info info) {

        Logger.INSTANCE.d("Show:",mediationType,  mediationName, isPremium ? "premium" : "", extra);

        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onShow(mediationType, mediationName, extra, info);
            }
        }
    }

    /**
     * Notify {@link DelegateInterface#onError(String, MediationType, String)} to all listeners.
     *
     * @param description   Description of the error.
     * @param mediationType {@link MediationType} that failed.
     * @param extra         Extra reference of the mediation. For example, it can be a placement name.
     */
    public void notifyOnError(@NonNull final String description,
                              @NonNull final MediationType mediationType,
                              @NonNull final String extra) {

        // The description is logged as the first value, with no event label like the other
        // notifications use.
        Logger.INSTANCE.d(description, mediationType, extra);

        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onError(description, mediationType, extra);
            }
        }
    }

    /**
     * Notify {@link DelegateInterface#onReward(MediationType, String, String)} to all listeners.
     *
     * @param mediationType {@link MediationType} that was rewarded.
     * @param mediationName The name of the Ad Provider.
     * @param isPremium Whether mediation is premium version.
     * @param extra Extra reference of the mediation. For example, it can be a placement name.
     */
    private void notifyOnReward(@NonNull final MediationType mediationType,
                                @NonNull final String mediationName,
                                final boolean isPremium,
                                @NonNull final String extra) {

        Logger.INSTANCE.d("Reward:",mediationType, mediationName, isPremium ? "premium" : "",extra);

        for (LantanoMediationListener listener : listeners) {
            if (listener != null) {
                listener.onReward(mediationType, mediationName, extra);
            }
        }
    }
}
