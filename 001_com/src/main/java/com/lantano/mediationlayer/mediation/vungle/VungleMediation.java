package com.lantano.mediationlayer.mediation.vungle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Single shared coordinator for the Vungle SDK, so every Vungle adapter registers its placement
 * here and initialization is requested only once per cycle.
 */
public enum VungleMediation implements DependencyInterface, VersionInterface {
  INSTANCE;

  /**
   * Wait of 5000 ms before a later caller is told the result of an initialization that is still in
   * progress.
   */
  private static final long VUNGLE_DELAY = TimeUnit.SECONDS.toMillis(5);

  public static final String KEY_APP_ID = "appId";
  public static final String KEY_PLACEMENT_ID = "placementId";

  /**
   * IDs of all the placements managed by this mediation system.
   */
  private final List<String> placementIds = new ArrayList<>();

  /**
   * Indicates if a intent of initialization has already been made
   */
  private boolean dispatched = false;

  /**
   * @return <b>true</b> if it has all the necessary dependencies. <b>false</b> otherwise.
   */
  @Override
  public boolean hasDependencies() {
    return true;
  }

  /**
   * @param context Application context.
   * @return Human readable SDK version.
   */
  @Override
  @NonNull
  public String getVersion(@NonNull Context context) {
    return hasDependencies()
        ? "VungleDroid/5.1.0"
        : "Unresolved dependencies";
  }

  /**
   * @param placementId Adds a placement id to be initialized.
   */
  public void setup(@NonNull final String placementId) {
    // Placements must be added before the first init call, because only the ids present at that
    // moment are passed to the SDK; duplicates are not filtered.
    placementIds.add(placementId);
  }

  /**
   * Initializes or bypasses the adapter initialization depending on the current state.
   *
   * @param activity Current activity - Android Vungle SDK needs an activity.
   * @param appId Vungle AppId.
   * @param listener Will be notified once the SDK is ready to get the init response.
   */
  public void init(@NonNull final Activity activity,
                   @NonNull final String appId,
                   @NonNull final MediationAdapter.MediationAdapterListener listener)
  {
    // Only the first caller starts the SDK initialization; later callers either wait or read the
    // current state.
    if (!dispatched) {
      dispatched = true;
      // The list is copied to an array here, so placements added after dispatch are not part of
      // this initialization.
      VunglePub.getInstance().init(activity, appId, placementIds.toArray(new String[placementIds.size()]), new VungleInitListener() {
        @Override
        public void onSuccess() {
          if (listener != null) listener.onLoad(true);
        }

        @Override
        public void onFailure(Throwable throwable) {
          if (listener != null) listener.onLoad(false);
        }
      });

    } else if (!VunglePub.getInstance().isInitialized()) {
      // Initialization was requested but not finished: after 5 seconds the listener gets whatever
      // state the SDK reports then, which is false if it is still not ready.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

        @Override
        public void run() {
          if (listener != null) {
            listener.onLoad(VunglePub.getInstance().isInitialized());
          }
        }

      }, VUNGLE_DELAY);

    } else {
      // Already initialized, so the listener is answered at once.
      if (listener != null) listener.onLoad(VunglePub.getInstance().isInitialized());
    }
  }

  /**
   * Allows the next init call to dispatch a fresh initialization, and drops every registered ad
   * event listener, including those of other adapters.
   */
  public void reset() {
    dispatched = false;
    VunglePub.getInstance().clearEventListeners();
  }
}
