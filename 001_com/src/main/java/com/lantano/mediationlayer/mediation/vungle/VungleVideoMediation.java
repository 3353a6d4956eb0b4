/*
 * Connects the Vungle SDK to the video slot of the mediation layer; each instance serves one
 * placement. Call setUp first: it stores the app and placement IDs and registers the placement
 * with VungleMediation. Then init waits for SDK readiness and loads an ad, reporting the first
 * matching availability update as the load result. show starts playback with a config whose back
 * button works at once, and routes playback events through eventListener. The flow matches the
 * rewarded adapter except for the base class and the ad config.
 */
package com.lantano.mediationlayer.mediation.vungle;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.VideoMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public final class VungleVideoMediation extends VideoMediation implements GeneralInterface {

  private String appId;
  private String placementId;

  /**
   * Limits each load request to one reported result; init clears it before loadAd and the first
   * matching availability update sets it.
   */
  private boolean dispatched = false;

  /**
   * While true, the next availability update for this placement only clears the flag, so the
   * update after playAd is not counted as a request.
   */
  private boolean skipFirstCallback = false;

  /**
   * Active only after show installs it; updates for other placement IDs fall through each
   * placementId check.
   */
  private final VungleAdEventListener eventListener = new VungleAdEventListener() {

    @Override
    public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
      if (placementReferenceId.equals(placementId)) {
        DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        if (wasCallToActionClicked) {
          DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
          Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        // Requests a new ad once playback ends if this placement has nothing playable left.
        if (!isLoaded()) {
          VunglePub.getInstance().loadAd(placementId);
        }
      }
    }

    @Override
    public void onAdStart(@NonNull String placementReferenceId) {
      if (placementReferenceId.equals(placementId)) {
        DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
        Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
      }
    }

    @Override
    public void onUnableToPlayAd(@NonNull String placementReferenceId, @NonNull String reason) {
    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
      if (placementReferenceId.equals(placementId)) {
        if (!skipFirstCallback) {
          Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", isAdAvailable);
          // Analytics
          Analytics.INSTANCE.send(getMediation(), isAdAvailable ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, getExtra());

        } else {
          skipFirstCallback = false;
        }
      }
    }

  };

  @Override
  public int getName() {
    return MediationNames.MEDIATION_VUNGLE;
  }

  @Override
  public void setUp(@NonNull Config config) {
    super.setUp(config);

    // String.valueOf turns a null value into the text "null" rather than a null reference.
    appId = String.valueOf(config.get(VungleMediation.KEY_APP_ID));
    placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));

    // Has to happen before init: placements registered after the shared SDK init is dispatched are
    // not passed to it until reset.
    VungleMediation.INSTANCE.setup(placementId);
  }

  @Override
  public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
    setMediationListener(listener);
    // On the first call this starts the SDK init. After that it answers readiness after five
    // seconds if the SDK is still not initialized, or right away.
    VungleMediation.INSTANCE.init(activity, appId, new MediationAdapter.MediationAdapterListener() {
      @Override
      public void onLoad(boolean state) {
        if (state) {
          // One listener per successful init; each detaches on its first update for this
          // placement, and dispatched lets only the earliest report.
          VunglePub.getInstance().addEventListeners(new VungleAdEventListener() {
            @Override
            public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {

            }

            @Override
            public void onAdStart(@NonNull String placementReferenceId) {

            }

            @Override
            public void onUnableToPlayAd(@NonNull String placementReferenceId, @NonNull String reason) {

            }

            @Override
            public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
              if (placementReferenceId.equals(placementId)) {
                // Each one-shot listener removes itself on its first update, even when an
                // earlier listener has already reported.
                VunglePub.getInstance().removeEventListeners(this);
                if (!dispatched) {

                  dispatched = true;
                  notifyMediationLoad(isAdAvailable);

                  // Log
                  Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", isAdAvailable);

                  // Analytics
                  Analytics.INSTANCE.send(getMediation(), isAdAvailable ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
              }
            }

          });

          // Reset just before loadAd, after the listener is in place, so this request yields one
          // result.
          dispatched = false;
          VunglePub.getInstance().loadAd(placementId);

        } else {
          // Init failed or timed out, so a failed load is reported and no ad is requested.
          notifyMediationLoad(false);

          // Log
          Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);

          // Analytics
          Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }
      }
    });
  }

  @Override
  public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener adapterListener) {
    // Resetting clears the shared dispatched flag and all SDK listeners, so init runs the SDK init
    // again.
    VungleMediation.INSTANCE.reset();
    init(activity, adapterListener);
  }

  @Override
  public boolean hasDependencies() {
    return VungleMediation.INSTANCE.hasDependencies();
  }

  @Override
  public boolean isLoaded() {
    // False before the SDK is initialized, whatever the placement state.
    return VunglePub.getInstance().isInitialized() && VunglePub.getInstance().isAdPlayable(placementId);
  }

  /**
   * @param activity Current activity.
   * @param extra Placement status.
   * @return true if has ad available to show and start showing, otherwise false.
   */
  @Override
  public boolean show(@NonNull Activity activity, @NonNull String extra) {
    // Save placement
    setExtra(extra);

    // Return status
    if (isLoaded()) {
      // Replaces all SDK listeners, pending load listeners included, with this instance's
      // eventListener.
      VunglePub.getInstance().clearAndSetEventListeners(eventListener);
      skipFirstCallback = true;
      VunglePub.getInstance().playAd(placementId, getVungleConfig());

      return true;
    }

    return false;
  }

  @NonNull
  private AdConfig getVungleConfig() {
    final AdConfig adConfig = VunglePub.getInstance().getGlobalAdConfig();
    // Makes the back button usable immediately during playback; the setting is applied on each
    // show to the config returned as the SDK's global config.
    adConfig.setBackButtonImmediatelyEnabled(true);

    return adConfig;
  }

}
