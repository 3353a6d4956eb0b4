/*
 * Drives a test screen for the mediation layer. It builds a sorted list with one row per known
 * mediation name, adds premium rows once the mediation singleton is initialized, and fills each
 * row's availability and load state from four ad adapters. bind registers a listener on the
 * singleton and routes the logger to the view's console; unbind removes both and restores the
 * earlier logging flag. setUp must run before onViewReady or any fetch, because the adapters and
 * remote config it stores are read without null checks. Fetching runs as four chains, one per
 * adapter, each loading its mediations in turn on the UI thread and refreshing the rows after each
 * step.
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
 * Presenter bound to a Contract view; the view must also be an Activity, because createItemTest
 * casts it to get the application context.
 */
public final class LantanoMediationTestActivityPresenter extends BasePresenter<LantanoMediationTestActivityPresenter.Contract> {


  /**
   * View contract for the mediation test activity.
   */
  public interface Contract extends BaseView {
    /**
     * Called only with true, from the init listener after a successful init.
     */
    void onInitialized(boolean init);

    void setTitle(@NonNull String title);

    /**
     * Receives View.GONE or View.VISIBLE to hide or show the init control.
     */
    void setInitVisibility(int visibility);

    void setFetchVisibility(int visibility);

    /**
     * Disabled at the start of each fetch step and re-enabled when that step's mediation reports
     * loaded or finishes its load attempt.
     */
    void setFetchEnabled(boolean enabled);

    /**
     * Every call in this presenter passes true for debug.
     */
    void logToConsole(@NonNull String msg, boolean debug);

    /**
     * Receives the presenter's own list instance, not a copy, so later in-place changes from
     * updateLoaded are visible through the same reference.
     */
    void updateList(@NonNull List<ItemTest> items);
  }

  // ATTRIBUTES
  private String appId;
  /**
   * When set and the singleton is not yet initialized, onViewReady starts init itself instead of
   * showing the init control.
   */
  private boolean autoStart;
  /**
   * Gates automatic fetching both in onViewReady and in initAutoFetching, and makes the init
   * listener unregister itself after its first successful init.
   */
  private boolean autoFetch;
  private BannerMediationAdapter bannerMediationAdapter;
  private InterstitialMediationAdapter interstitialMediationAdapter;
  private VideoMediationAdapter videoMediationAdapter;
  private RewardedMediationAdapter rewardedMediationAdapter;
  /**
   * Remote configuration used to decide dashboard info; replaced by the singleton's own copy when
   * all four of its lists are empty.
   */
  private Mediations remoteMediations;
  /**
   * Logger state captured in bind so unbind can restore it after logging is forced on.
   */
  private boolean logging;
  /**
   * Most recent load message, used by internalFetching to skip logging the same message twice in a
   * row.
   */
  private String lastLog = "";
  /**
   * Rows shown by the view; rebuilt by createList, extended by fillListWithPremium and updated in
   * place by updateLoaded.
   */
  private final List<ItemTest> list = new ArrayList<>();

  // LIFE CYCLE
  @Override
  public void bind(@NonNull Contract view) {
    // Attaches the view before any listener is registered, since both listeners call getView().
    super.bind(view);
    // START LISTENING FOR EVENTS TO THIS MODULE
    LantanoMediation.INSTANCE.addListener(lantanoMediationListener);
    // SET LOGGING ON
    logging = Logger.INSTANCE.isLogging();
    // The previous state must be read first, otherwise the value restored in unbind would always
    // be true.
    LantanoMediation.INSTANCE.setLogging(true);
    // SET LISTENER FOR MEDIATION LOGGING
    Logger.INSTANCE.setListener(debugLogListener);
  }

  @Override
  public void unbind() {
    // Listener removal follows detaching the view; unbind does not check autoFetch, so it runs
    // whether or not onInit has already removed the listener.
    super.unbind();
    // STOP LISTENING FOR EVENTS TO THIS MODULE
    LantanoMediation.INSTANCE.removeListener(lantanoMediationListener);
    // SET LOGGING TO ITS PREVIOUS VALUE
    LantanoMediation.INSTANCE.setLogging(logging);
    // CLEAR LISTENER FOR MEDIATION LOGGING
    Logger.INSTANCE.clearListener();
  }

  // PUBLIC
  public void setUp(@NonNull String appId, boolean autoStart, boolean autoFetch, @NonNull Mediations remoteMediations, @NonNull BannerMediationAdapter bannerMediationAdapter, @NonNull InterstitialMediationAdapter interstitialMediationAdapter, @NonNull VideoMediationAdapter videoMediationAdapter, @NonNull RewardedMediationAdapter rewardedMediationAdapter) {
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
   * Builds the rows and branches on init state: if already initialized it shows the fetch
   * controls, adds premium rows and refreshes load flags; otherwise it either starts init or asks
   * the user to.
   */
  public void onViewReady(@NonNull Activity activity) {
    // UPDATE TITLE WITH MEDIATION VERSION
    getView().setTitle(String.format("LantanoMediation version %1$s", LantanoMediation.INSTANCE.getVersion()));
    // CREATE LIST
    createList();
    // VERIFY INITIALIZATION STATUS
    if (LantanoMediation.INSTANCE.isInitialized()) {
      // This branch repeats what the init listener does on success, because that callback will not
      // arrive for an init that already happened.
      getView().setInitVisibility(View.GONE);
      getView().setFetchVisibility(View.VISIBLE);
      fillListWithPremium();
      updateLoaded();
      // START FETCHING IF ENABLED
      if (autoFetch) initFetching(activity);
    } else if (autoStart) {
      // START MEDIATION IF ENABLED
      if (!LantanoMediation.INSTANCE.isInitialized()) initMediation(activity);
    } else {
      // Neither autoStart nor an existing init applies, so the init control is left for the user.
      getView().logToConsole("LantanoMediation hasn't been initialized yet", true);
      getView().setInitVisibility(View.VISIBLE);
    }
  }

  public void initMediation(@NonNull Activity activity) {
    // Completion is reported asynchronously through lantanoMediationListener.onInit, which handles
    // the UI changes.
    LantanoMediation.INSTANCE.init(activity, appId);
  }

  /**
   * Lets the view start fetching after init only when autoFetch was requested in setUp.
   */
  public void initAutoFetching(@NonNull Activity activity) {
    if (autoFetch) {
      initFetching(activity);
    }
  }

  /**
   * Starts one chain per adapter at index 0; the four chains run independently and each advances
   * through its own list via internalFetching.
   */
  public void initFetching(@NonNull Activity activity) {
    // FETCH EVERY MEDIATION
    internalFetching(activity, bannerMediationAdapter.getItems(), 0);
    internalFetching(activity, interstitialMediationAdapter.getItems(), 0);
    internalFetching(activity, videoMediationAdapter.getItems(), 0);
    internalFetching(activity, rewardedMediationAdapter.getItems(), 0);
  }

  /**
   * position indexes the presenter's list; viewType chooses which adapter to search, and the row's
   * name plus isPremium select the mediation to show. An unknown viewType does nothing.
   */
  public void onMediationClick(@NonNull Activity activity, int position, int viewType, boolean isPremium) {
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
   * Fetches the row's mediation in every adapter that has a match, so a name present as banner and
   * video triggers two loads.
   */
  public void onMediationFetchClick(@NonNull Activity activity, int loadPosition, boolean isPremium) {
    if (loadPosition < list.size()) {
      Logger.INSTANCE.d("Fetching " + MediationNames.convertMediationIntToStringName(list.get(loadPosition).getName()));
      fetchSelectedMediation(activity, bannerMediationAdapter.getItems(), loadPosition, isPremium);
      fetchSelectedMediation(activity, interstitialMediationAdapter.getItems(), loadPosition, isPremium);
      fetchSelectedMediation(activity, videoMediationAdapter.getItems(), loadPosition, isPremium);
      fetchSelectedMediation(activity, rewardedMediationAdapter.getItems(), loadPosition, isPremium);
    }
  }

  // PRIVATE
  private void createList() {
    // Rebuilding from scratch keeps repeated onViewReady calls from stacking rows; every row here
    // is non-premium.
    list.clear();
    for (int name : MediationNames.getMediationNames()) {
      list.add(createItemTest(name, false));
    }
    // Row order comes from ItemTest's natural ordering, so positions reported by the view refer to
    // this sorted order.
    Collections.sort(list);
    getView().updateList(list);
  }

  /**
   * Adds a premium row for each name that has a premium mediation in any adapter; the break keeps
   * it to one row per name even when several adapters have one. Rows are appended to the existing
   * list and the whole list is re-sorted.
   */
  private void fillListWithPremium() {
    List<Mediation> mediations = new ArrayList<>();
    mediations.addAll(bannerMediationAdapter.getItems());
    mediations.addAll(interstitialMediationAdapter.getItems());
    mediations.addAll(videoMediationAdapter.getItems());
    mediations.addAll(rewardedMediationAdapter.getItems());
    for (int name : MediationNames.getMediationNames()) {
      for (Mediation mediation : mediations) {
        if (mediation.getName() == name && mediation.isPremium()) {
          list.add(createItemTest(name, true));
          break;
        }
      }
    }
    Collections.sort(list);
    getView().updateList(list);
  }

  @NonNull
  private ItemTest createItemTest(int name, boolean isPremium) {
    // Version and dependency availability come from reflection on the name's main class; the has
    // and loaded flags match on both name and premium flag, so a premium row ignores non-premium
    // mediations of the same name.
    return new ItemTestBuilder()
        .setName(name)
        .setHumanReadableName(MediationNames.convertMediationIntToStringName(name))
        .setVersion(ReflectionTest.getVersionFromClass(MediationNames.convertMediationIntToClassMain(name), ((Activity) getView()).getApplicationContext()))
        .setAvailable(ReflectionTest.getHasDependenciesFromClass(MediationNames.convertMediationIntToClassMain(name)))
        .setHasDashboardInfo(checkIfHasDashboardInfo(name))
        .setPremium(isPremium)
        // HAS MEDIATION?
        .setHasBanner(isContains(bannerMediationAdapter, name, isPremium))
        .setHasInterstitial(isContains(interstitialMediationAdapter, name, isPremium))
        .setHasVideo(isContains(videoMediationAdapter, name, isPremium))
        .setHasRewarded(isContains(rewardedMediationAdapter, name, isPremium))
        // IS MEDIATION LOADED?
        .setLoadedBanner(isLoaded(bannerMediationAdapter, name, isPremium))
        .setLoadedInterstitial(isLoaded(interstitialMediationAdapter, name, isPremium))
        .setLoadedVideo(isLoaded(videoMediationAdapter, name, isPremium))
        .setLoadedRewarded(isLoaded(rewardedMediationAdapter, name, isPremium))
        .createItemTest();
  }

  /**
   * Refreshes every row in place, marking it initialized and recomputing dashboard, has and loaded
   * flags, then pushes the same list to the view.
   */
  private void updateLoaded() {
    for (ItemTest itemTest : list) {
      int name = itemTest.getName();
      itemTest.setInit(true);
      itemTest.setHasDashboardInfo(checkIfHasDashboardInfo(name));
      itemTest.setHasBanner(isContains(bannerMediationAdapter, name, itemTest.isPremium()));
      itemTest.setHasInterstitial(isContains(interstitialMediationAdapter, name, itemTest.isPremium()));
      itemTest.setHasVideo(isContains(videoMediationAdapter, name, itemTest.isPremium()));
      itemTest.setHasRewarded(isContains(rewardedMediationAdapter, name, itemTest.isPremium()));
      itemTest.setLoadedBanner(isLoaded(bannerMediationAdapter, name, itemTest.isPremium()));
      itemTest.setLoadedInterstitial(isLoaded(interstitialMediationAdapter, name, itemTest.isPremium()));
      itemTest.setLoadedVideo(isLoaded(videoMediationAdapter, name, itemTest.isPremium()));
      itemTest.setLoadedRewarded(isLoaded(rewardedMediationAdapter, name, itemTest.isPremium()));
    }
    getView().updateList(list);
  }

  /**
   * Returns true when any remote config entry in any of the four categories has this name.
   */
  private boolean checkIfHasDashboardInfo(int name) {
    List<Config> mediations = getAllRemoteMediations();
    // An empty combined list triggers the fallback, which also overwrites the stored
    // remoteMediations for later calls.
    if (mediations.size() == 0) {
      // FALL BACK TO THE REMOTE MEDIATIONS HELD BY THE MEDIATION SINGLETON
      try {
        // The field is read by reflection, so renaming "remoteMediations" in LantanoMediation
        // silently disables this fallback. Any failure leaves the list empty, and every name then
        // reports no dashboard info.
        Field field = LantanoMediation.INSTANCE.getClass().getDeclaredField("remoteMediations");
        field.setAccessible(true);
        remoteMediations = (Mediations) field.get(LantanoMediation.INSTANCE);
        mediations = getAllRemoteMediations();
      } catch (NoSuchFieldException | IllegalAccessException e) {
        // NOT HANDLED
      }
    }
    for (Config mediation : mediations) {
      if (mediation.getName() == name)
        return true;
    }
    return false;
  }

  @NonNull
  private List<Config> getAllRemoteMediations() {
    // Concatenates banner, interstitial, video and rewarded configs in that order; only membership
    // by name is used afterwards.
    List<Config> mediations = new ArrayList<>();
    mediations.addAll(remoteMediations.getMediationBanners());
    mediations.addAll(remoteMediations.getMediationInterstitials());
    mediations.addAll(remoteMediations.getMediationVideos());
    mediations.addAll(remoteMediations.getMediationRewardedVideos());
    return mediations;
  }

  /**
   * True if the adapter holds a mediation with this name and the same premium flag.
   */
  private <MEDIATION extends Mediation> boolean isContains(@NonNull MediationAdapter<MEDIATION> mediationAdapter, int name, boolean isPremium) {
    for (Mediation mediation : mediationAdapter.getItems()) {
      if (mediation.getName() == name && mediation.isPremium() == isPremium)
        return true;
    }
    return false;
  }

  /**
   * Uses the first mediation matching name and premium flag; with no match the row reports not
   * loaded.
   */
  private <MEDIATION extends Mediation> boolean isLoaded(@NonNull MediationAdapter<MEDIATION> mediationAdapter, int name, boolean isPremium) {
    for (MEDIATION mediation : mediationAdapter.getItems()) {
      if (mediation.getName() == name && mediation.isPremium() == isPremium)
        return mediation.isLoaded();
    }
    return false;
  }

  private <MEDIATION extends Mediation> void fetchSelectedMediation(@NonNull final Activity activity, @NonNull List<MEDIATION> mediations, final int loadPosition, boolean isPremium) {
    // Bounds check repeats the caller's, so the list index stays valid when called directly.
    if (loadPosition < list.size()) {
      for (MEDIATION mediation : mediations) {
        if (mediation.getName() == list.get(loadPosition).getName() && mediation.isPremium() == isPremium) {
          internalFetchingSelectedMediation(activity, mediation);
        }
      }
    }

  }

  /**
   * Loads one mediation on the UI thread; an already loaded one is only logged, otherwise init is
   * called and the rows refresh when it reports back.
   */
  private <MEDIATION extends Mediation> void internalFetchingSelectedMediation(@NonNull final Activity activity, @Nullable final MEDIATION mediation) {
    if (activity != null && mediation != null) {
      getView().setFetchEnabled(false);
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (mediation.isLoaded()) {
            String msg = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " " + (mediation.isPremium() ? " premium" : "") + " " + true;
            // Updates lastLog but, unlike internalFetching, always logs, so a manual fetch is
            // reported even if repeated.
            lastLog = msg;
            Logger.INSTANCE.d(msg);
            updateLoaded();
            getView().setFetchEnabled(true);
          } else {
            // The success flag is ignored; the rows are refreshed either way and show the real
            // isLoaded state.
            mediation.init(activity, new MediationAdapter.MediationAdapterListener() {
              @Override
              public void onLoad(boolean success) {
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
   * Recursive chain: each step handles mediations[loadPosition] and the next step starts only when
   * it is loaded or its init reports back. For a list of 3, steps run at 0, 1 and 2, and the call
   * with 3 reaches the else branch, refreshes the rows and ends.
   */
  private <MEDIATION extends Mediation> void internalFetching(@NonNull final Activity activity, @NonNull final List<MEDIATION> mediations, final int loadPosition) {
    if (activity != null) {
      // An empty adapter list goes straight to the final refresh.
      if (mediations.size() > 0 && loadPosition < mediations.size()) {
        getView().setFetchEnabled(false);
        final MEDIATION mediation = mediations.get(loadPosition);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (mediation.isLoaded()) {
              String msg = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " " + (mediation.isPremium() ? " premium" : "") + " " + true;
              if (!msg.equals(lastLog)) {
                lastLog = msg;
                Logger.INSTANCE.d(msg);
              }
              // An already loaded mediation advances at once, so loaded entries are skipped
              // quickly.
              internalFetching(activity, mediations, loadPosition + 1);
              getView().setFetchEnabled(true);
            } else {
              mediation.init(activity, new MediationAdapter.MediationAdapterListener() {
                @Override
                public void onLoad(boolean success) {
                  // The chain continues whether or not the load succeeded, so one failing network
                  // does not stop the rest.
                  internalFetching(activity, mediations, loadPosition + 1);
                  getView().setFetchEnabled(true);
                }
              });
            }
            // Runs right after starting the step, before any async init finishes, so rows reflect
            // the state at that moment.
            updateLoaded();
          }
        });
      } else {
        updateLoaded();
      }
    }
  }

  /**
   * Shows every mediation matching name and premium flag with the placement "TEST".
   */
  private <MEDIATION extends Mediation> void show(@NonNull Activity activity, @NonNull List<MEDIATION> mediations, int name, boolean isPremium) {
    if (activity != null) {
      for (MEDIATION mediation : mediations) {
        if (mediation.getName() == name && mediation.isPremium() == isPremium) {
          if (!mediation.show(activity, "TEST"))
            Logger.INSTANCE.d("No ads available");
          // Banners are hidden directly after show is called.
          if (mediation instanceof BannerMediation)
            ((BannerMediation) mediation).hide(activity);
        }
      }
    }
  }

  // LISTENERS
  private final LantanoMediationListener lantanoMediationListener = new LantanoMediationListener() {
    // Failed inits are ignored; on success it reveals the fetch controls, adds premium rows and
    // refreshes flags before notifying the view.
    @Override
    public void onInit(boolean success) {
      if (success) {
        getView().setInitVisibility(View.GONE);
        getView().setFetchVisibility(View.VISIBLE);
        fillListWithPremium();
        updateLoaded();
        // Removing itself here means later onMediationTypeLoad events no longer refresh the rows.
        if (autoFetch) {
          // INIT ONCE
          LantanoMediation.INSTANCE.removeListener(lantanoMediationListener);
        }
        // NOTIFY TO VIEW
        getView().onInitialized(true);
      }
    }

    // Fires when a mediation type loads, so rows pick up load state changes not caused by this
    // screen.
    @Override
    public void onMediationTypeLoad(@NonNull MediationType mediationType) {
      updateLoaded();
    }
  };

  /**
   * Registered in bind and cleared in unbind; forwards each debug message from the logger to the
   * view's console.
   */
  private final Logger.LoggerDelegate debugLogListener = new Logger.LoggerDelegate() {
    @Override
    public void d(String msg) {
      getView().logToConsole(msg, true);
    }
  };

}
