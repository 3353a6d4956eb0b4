/*
 * Drives a test screen that lists every ad network known to MediationNames, with one plain row per
 * network plus an extra row for each network that has a premium entry, and lets the user
 * initialise the LantanoMediation singleton, fetch ads and show them. The view calls bind, then
 * setUp, then onViewReady; the adapters and remote mediations from setUp are read by nearly every
 * other method, so setUp must run before onViewReady. Each row's format and loaded flags are
 * recomputed from the four adapters' item lists by updateLoaded, which runs after init, after each
 * fetch step and after each per-type load callback. Fetching goes through the activity's UI thread
 * and keeps the view's fetch button disabled while a step is pending.
 */
package com.lantano.mediationlayer.test.presenters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.LantanoMediation;
import com.lantano.mediationlayer.adapters.BannerMediationAdapter;
import com.lantano.mediationlayer.adapters.InterstitialMediationAdapter;
import com.lantano.mediationlayer.adapters.RewardedMediationAdapter;
import com.lantano.mediationlayer.adapters.VideoMediationAdapter;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.delegates.LantanoMediationListener;
import com.lantano.mediationlayer.mediation.BannerMediation;
import com.lantano.mediationlayer.mediation.base.Mediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.test.ReflectionTest;
import com.lantano.mediationlayer.test.adapters.ItemTestAdapter;
import com.lantano.mediationlayer.test.base.BasePresenter;
import com.lantano.mediationlayer.test.base.BaseView;
import com.lantano.mediationlayer.test.models.ItemTest;
import com.lantano.mediationlayer.test.models.ItemTestBuilder;
import com.lantano.mediationlayer.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bound view must be an Activity, because createItemTest casts getView() to Activity to get
 * the application context.
 */
public final class LantanoMediationTestActivityPresenter extends BasePresenter<LantanoMediationTestActivityPresenter.Contract> {

    /**
     * Callbacks the presenter uses to drive the test screen: init and fetch controls, the network
     * rows, the title and a log console.
     */
    public interface Contract extends BaseView {

        void onInitialized(boolean isInit);

        void updateList(@NonNull final List<ItemTest> itemTests);

        void setInitVisibility(final int visibility);

        void setFetchVisibility(final int visibility);

        void setTitle(@NonNull final String text);

        void logToConsole(@NonNull final String text, final boolean hasSeparator);

        void setFetchEnabled(final boolean isEnabled);
    }

    /**
     * The application id passed to LantanoMediation.init by initMediation.
     */
    private String appId;
    /**
     * Last "Load:" line logged, used by internalFetching so that a repeat of the same loaded
     * mediation is not logged twice in a row.
     */
    private String lastLog = "";
    /**
     * With autoStart, onViewReady initialises the SDK by itself; otherwise it shows the init
     * control and waits for initMediation.
     */
    private boolean autoStart;
    /**
     * With autoFetch, onViewReady starts fetching when the SDK is already initialised, and the
     * init listener detaches itself once init succeeds.
     */
    private boolean autoFetch;
    /**
     * Logging flag as it was before bind forced it on, written back by unbind.
     */
    private boolean logging;

    /**
     * Remote configs used to decide which networks have dashboard info; it may be replaced by the
     * singleton's own field in checkIfHasDashboardInfo.
     */
    private Mediations remoteMediations;

    private BannerMediationAdapter bannerMediationAdapter;
    private InterstitialMediationAdapter interstitialMediationAdapter;
    private VideoMediationAdapter videoMediationAdapter;
    private RewardedMediationAdapter rewardedMediationAdapter;

    /**
     * Rows shown by the view; the same list object is handed to updateList each time, and
     * onMediationClick and the fetch methods index into it by position.
     */
    private final List<ItemTest> list = new ArrayList<>();

    /**
     * Listens to the singleton for init and per-format load events while the presenter is bound.
     */
    private final LantanoMediationListener lantanoMediationListener = new LantanoMediationListener() {
        @Override
        public void onInit(boolean isInit) {
            // A false init result changes nothing on screen.
            if (isInit) {
                getView().setInitVisibility(View.GONE);
                getView().setFetchVisibility(View.VISIBLE);
                fillListWithPremium();
                updateLoaded();

                // Once removed, later onMediationTypeLoad events no longer reach updateLoaded, so
                // row refreshes then come only from the fetch paths.
                if (autoFetch) {
                    LantanoMediation.INSTANCE.removeListener(lantanoMediationListener);
                }

                getView().onInitialized(true);
            }
        }

        // Any format finishing a load refreshes the loaded flags of every row.
        @Override
        public void onMediationTypeLoad(@NonNull MediationType mediationType) {
            updateLoaded();
        }
    };

    /**
     * Sends each debug log line to the view's console with a separator.
     */
    private final Logger.LoggerDelegate debugLogListener = new Logger.LoggerDelegate() {
        @Override
        public void d(final String text) {
            getView().logToConsole(text, true);
        }
    };

    @Override
    public void bind(@NonNull Contract view) {
        super.bind(view);

        // Registered here and removed in unbind, so SDK events only reach a bound view.
        LantanoMediation.INSTANCE.addListener(lantanoMediationListener);

        // Setup Logging
        logging = Logger.INSTANCE.isLogging();
        // Logging is forced on for the screen's lifetime so that the console receives the SDK's
        // debug output.
        LantanoMediation.INSTANCE.setLogging(true);
        Logger.INSTANCE.setListener(debugLogListener);
    }

    @Override
    public void unbind() {
        super.unbind();

        LantanoMediation.INSTANCE.removeListener(lantanoMediationListener);

        // Restores original logging state
        LantanoMediation.INSTANCE.setLogging(logging);
        // Logger output stops reaching the console once the view is unbound.
        Logger.INSTANCE.clearListener();
    }

    /**
     * Stores the configuration used by every later call; none of it is checked here.
     */
    public void setUp(@NonNull final String appId,
                      final boolean autoStart,
                      final boolean autoFetch,
                      @NonNull final Mediations remoteMediations,
                      @NonNull final BannerMediationAdapter bannerMediationAdapter,
                      @NonNull final InterstitialMediationAdapter interstitialMediationAdapter,
                      @NonNull final VideoMediationAdapter videoMediationAdapter,
                      @NonNull final RewardedMediationAdapter rewardedMediationAdapter) {
        this.appId = appId;
        this.autoStart = autoStart;
        this.autoFetch = autoFetch;
        this.remoteMediations = remoteMediations;
        this.bannerMediationAdapter = bannerMediationAdapter;
        this.interstitialMediationAdapter = interstitialMediationAdapter;
        this.videoMediationAdapter = videoMediationAdapter;
        this.rewardedMediationAdapter = rewardedMediationAdapter;
    }

    /**
     * Builds the plain rows, then either shows the SDK as ready (adding premium rows and loaded
     * flags, and fetching when autoFetch is set), starts init when autoStart is set, or shows the
     * init control and logs that init is still pending.
     */
    public void onViewReady(@NonNull final Activity activity) {
        getView().setTitle(String.format("LantanoMediation version %1$s", LantanoMediation.INSTANCE.getVersion()));

        createList();

        // When the SDK was already initialised before this screen opened, no onInit is expected,
        // so the ready state is set up here instead.
        if (LantanoMediation.INSTANCE.isInitialized()) {
            getView().setInitVisibility(View.GONE);
            getView().setFetchVisibility(View.VISIBLE);
            fillListWithPremium();
            updateLoaded();

            if (autoFetch) {
                initFetching(activity);
            }
        } else {
            if (autoStart) {
                if (!LantanoMediation.INSTANCE.isInitialized()) {
                    initMediation(activity);
                }
            } else {
                getView().logToConsole("LantanoMediation hasn't been initialized yet", true);
                getView().setInitVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Success is reported through the listener's onInit, which switches the screen to the fetch
     * state.
     */
    public void initMediation(@NonNull final Activity activity) {
        LantanoMediation.INSTANCE.init(activity, appId);
    }

    /**
     * Lets the view start fetching after onInitialized, but only when autoFetch was requested in
     * setUp.
     */
    public void initAutoFetching(@NonNull final Activity activity) {
        if (autoFetch) {
            initFetching(activity);
        }
    }

    /**
     * Starts four independent chains, one per format, each walking its adapter's items from index
     * 0 one at a time.
     */
    public void initFetching(@NonNull final Activity activity) {
        internalFetching(activity, bannerMediationAdapter.getItems(), 0);
        internalFetching(activity, interstitialMediationAdapter.getItems(), 0);
        internalFetching(activity, videoMediationAdapter.getItems(), 0);
        internalFetching(activity, rewardedMediationAdapter.getItems(), 0);
    }

    /**
     * viewType, one of the TYPE_ constants of ItemTestAdapter, selects the format's adapter. Any
     * other value does nothing. position must be a valid index into list, or get throws.
     */
    public void onMediationClick(@NonNull final Activity activity,
                                 final int position,
                                 final int viewType,
                                 final boolean isPremium) {
        // The row gives only the network id; the premium flag comes from the caller, and show acts
        // on every entry in the format's list matching both.
        ItemTest itemTest = list.get(position);

        switch (viewType) {
            case ItemTestAdapter.TYPE_BANNER:
                show(activity, bannerMediationAdapter.getItems(), itemTest.getName(), isPremium);
                break;

            case ItemTestAdapter.TYPE_INTERSTITIAL:
                show(activity, interstitialMediationAdapter.getItems(), itemTest.getName(), isPremium);
                break;

            case ItemTestAdapter.TYPE_VIDEO:
                show(activity, videoMediationAdapter.getItems(), itemTest.getName(), isPremium);
                break;

            case ItemTestAdapter.TYPE_REWARDED:
                show(activity, rewardedMediationAdapter.getItems(), itemTest.getName(), isPremium);
                break;
        }

    }

    /**
     * Fetches the network of the row at loadPosition in all four formats, using only entries whose
     * premium flag equals isPremium; an out-of-range position is ignored.
     */
    public void onMediationFetchClick(@NonNull final Activity activity,
            final int loadPosition,
            final boolean isPremium) {

        if (loadPosition < list.size()) {
            Logger.INSTANCE.d("Fetching " + MediationNames.convertMediationIntToStringName(list.get(loadPosition).getName()));
            fetchSelectedMediation(activity, bannerMediationAdapter.getItems(), loadPosition, isPremium);
            fetchSelectedMediation(activity, interstitialMediationAdapter.getItems(), loadPosition, isPremium);
            fetchSelectedMediation(activity, videoMediationAdapter.getItems(), loadPosition, isPremium);
            fetchSelectedMediation(activity, rewardedMediationAdapter.getItems(), loadPosition, isPremium);
        }

    }

    /**
     * Rebuilds the list from scratch with one non-premium row per known network, so premium rows
     * added earlier are dropped.
     */
    private void createList() {
        list.clear();

        for (int mediation : MediationNames.getMediationNames()) {
            final ItemTest itemTest = createItemTest(mediation, false);
            list.add(itemTest);
        }
        // Sorting uses ItemTest's natural order, so row positions follow that order, not the order
        // of MediationNames.
        Collections.sort(list);
        getView().updateList(list);
    }

    /**
     * Appends one premium row for each network with a premium entry in any format; the plain rows
     * from createList stay in place.
     */
    private void fillListWithPremium() {
        final List<Mediation> mediationList = new ArrayList<>();
        mediationList.addAll(bannerMediationAdapter.getItems());
        mediationList.addAll(interstitialMediationAdapter.getItems());
        mediationList.addAll(videoMediationAdapter.getItems());
        mediationList.addAll(rewardedMediationAdapter.getItems());

        // Looping over names on the outside, with the break below, adds at most one premium row
        // per network; for example a network premium in both banner and video gets a single row
        // whose banner and video flags are both true.
        for (int mediationName : MediationNames.getMediationNames()) {
            for (Mediation mediation : mediationList) {
                if (mediation.getName() == mediationName) {
                    if (mediation.isPremium()) {
                        list.add(createItemTest(mediationName, true));
                        break;
                    }
                }
            }
        }

        Collections.sort(list);
        getView().updateList(list);
    }

    @NonNull
    private ItemTest createItemTest(final int mediationName, final boolean isPremium) {
        // The version comes from the network's main class by reflection, and availability from
        // whether that class's dependencies are present; the format and loaded flags are matched
        // on the given premium flag.
        return new ItemTestBuilder()
                .setName(mediationName)
                .setHumanReadableName(MediationNames.convertMediationIntToStringName(mediationName))
                .setVersion(ReflectionTest.getVersionFromClass(MediationNames.convertMediationIntToClassMain(mediationName), ((Activity) getView()).getApplicationContext()))
                .setAvailable(ReflectionTest.getHasDependenciesFromClass(MediationNames.convertMediationIntToClassMain(mediationName)))
                .setHasDashboardInfo(checkIfHasDashboardInfo(mediationName))
                .setPremium(isPremium)
                .setHasBanner(isContains(bannerMediationAdapter, mediationName, isPremium))
                .setHasInterstitial(isContains(interstitialMediationAdapter, mediationName, isPremium))
                .setHasVideo(isContains(videoMediationAdapter, mediationName, isPremium))
                .setHasRewarded(isContains(rewardedMediationAdapter, mediationName, isPremium))
                .setLoadedBanner(isLoaded(bannerMediationAdapter, mediationName, isPremium))
                .setLoadedInterstitial(isLoaded(interstitialMediationAdapter, mediationName, isPremium))
                .setLoadedVideo(isLoaded(videoMediationAdapter, mediationName, isPremium))
                .setLoadedRewarded(isLoaded(rewardedMediationAdapter, mediationName, isPremium))
                .createItemTest();
    }

    /**
     * Marks every row as initialised and recomputes its dashboard, format and loaded flags against
     * its own premium flag, then pushes the whole list to the view once.
     */
    private void updateLoaded() {
        for (ItemTest itemTest : list) {

            final int mediationName = itemTest.getName();

            itemTest.setInit(true);
            itemTest.setHasDashboardInfo(checkIfHasDashboardInfo(mediationName));

            itemTest.setHasBanner(isContains(bannerMediationAdapter, mediationName, itemTest.isPremium()));
            itemTest.setHasInterstitial(isContains(interstitialMediationAdapter, mediationName, itemTest.isPremium()));
            itemTest.setHasVideo(isContains(videoMediationAdapter, mediationName, itemTest.isPremium()));
            itemTest.setHasRewarded(isContains(rewardedMediationAdapter, mediationName, itemTest.isPremium()));

            itemTest.setLoadedBanner(isLoaded(bannerMediationAdapter, mediationName, itemTest.isPremium()));
            itemTest.setLoadedInterstitial(isLoaded(interstitialMediationAdapter, mediationName, itemTest.isPremium()));
            itemTest.setLoadedVideo(isLoaded(videoMediationAdapter, mediationName, itemTest.isPremium()));
            itemTest.setLoadedRewarded(isLoaded(rewardedMediationAdapter, mediationName, itemTest.isPremium()));

        }

        getView().updateList(list);
    }

    /**
     * Reports whether any remote config has this network's id. If the config list is empty, the
     * mediations are reloaded once by reflection from the private "remoteMediations" field of
     * LantanoMediation. If that field is missing or not accessible, the error is swallowed and the
     * answer is false.
     */
    private boolean checkIfHasDashboardInfo(final int mediationName) {
        List<Config> configs = getAllRemoteMediations();

        if (configs.size() == 0) {
            try {
                // On success remoteMediations is replaced by the singleton's object, so later
                // calls use it; if it is still empty, this reflection runs again on each call.
                Field privateStringField = LantanoMediation.INSTANCE.getClass().getDeclaredField("remoteMediations");
                privateStringField.setAccessible(true);
                remoteMediations = (Mediations) privateStringField.get(LantanoMediation.INSTANCE);
                configs = getAllRemoteMediations();
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        }


        for (Config config : configs) {
            if (config.getName() == mediationName) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    private List<Config> getAllRemoteMediations() {
        final List<Config> configs = new ArrayList<>();
        configs.addAll(remoteMediations.getMediationBanners());
        configs.addAll(remoteMediations.getMediationInterstitials());
        configs.addAll(remoteMediations.getMediationVideos());
        configs.addAll(remoteMediations.getMediationRewardedVideos());

        return configs;
    }

    /**
     * True when the adapter has an entry with this name and the same premium flag.
     */
    private <MEDIATION extends Mediation> boolean isContains(@NonNull final MediationAdapter<MEDIATION> mediationAdapter, final int mediationName, final boolean isPremium) {
        for (MEDIATION mediation : mediationAdapter.getItems()) {
            if (mediation.getName() == mediationName) {
                if (mediation.isPremium() == isPremium) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the loaded state of the first entry matching name and premium flag; for example with
     * a non-premium and a premium entry for one network, isPremium true reports only the premium
     * entry's state, and no match gives false.
     */
    private <MEDIATION extends Mediation> boolean isLoaded(@NonNull final MediationAdapter<MEDIATION> mediationAdapter, final int mediationName, final boolean isPremium) {
        for (MEDIATION mediation : mediationAdapter.getItems()) {
            if (mediation.getName() == mediationName) {
                if (mediation.isPremium() == isPremium) {
                    return mediation.isLoaded();
                }
            }
        }

        return false;
    }

    /**
     * Every entry in the list matching the row's network and premium flag is fetched, each on its
     * own.
     */
    private <MEDIATION extends Mediation> void fetchSelectedMediation(@NonNull final Activity activity, @NonNull final List<MEDIATION> mediations, final int loadPosition, final boolean isPremium) {
        if (loadPosition < list.size()) {

            for (MEDIATION mediation : mediations) {
                if (mediation.getName() == list.get(loadPosition).getName() && mediation.isPremium() == isPremium) {
                    internalFetchingSelectedMediation(activity, mediation);
                }
            }
        }
    }

    /**
     * Single fetch: an already loaded mediation is logged and the rows refreshed at once;
     * otherwise it is initialised and the rows are refreshed when it reports onLoad, whatever the
     * result.
     */
    private <MEDIATION extends Mediation> void internalFetchingSelectedMediation(@NonNull final Activity activity, @Nullable final MEDIATION mediation) {
        if (activity != null && mediation != null) {

            // The button is re-enabled only in the loaded branch or in onLoad, so it stays
            // disabled until this fetch finishes.
            getView().setFetchEnabled(false);

            // Called from the UI thread, the Runnable runs at once; from another thread it is
            // queued.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mediation.isLoaded()) {
                        final String loading = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " " + (mediation.isPremium() ? " premium" : "") + " " + true;
                        lastLog = loading;
                        Logger.INSTANCE.d(loading);
                        updateLoaded();

                        getView().setFetchEnabled(true);

                    } else {
                        mediation.init(activity, new MediationAdapter.MediationAdapterListener() {
                            @Override
                            public void onLoad(final boolean isLoaded) {
                                updateLoaded();

                                getView().setFetchEnabled(true);
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * One step of a per-format chain: handles the item at loadPosition, then moves on to
     * loadPosition + 1 once it is already loaded or reports onLoad, so items are loaded one after
     * another; a position past the end only refreshes the rows.
     */
    private <MEDIATION extends Mediation> void internalFetching(final @NonNull Activity activity, final @NonNull List<MEDIATION> mediationList, final int loadPosition) {
        if (activity != null) {
            // An empty list, or a chain that has walked past the last item, ends here with a final
            // refresh.
            if (mediationList.size() > 0 && loadPosition < mediationList.size()) {
                getView().setFetchEnabled(false);
                final Mediation mediation = mediationList.get(loadPosition);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mediation.isLoaded()) {
                            final String loading = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " " + (mediation.isPremium() ? " premium" : "") + " " + true;

                            // Successive loaded items with the same type, name and premium flag
                            // give the same text, so only the first is logged; for a premium item
                            // the text holds two spaces before "premium", from the separator and
                            // the literal.
                            if (!loading.equals(lastLog)) {
                                lastLog = loading;
                                Logger.INSTANCE.d(loading);
                            }

                            // The next step is started before the button is re-enabled; on the UI
                            // thread a run of loaded items recurses directly, one frame per item.
                            internalFetching(activity, mediationList, loadPosition + 1);
                            getView().setFetchEnabled(true);
                        } else {
                            // Each item's init triggers the next step only from its onLoad
                            // callback, so a mediation that never calls onLoad stops the chain for
                            // that format.
                            mediation.init(activity, new MediationAdapter.MediationAdapterListener() {
                                @Override
                                public void onLoad(final boolean isLoaded) {
                                    internalFetching(activity, mediationList, loadPosition + 1);
                                    getView().setFetchEnabled(true);
                                }
                            });
                        }

                        // Runs right after init is requested, so at this point the row shows the
                        // state before the load finishes.
                        updateLoaded();

                    }
                });
            } else {
                updateLoaded();
            }

        }
    }

    /**
     * Shows every entry in the list matching name and premium flag, with "TEST" as the placement
     * argument, and logs when show reports nothing to show.
     */
    private <MEDIATION extends Mediation> void show(@NonNull final Activity activity,
                                               @NonNull final List<MEDIATION> mediationList,
                                               final int name,
                                               final boolean isPremium) {
        if (activity != null) {
            for (MEDIATION mediation : mediationList) {
                if (mediation.getName() == name) {
                    if (mediation.isPremium() == isPremium) {
                        if (!mediation.show(activity, "TEST")) {
                            Logger.INSTANCE.d("No ads available");
                        }

                        // A banner is hidden right after it is shown.
                        if (mediation instanceof BannerMediation) {
                            ((BannerMediation) mediation).hide(activity);
                        }
                    }
                }
            }
        }
    }

}
