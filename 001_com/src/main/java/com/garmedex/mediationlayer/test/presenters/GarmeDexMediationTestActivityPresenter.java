/*
 * Drives a test screen for the mediation layer. bind registers an init/load listener and sends
 * debug logs to the view, and unbind undoes both. setUp must supply the app id, the flags, the
 * remote configs and the three format adapters before onViewReady builds the list, because
 * building rows reads the adapters. The list has one sorted ItemTest per mediation name, minus
 * five excluded names. updateLoaded recomputes each row's availability and loaded state from the
 * adapters' providers whenever init succeeds or a type loads, while the fetch and show actions
 * find providers by name and premium flag.
 */
package com.garmedex.mediationlayer.test.presenters;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.test.ReflectionTest;
import com.garmedex.mediationlayer.test.adapters.ItemTestAdapter;
import com.garmedex.mediationlayer.test.base.BasePresenter;
import com.garmedex.mediationlayer.test.base.BaseView;
import com.garmedex.mediationlayer.test.models.ItemTest;
import com.garmedex.mediationlayer.test.models.ItemTestBuilder;
import com.garmedex.mediationlayer.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GarmeDexMediationTestActivityPresenter extends BasePresenter<GarmeDexMediationTestActivityPresenter.Contract>
{
    public interface Contract extends BaseView
    {
        void updateList(@NonNull List<ItemTest> list);

        void setFetchEnabled(boolean enabled);

        void logToConsole(@NonNull String message, boolean showToast);

        GarmeDexMediationBannerView getBannerView();

        void setTitle(@NonNull String version);

        void setFetchVisibility(int visibility);

        void setInitVisibility(int visibility);

        void onInitialized(boolean initialized);
    }

    /**
     * Text of the most recent "Load:" message from either fetch path; nothing in this class reads
     * it back.
     */
    private String lastLog = "";
    /**
     * Logging state captured in bind before logging is forced on, so unbind can put it back.
     */
    private boolean logging;

    /**
     * Set by setUp and possibly replaced in checkIfHasDashboardInfo; it must be non-null before
     * createList, since getAllRemoteMediations dereferences it.
     */
    private Mediations remoteMediations;

    /**
     * Positions passed in by the view index straight into this list, so the view must show it in
     * the same sorted order.
     */
    private final List<ItemTest> list = new ArrayList<>();

    private BannerMediationAdapter bannerMediationAdapter;
    private InterstitialMediationAdapter interstitialMediationAdapter;
    private RewardedMediationAdapter rewardedMediationAdapter;

    private String appId;
    private boolean autoFetch;
    private boolean autoStart;

    /**
     * On a successful init it switches the buttons and refreshes the rows. When autoFetch is set
     * it also unregisters itself, so later type-load callbacks stop refreshing the list.
     */
    private final GarmeDexMediationListener garmeDexMediationListener = new GarmeDexMediationListener()
    {
        @Override
        public void onInit(boolean success)
        {
            // A failed init changes nothing on screen; the init button stays as it was.
            if (success)
            {
                getView().setInitVisibility(View.GONE);
                getView().setFetchVisibility(View.VISIBLE);
                updateLoaded();
                if (autoFetch) GarmeDexMediationObject.INSTANCE.removeListener(garmeDexMediationListener);
                getView().onInitialized(true);
            }
        }

        @Override
        public void onMediationTypeLoad(@NonNull MediationType mediationType) {
            updateLoaded();
        }
    };

    /**
     * Every Logger.d message, including the fetch and show messages below, reaches the view
     * console with a toast.
     */
    private final Logger.LoggerDelegate debugLogListener = new Logger.LoggerDelegate() {
        @Override
        public void d(@NonNull String message) {
            getView().logToConsole(message, true);
        }
    };

    @Override
    public void bind(@NonNull Contract contract)
    {
        // super.bind runs first so that getView() already returns the contract when the listeners
        // start firing.
        super.bind(contract);
        GarmeDexMediationObject.INSTANCE.addListener(garmeDexMediationListener);
        // Read before setLogging(true), which would otherwise hide the caller's original setting.
        logging = Logger.INSTANCE.isLogging();
        GarmeDexMediationObject.INSTANCE.setLogging(true);
        Logger.INSTANCE.setListener(debugLogListener);
    }

    @Override
    public void unbind()
    {
        super.unbind();
        GarmeDexMediationObject.INSTANCE.removeListener(garmeDexMediationListener);
        // Restores the value captured in bind; calling unbind without bind would restore the
        // default false.
        GarmeDexMediationObject.INSTANCE.setLogging(logging);
        Logger.INSTANCE.clearListener();
    }

    /**
     * Only stores values; call it before onViewReady, because createList and the fetch methods
     * dereference the adapters.
     */
    public void setUp(@NonNull String theAppId,
                      boolean shouldAutoStart,
                      boolean shouldInitAutoFetching,
                      @NonNull Mediations theRemoteMediations,
                      @NonNull BannerMediationAdapter bannerMediationAdapter,
                      @NonNull InterstitialMediationAdapter interstitialMediationAdapter,
                      @NonNull RewardedMediationAdapter rewardedMediationAdapter){
        this.appId = theAppId;
        this.autoStart = shouldAutoStart;
        this.autoFetch = shouldInitAutoFetching;
        this.remoteMediations = theRemoteMediations;
        this.bannerMediationAdapter = bannerMediationAdapter;
        this.interstitialMediationAdapter = interstitialMediationAdapter;
        this.rewardedMediationAdapter = rewardedMediationAdapter;
    }

    public void onViewReady(@NonNull Activity activity){
        getView().setTitle(String.format("GarmeDexMediation version %1$s", GarmeDexMediationObject.INSTANCE.getVersion()));
        createList();

        // Three cases: already initialized, so show fetch and maybe fetch at once; autoStart, so
        // init now and let the listener switch the buttons; otherwise show the init button and a
        // message.
        if(GarmeDexMediationObject.INSTANCE.isInitialized()){
            getView().setInitVisibility(View.GONE);
            getView().setFetchVisibility(View.VISIBLE);
            updateLoaded();
            // When init is still pending, fetching is left to initAutoFetching, which the view can
            // call once onInitialized fires.
            if (autoFetch) initFetching(activity);
        } else if(autoStart){
            if(!GarmeDexMediationObject.INSTANCE.isInitialized()) initMediation(activity);
        } else {
            getView().logToConsole("GarmeDexMediation hasn't been initialized yet", true);
            getView().setInitVisibility(View.VISIBLE);
        }
    }

    public void initMediation(@NonNull Activity activity)
    {
        GarmeDexMediationObject.INSTANCE.init(activity, appId);
    }

    public void initAutoFetching(@NonNull Activity activity)
    {
        // Does nothing unless auto-fetching was requested in setUp.
        if (autoFetch)  initFetching(activity);
    }

    public void initFetching(@NonNull Activity activity)
    {
        // Banners, then interstitials, then rewarded; each call queues one UI-thread task per
        // provider.
        fetchAllProviders(activity, bannerMediationAdapter.getItems());
        fetchAllProviders(activity, interstitialMediationAdapter.getItems());
        fetchAllProviders(activity, rewardedMediationAdapter.getItems());
    }

    private <MEDIATION extends Provider> void fetchAllProviders(final Activity activity, List<MEDIATION> mediationProviders)
    {
        // A null provider list is skipped without touching the fetch button.
        if(mediationProviders != null){
            getView().setFetchEnabled(false);
            for (final MEDIATION provider : mediationProviders) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A provider that is already loaded is logged and the rows are refreshed
                        // instead of loading it again. For example, a premium one gives "Load: T N
                        // premium true" and a non-premium one gives "Load: T N  true", with the
                        // empty premium part leaving two spaces.
                        if(provider.isLoaded()){
                            String log = "Load: "
                                    + provider.getType() + " "
                                    + MediationNames.convertMediationIntToStringName(provider.getName()) + " "
                                    + (provider.isPremium() ? " premium" : "") + " "
                                    + Boolean.toString(true);
                            lastLog = log;
                            Logger.INSTANCE.d(log);
                            updateLoaded();
                        }
                        else provider.load(activity);
                    }
                });
            }
            // Re-enabled once the tasks are queued; the loads finish later and report back through
            // onMediationTypeLoad.
            getView().setFetchEnabled(true);
        }
    }

    /**
     * The row supplies only the mediation name. The premium flag comes from the caller, not from
     * the item, and an unknown type does nothing.
     */
    public void onMediationClick(@NonNull Activity activity, int position, int type, boolean premium) {
        ItemTest item = list.get(position);
        switch (type)
        {
            case ItemTestAdapter.TYPE_INTERSTITIAL:
                show(activity, interstitialMediationAdapter.getItems(), item.getName(), premium);
                break;
            case ItemTestAdapter.TYPE_REWARDED:
                show(activity, rewardedMediationAdapter.getItems(), item.getName(), premium);
                break;
            case ItemTestAdapter.TYPE_BANNER:
                show(activity, bannerMediationAdapter.getItems(), item.getName(), premium);
                break;
        }
    }

    public void onMediationFetchClick(@NonNull Activity activity, int position, boolean premium) {
        // Positions past the end are ignored. Otherwise the row's name is fetched in all three
        // formats, and formats with no matching provider are skipped.
        if(position < list.size()){
            ItemTest item = list.get(position);
            Logger.INSTANCE.d("Fetching " + MediationNames.convertMediationIntToStringName(item.getName()));
            fetchSelectedMediation(activity, bannerMediationAdapter.getItems(), position, premium);
            fetchSelectedMediation(activity, interstitialMediationAdapter.getItems(), position, premium);
            fetchSelectedMediation(activity, rewardedMediationAdapter.getItems(), position, premium);
        }
    }

    private void createList()
    {
        // Cleared first so that calling onViewReady again rebuilds rows instead of appending
        // duplicates.
        list.clear();
        int[] mediationNames = MediationNames.getMediationNames();
        for (int name : mediationNames) {
            switch (name) {
                case MediationNames.MEDIATION_GARMEDEX:
                case MediationNames.MEDIATION_CUSTOMCAMPAIGN:
                case MediationNames.MEDIATION_INMOBI:
                case MediationNames.MEDIATION_STARTAPP:
                case MediationNames.MEDIATION_AMAZONADS:
                    // These five names never get a row, so they can't be fetched or shown from
                    // this screen.
                    break;
                default:
                    list.add(createItemTest(name));
                    break;
            }
        }
        // Uses ItemTest's own ordering; positions are only meaningful after this sort.
        Collections.sort(list);
        getView().updateList(list);
    }

    /**
     * Requires the bound view to be an Activity, because of the cast used to get the application
     * context. Every row starts as non-premium, so its format flags are matched against
     * non-premium providers only.
     */
    @NonNull
    private ItemTest createItemTest(int name) {
        return new ItemTestBuilder()
                .setName(name)
                .setHumanReadableName(MediationNames.convertMediationIntToStringName(name))
                .setVersion(ReflectionTest.getVersionFromClass(MediationNames.convertMediationIntToClassMain(name), ((Activity) getView()).getApplicationContext()))
                .setAvailable(ReflectionTest.getHasDependenciesFromClass(MediationNames.convertMediationIntToClassMain(name)))
                .setHasDashboardInfo(checkIfHasDashboardInfo(name))
                .setPremium(false)
                .setHasBanner(isContains(bannerMediationAdapter, name, false))
                .setHasInterstitial(isContains(interstitialMediationAdapter, name, false))
                .setHasRewarded(isContains(rewardedMediationAdapter, name, false))
                .setLoadedBanner(isLoaded(bannerMediationAdapter, name, false))
                .setLoadedInterstitial(isLoaded(interstitialMediationAdapter, name, false))
                .setLoadedRewarded(isLoaded(rewardedMediationAdapter, name, false))
                .createItemTest();
    }

    /**
     * Called from both listener callbacks and the fetch paths. It marks every row initialized and
     * recomputes its flags, using each item's own premium flag, then pushes the same list instance
     * to the view.
     */
    public void updateLoaded()
    {
        for(ItemTest item : list ){
            int name = item.getName();
            item.setInit(true);
            item.setHasDashboardInfo(checkIfHasDashboardInfo(name));
            item.setHasBanner(isContains(bannerMediationAdapter, name, item.isPremium()));
            item.setHasInterstitial(isContains(interstitialMediationAdapter, name, item.isPremium()));
            item.setHasRewarded(isContains(rewardedMediationAdapter, name, item.isPremium()));
            item.setLoadedBanner(isLoaded(bannerMediationAdapter, name, item.isPremium()));
            item.setLoadedInterstitial(isLoaded(interstitialMediationAdapter, name, item.isPremium()));
            item.setLoadedRewarded(isLoaded(rewardedMediationAdapter, name, item.isPremium()));
        }
        getView().updateList(list);
    }

    /**
     * True when any banner, interstitial, video or rewarded-video config carries this name. When
     * the configs are empty it tries once per call to borrow the mediation object's own configs.
     */
    private boolean checkIfHasDashboardInfo(int name) {
        List<Config> configs = getAllRemoteMediations();
        if (configs.size() == 0) {
            // No configs passed in: read them from the mediation object's private field instead
            try {
                Field remoteMediationField = GarmeDexMediationObject.INSTANCE.getClass().getDeclaredField("remoteMediations");
                remoteMediationField.setAccessible(true);
                // This overwrites the Mediations passed to setUp, so later calls read the object's
                // own configs, unless the field still holds null.
                Mediations ownMediations = (Mediations) remoteMediationField.get(GarmeDexMediationObject.INSTANCE);
                if (ownMediations != null) {
                    remoteMediations = ownMediations;
                    configs = getAllRemoteMediations();
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {}
        }
        for (Config config : configs) {
            if (config.getName() == name) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private List<Config> getAllRemoteMediations() {
        // A fresh list each call, so callers never change the Mediations lists; duplicate names
        // across formats are kept.
        List<Config> configs = new ArrayList<>();
        configs.addAll(remoteMediations.getMediationBanners());
        configs.addAll(remoteMediations.getMediationInterstitials());
        configs.addAll(remoteMediations.getMediationVideos());
        configs.addAll(remoteMediations.getMediationRewardedVideos());
        return configs;
    }

    private <MEDIATION extends Provider> boolean isContains(@NonNull MediationAdapter<MEDIATION> adapter,
                                                            int name,
                                                            boolean premium)
    {
        List<MEDIATION> items = adapter.getItems();
        for (MEDIATION mediation: items) {
            // Both name and premium must match; a premium provider does not mark a non-premium row
            // as available.
            if(mediation.getName() == name && mediation.isPremium() == premium) return true;
        }
        return false;
    }

    private <MEDIATION extends Provider> boolean isLoaded(@NonNull MediationAdapter<MEDIATION> adapter,
                                                          int name, boolean premium)
    {
        List<MEDIATION> items = adapter.getItems();
        // The first matching provider decides, and any later provider with the same name and
        // premium flag is ignored.
        for (MEDIATION mediation: items) if(mediation.getName() == name && mediation.isPremium() == premium) return mediation.isLoaded();
        return false;
    }

    private <MEDIATION extends Provider> void fetchSelectedMediation(@NonNull Activity activity, @NonNull List<MEDIATION> items, int position, boolean isPremium) {
        // Guards list.get below. Every matching provider is fetched, not only the first.
        if (position < list.size()) {
            for (MEDIATION mediation : items) {
                if (mediation.getName() == list.get(position).getName() && mediation.isPremium() == isPremium) {
                    internalFetchingSelectedMediation(activity, mediation);
                }
            }
        }
    }

    private <MEDIATION extends Provider> void internalFetchingSelectedMediation(@NonNull final Activity activity, @Nullable final MEDIATION mediation) {
        // A null mediation is skipped; otherwise each call toggles the fetch button and queues
        // exactly one task.
        if (activity != null && mediation != null) {
            getView().setFetchEnabled(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediation.isLoaded()) {
                        // Same message format as in fetchAllProviders, so both paths print
                        // identical load lines.
                        String log = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " " + (mediation.isPremium() ? " premium" : "") + " " + Boolean.toString(true);
                        lastLog = log;
                        Logger.INSTANCE.d(log);
                        updateLoaded();
                    } else {
                        mediation.load(activity);
                    }
                }
            });
            getView().setFetchEnabled(true);
        }
    }

    /**
     * Every provider matching the name and premium flag is shown in turn, not just the first. A
     * null activity shows nothing.
     */
    private <MEDIATION extends Provider> void show(Activity activity, @NonNull List<MEDIATION> items, int name, boolean premium)
    {
        if(activity != null)
        {
            for(MEDIATION mediation : items) {
                if(mediation.getName() == name && mediation.isPremium() == premium)
                {
                    // Banners go into the view's banner container with placement "TEST". When that
                    // fails the banner is hidden and a message is logged.
                    if(mediation instanceof BannerProvider) {
                        if(!((BannerProvider) mediation).show(getView().getBannerView(), "TEST")){
                            ((BannerProvider) mediation).hide(activity);
                            Logger.INSTANCE.d("No ads available");
                        }
                    }
                    else {
                        // Interstitial and rewarded providers show against the activity, and a
                        // failed show is only logged.
                        if(!mediation.show(activity, "TEST"))
                            Logger.INSTANCE.d("No ads available");
                    }
                }
            }
        }
    }
}
