package com.lantano.mediationlayer.adapters.base;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.adapters.models.Placement;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.base.Mediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.mediation.extras.InterstitialMediationNoOp;
import com.lantano.mediationlayer.mediation.extras.VideoMediationNoOp;
import com.lantano.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Mediation Adapter
 * Base class of the different mediation adapters.
 * It handles a list of mediations and execute them easily.
 */
public abstract class MediationAdapter<MEDIATION extends Mediation> implements GeneralInterface {
    /** Default laps for iterating this adapter **/
    protected static final int DEFAULT_SHOW_LAPS = 2;

    /** Max Random number possible **/
    private static final int RND_MAX = 100;

    /** Min Random number possible **/
    public static final int RND_MIN = 0;
    /**
     * The list order is the priority order for init and show; shuffle may reorder it once, in
     * setUp.
     */
    protected final List<MEDIATION> mediations = new ArrayList<>();
    protected List<Placement> placements = new ArrayList<>();

    private final Random random = new Random(System.nanoTime());

    /**
     * This method creates a list of mediations from the given class names.
     * Here we can define the shuffling of the mediations or not when called.
     *
     * @param clazzes Used to create a list of Mediation from the inner strings. Each string must contain the
     *                mediation's class to be created. The system will create a new mediation via Reflection.
     * @param configs The config for each Class
     * @param rndPercent The percentage of a random to happen to decide if we shuffle the mediation on this opportunity or not
     * @param placements The placements object to be stored
     */
    public void setUp(@NonNull String[] clazzes, @NonNull List<Config> configs, int rndPercent, List<Placement> placements) {
        this.mediations.addAll(internalGetMediation(clazzes, configs));
        this.placements.addAll(placements);
        // Shuffling happens after all mediations are added, so the whole combined list is
        // reordered.
        shuffle(rndPercent);
    }

    /**
     * Shuffles the mediations when a random number between RND_MIN and RND_MAX is not over
     * the given percentage. Setting it to MediationAdapter.RND_MIN disables shuffling.
     *
     * @param rndPercent max value for the mediations to be shuffled. MIN being 0%.
     */
    private void shuffle(int rndPercent) {
        if (rndPercent != RND_MIN) {
            // nextInt(101) gives 0 to 100 inclusive. For example, rndPercent 30 shuffles when the
            // draw is 0 to 30, which is 31 of 101 outcomes.
            int number = random.nextInt(RND_MAX + 1);// 100 Random percent;
            if (number <= rndPercent) {
                Collections.shuffle(this.mediations, random);
            }
        }
    }

    /**
     * Get the Lantano adapter if it exists or null if it does not
     * @return The Mediation adapter of Lantano if exists
     */
    public MEDIATION getLantanoAdapter() {
        // Returns the first provider named 1001, or null when there is none.
        MEDIATION result = null;
        for (MEDIATION mediation: mediations) {
            if (mediation.getName() == MediationNames.MEDIATION_LANTANO) {
                result = mediation;
                break;
            }
        }
        return result;
    }

    protected List<MEDIATION> internalGetMediation(@NonNull ReflectionMediationAdapter reflectionMediationAdapter, @NonNull String[] clazzes, @NonNull List<Config> configs){
        return reflectionMediationAdapter.getLocalMediations(clazzes, configs);
    }

    protected abstract List<MEDIATION> internalGetMediation(@NonNull String[] clazzes, @NonNull List<Config> configs);

    /**
     * Start the adapter by loading the mediations in order.
     *
     * @param activity Activity with the context that will use the mediations
     */
    public void init(@NonNull Activity activity) {
        internalInit(activity, 0, mediations.size());
    }

    /**
     * Internal init method that takes initial & final position as parameters.
     *
     * @param activity Activity with the context that will use the mediations
     * @param initialPosition Initial position of the mediation list to load from
     * @param finalPosition Final position of the mediation list to load to
     */
    protected void internalInit(@NonNull final Activity activity, final int initialPosition, final int finalPosition) {
        if (activity != null) {
            // Loads one provider at a time: the next position is tried only from the failure
            // callback, so the providers form a sequential fallback chain.
            if(mediations.size() > 0 && initialPosition < finalPosition) {
                // Read on the calling thread, while init itself runs on the UI thread.
                final MEDIATION adapter = mediations.get(initialPosition);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A provider that is already loaded gets no callback, so the chain stops
                        // there without notifying.
                        if (!adapter.isLoaded()) {
                            adapter.init(activity, new MediationAdapterListener() {
                                @Override
                                public void onLoad(boolean success) {
                                    // The success notification carries the provider's type, so
                                    // mixed lists notify per type.
                                    if (success) {
                                        DelegateManager.INSTANCE.notifyOnMediationTypeLoad(adapter.getType());
                                    } else {
                                        // Try to load a new mediation from the mediations list
                                        internalInit(activity, initialPosition + 1, mediations.size());
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (mediations.size() > 0 && !isLoaded()){ // Unsuccessful and list reached the end.
                                                              // Only send the Analytics if it ran without any provider.
                if(mediations.get(0).getType() == MediationType.INTERSTITIAL | mediations.get(0).getType() == MediationType.VIDEO) {
                    Mediation interMediationNoOp = null;
                    for (Mediation mediation: mediations) {
                        if (mediation.getType() == MediationType.INTERSTITIAL) {
                            interMediationNoOp = new InterstitialMediationNoOp();
                            break;
                        }
                    }
                    Mediation videoMediationNoOp = null;
                    for (Mediation mediation: mediations) {
                        if (mediation.getType() == MediationType.VIDEO) {
                            videoMediationNoOp = new VideoMediationNoOp();
                            break;
                        }
                    }
                    // For mixed lists, one failure event is sent per type present, using
                    // placeholder mediations, instead of one for the first entry only.
                    if (interMediationNoOp != null) {
                        Analytics.INSTANCE.send(interMediationNoOp, AnalyticsEvent.REQUEST_AN_FAIL);
                    }
                    if (videoMediationNoOp != null) {
                        Analytics.INSTANCE.send(videoMediationNoOp, AnalyticsEvent.REQUEST_AN_FAIL);
                    }
                } else {
                    Analytics.INSTANCE.send(mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
                }
            }
        }
    }

    /**
     * Start the retry if the first time wasn't successful
     * @param activity The activity where the retry happens
     */
    public void retry(@NonNull Activity activity) {
        internalRetry(activity, 0);
    }

    /**
     * Internal retry implementation, if failed on the first time will use this as the next iteration
     * for the mediation.
     *
     * @param activity The activity where the retry happens
     * @param initialPosition The position to use while iterating the mediations
     */
    private void internalRetry(@NonNull final Activity activity, final int initialPosition) {
        if (activity != null) {
            if (mediations.size() > 0 && initialPosition < mediations.size()) {
                MEDIATION adapter = mediations.get(initialPosition);
                if (!adapter.isLoaded()) {
                    adapter.retry(activity, new MediationAdapterListener() {
                        @Override
                        public void onLoad(boolean success) {
                            if (!success) {
                                // After a retry fails, the chain goes on with a normal init from
                                // the next position, not with another retry.
                                internalInit(activity, initialPosition + 1, mediations.size());
                            }
                        }
                    });
                }
            } else {
                // Logged whenever the position is past the end, even when a provider has since
                // loaded.
                Logger.INSTANCE.d("Unsuccessful");
                // Unsuccessful and list reached the end.
                if (mediations.size() > 0 && !isLoaded()) {
                    Analytics.INSTANCE.send(mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
                }
            }
        }
    }

    protected boolean internalShow(@NonNull Activity activity, @NonNull String placementName, @NonNull MediationType mediationType) {
        boolean result = false;
        if (activity != null){
            Placement iterationPlacement = getPlacementWithName(placementName);
            for (int i = 0; i< DEFAULT_SHOW_LAPS; i++) {
                // Same lap logic as the banner show: the laps give each provider a second chance,
                // and a successful lap stops the rest.
                if (!result && (iterationPlacement.getName().equals("") || iterationPlacement.isActive())) {
                    if (!iterationPlacement.getCampaigns().isEmpty() && !iterationPlacement.getCampaigns().get(0).equals("null")) {
                        result = showCustomCampaign(iterationPlacement, activity, placementName);
                    } else {
                        result = showMediation(activity, placementName);
                    }
                }
            }
        }
        if (!result) {
            DelegateManager.INSTANCE.notifyOnError("No ads available", mediationType, placementName);
        }
        return result;
    }

    private boolean showCustomCampaign(@NonNull Placement placement,@NonNull final Activity activity, @NonNull final String placementName) {
        for (final MEDIATION mediation: mediations) {
            if (mediation.getName() == MediationNames.MEDIATION_MOBUSICUSTOM && mediation.getConfig().hasCampaign(placement.getCampaigns())) {
                if (!mediation.isLoaded()) {
                    // Returns true before the load completes; the show happens later in the
                    // callback, and a failed load falls back to the other providers, then the error.
                    mediation.init(activity, new MediationAdapterListener() {
                        @Override
                        public void onLoad(boolean status) {
                            if (!(status && mediation.show(activity, placementName))
                                    && !showMediation(activity, placementName)) {
                                DelegateManager.INSTANCE.notifyOnError("No ads available", mediation.getType(), placementName);
                            }
                        }
                    });
                    return true;
                }
                if (mediation.show(activity, placementName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean showMediation(@NonNull Activity activity, @NonNull String placementName) {
        for (MEDIATION mediation: mediations) {
            if (mediation.show(activity, placementName)) {
                return true;
            }
        }
        return false;
    }

    protected Placement getPlacementWithName(String placementName) {
        for (Placement iterationPlacement: placements) {
            if (iterationPlacement.getName().equals(placementName)) {
                return iterationPlacement;
            }
        }
        // Falls back to an empty Placement rather than null, so callers can call its getters
        // without a null check.
        return new Placement();
    }

    /**
     * Pause the mediation adapters currently active
     */
    public void pause() {
        for (MEDIATION mediation: mediations) {
            if (mediation.isLoaded()) {
                mediation.pause();
            }
        }
    }

    /**
     * Resume the mediation adapters currently active
     */
    public void resume() {
        for (MEDIATION mediation: mediations) {
            if(mediation.isLoaded()) {
                mediation.resume();
            }
        }
    }

    /**
     * Check if any mediation of this adapter is loaded
     *
     * @return The current status of loaded for this mediation adapter
     */
    public boolean isLoaded() {
        boolean result = false;
        for (MEDIATION mediation: mediations) {
            if (mediation.isLoaded()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Check if the adapter contains a specific mediation basing on its type {@link MediationType}
     *
     * @param mediationType The type to look for
     * @return true if this adapter contains a mediation with the same type of mediationType
     */
    protected boolean contains(@NonNull MediationType mediationType) {
        boolean result = false;
        for (MEDIATION mediation : mediations) {
            if (mediation.getType() == mediationType) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the current list of mediations.
     *
     * @return The current list of mediations.
     */
    public List<MEDIATION> getItems() {
        // Returns the live list, so changes made by the caller change this adapter's order and
        // contents.
        return this.mediations;
    }

    public interface MediationAdapterListener {
        void onLoad(boolean success);
    }
}
