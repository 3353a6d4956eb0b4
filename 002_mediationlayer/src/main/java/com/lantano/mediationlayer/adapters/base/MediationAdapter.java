/*
 * Base for every ad-format adapter: it holds one format's ordered list of network mediations plus
 * the placement settings, and runs loading, retry and showing over that list. setUp must run
 * first, since it fills both lists and may shuffle the mediations. init then loads entries one at
 * a time, moving to the next only when a load fails, and show tries the entries in order. When a
 * load range runs out with nothing loaded, a request-failure analytics event is sent; a failed
 * show is reported through DelegateManager.
 */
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
import java.util.List;
import java.util.Random;

abstract public class MediationAdapter<MEDIATION extends Mediation> implements GeneralInterface {

    /**
     * Number of passes a show makes; later passes only act while nothing has shown.
     */
    protected static final int DEFAULT_SHOW_LAPS = 2;
    /**
     * A shuffle chance equal to RND_MIN turns shuffling off; RND_MAX is the top of the 0..100
     * draw.
     */
    public static final int RND_MIN = 0;
    private static final int RND_MAX = 100;

    /**
     * Ordered waterfall: index order is both load and show priority.
     */
    protected final List<MEDIATION> mediations = new ArrayList<>();
    protected List<Placement> placements = new ArrayList<>();
    private final Random random = new Random(System.nanoTime());

    /**
     * Appends rather than replaces, so calling setUp twice doubles the entries. rnd is the percent
     * chance of shuffling the mediation order.
     */
    public void setUp(@NonNull final String[] classes, @NonNull List<Config> configs, int rnd, List<Placement> p) {
        mediations.addAll(internalGetMediation(classes, configs));
        placements.addAll(p);
        shuffle(rnd);
    }

    private void shuffle(int rnd) {
        if (rnd == RND_MIN) return;
        // nextInt(101) draws 0..100, so rnd = 30 shuffles on draws 0..30, which is 31 chances in
        // 101. An rnd of 100 or more always shuffles. The early return above keeps rnd = 0 from
        // shuffling on a draw of 0.
        int numberDrawn = this.random.nextInt(RND_MAX + 1);
        if (numberDrawn <= rnd) {
            Collections.shuffle(mediations, random);
        }
    }

    /**
     * Returns the first entry named as the Lantano network, or null when the list has none.
     */
    public MEDIATION getLantanoAdapter(){
        for (MEDIATION mediation : mediations) {
            if(mediation.getName() == MediationNames.MEDIATION_LANTANO)
                return mediation;
        }
        return null;
    }

    @NonNull
    abstract protected List<MEDIATION> internalGetMediation(@NonNull String[] classes, @NonNull List<Config> configs);

    protected List<MEDIATION> internalGetMediation(@NonNull final ReflectionMediationAdapter<MEDIATION> reflectionMediationAdapter,
                                                   @NonNull final String[] classes, @NonNull List<Config> configs) {
        return reflectionMediationAdapter.getLocalMediations(classes, configs);
    }

    public void init(@NonNull final Activity activity) {
        internalInit(activity, 0, mediations.size());
    }

    /**
     * Loads only the entry at loadPosition. The listener moves on to loadPosition + 1 when that
     * load fails, so entries are tried one at a time until one loads or finishPosition is reached.
     */
    protected void internalInit(@NonNull final Activity activity, final int loadPosition, final int finishPosition) {

        if (activity != null) {
            if (mediations.size() > 0 && loadPosition < finishPosition) {
                final MEDIATION adapter = mediations.get(loadPosition);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The mediation's init runs on the UI thread. An entry that is already
                        // loaded ends the chain here without a load notice.
                        if (!adapter.isLoaded()) {
                            adapter.init(activity, new MediationAdapterListener() {

                                @Override
                                public void onLoad(boolean state) {
                                    if (state) {
                                        DelegateManager.INSTANCE.notifyOnMediationTypeLoad(adapter.getType());
                                    } else {
                                        // Goes on within its own range, so a failure in the second
                                        // range of mixed mode stops at its end.
                                        internalInit(activity, loadPosition + 1, finishPosition);
                                    }
                                }

                            });
                        }
                    }
                });
            } else if (mediations.size() > 0 && !isLoaded()) {
                // Reached when the range is used up and no entry is loaded. If the first entry is
                // interstitial or video, one no-op failure event is sent for each of those two
                // types present, so a mixed list reports both; any other format sends one event
                // for its first entry.
                boolean mediationTypeInter = mediations.get(0).getType() == MediationType.INTERSTITIAL;
                boolean mediationTypeVideo = mediations.get(0).getType() == MediationType.VIDEO;
                if (mediationTypeInter | mediationTypeVideo) {
                    for (MEDIATION adapter : mediations) {
                        if (adapter.getType() == MediationType.INTERSTITIAL) {
                            Analytics.INSTANCE.send(new InterstitialMediationNoOp(), AnalyticsEvent.REQUEST_AN_FAIL);
                            break;
                        }
                    }
                    for (MEDIATION adapter : mediations) {
                        if (adapter.getType() == MediationType.VIDEO) {
                            Analytics.INSTANCE.send(new VideoMediationNoOp(), AnalyticsEvent.REQUEST_AN_FAIL);
                            break;
                        }
                    }
                } else {
                    Analytics.INSTANCE.send(mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
                }
            }
        }
    }

    /**
     * Retries from the start of the list. Only the first entry uses the mediation's retry call;
     * when it fails, the rest of the list is handed to internalInit.
     */
    public void retry(@NonNull final Activity activity) {
        internalRetry(activity, 0);
    }

    private void internalRetry(@NonNull final Activity activity, final int retryPosition) {
        if (activity != null) {
            if (mediations.size() > 0 && retryPosition < mediations.size()) {
                MEDIATION adapter = mediations.get(retryPosition);
                // An entry that is already loaded ends the retry with no further calls.
                if (!adapter.isLoaded()) {
                    adapter.retry(activity, new MediationAdapterListener() {
                        @Override
                        public void onLoad(boolean state) {
                            if (!state) {
                                internalInit(activity, retryPosition + 1, mediations.size());
                            }
                        }
                    });
                }
            } else {
                Logger.INSTANCE.d("Unsuccessful");
                if (mediations.size() > 0 && !isLoaded()) {
                    Analytics.INSTANCE.send(mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
                }
            }
        }
    }

    /**
     * Shared show path for the full-screen formats; type only labels the error sent when nothing
     * shows after both laps.
     */
    protected boolean internalShow(@NonNull final Activity activity, @NonNull final String placement,
                                   @NonNull MediationType type) {
        boolean success = false;
        if (activity != null) {
            Placement p = getPlacementWithName(placement);
            for (int i = 0; i < DEFAULT_SHOW_LAPS; i++) {
                // Goes ahead when the placement name is empty or the placement is active. An
                // inactive named placement reports the error without trying any network.
                if ((!success && p.getName().equals("")) || (!success && p.isActive())) {
                    // No campaigns, or a first campaign equal to the text "null", means the
                    // general waterfall; otherwise only the custom-campaign network is asked.
                    if (p.getCampaigns().isEmpty() || p.getCampaigns().get(0).equals("null"))
                        success = showMediation(activity, placement);
                    else
                        success = showCustomCampaign(p, activity, placement);
                }
            }
        }
        if (!success) {
            DelegateManager.INSTANCE.notifyOnError("No ads available", type, placement);
        }
        return success;
    }

    private boolean showCustomCampaign(@NonNull Placement p,
                                       @NonNull final Activity activity,
                                       @NonNull final String placement) {
        for (final MEDIATION mediation : mediations) {
            // only the Lantano custom network serves custom campaigns
            if (mediation.getName() == MediationNames.MEDIATION_MOBUSICUSTOM) {
                if (mediation.getConfig().hasCampaign(p.getCampaigns())) {
                    if (!mediation.isLoaded()) {
                        mediation.init(activity, new MediationAdapterListener() {
                            @Override
                            public void onLoad(boolean state) {
                                // A failed load is reported as the show's error.
                                if (!state || !mediation.show(activity, placement)) {
                                    DelegateManager.INSTANCE.notifyOnError("No ads available", mediation.getType(), placement);
                                }
                            }
                        });
                        // True is returned before the load finishes. A failed load or show is
                        // reported later from the callback, with the mediation's own type.
                        return true;
                    } else if (mediation.show(activity, placement)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean showMediation(@NonNull Activity activity, @NonNull String placement) {
        for (MEDIATION mediation : mediations) {
            if (mediation.show(activity, placement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names must match exactly. An unknown name yields a new default Placement instead of null, so
     * callers read it without a null check.
     */
    protected Placement getPlacementWithName(String placement){
        for(Placement p: placements){
            if(p.getName().equals(placement)){
                return p;
            }
        }
        return new Placement();
    }

    public void pause() {
        // Only loaded entries are paused or resumed.
        for (MEDIATION adapter : mediations) {
            if (adapter.isLoaded()) {
                adapter.pause();
            }
        }
    }

    public void resume() {
        for (MEDIATION adapter : mediations) {
            if (adapter.isLoaded()) {
                adapter.resume();
            }
        }
    }

    /**
     * True as soon as any one entry is loaded.
     */
    public boolean isLoaded() {
        for (MEDIATION mediation : mediations) {
            if (mediation.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether any entry has the given format; init uses it to spot a mixed interstitial and
     * video list.
     */
    protected boolean contains(@NonNull MediationType mediationType) {
        for (MEDIATION adapter : mediations) {
            if (adapter.getType() == mediationType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the field itself, so changes made through it change the waterfall.
     */
    public List<MEDIATION> getItems() {
        return mediations;
    }

    public interface MediationAdapterListener {
        void onLoad(boolean state);
    }

}
