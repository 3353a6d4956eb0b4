/*
 * Keeps the single Unity Ads state shared by every Unity provider: banner, rewarded and video.
 * Providers register through setup. init starts UnityMonetization once and installs the UnityAds
 * listener. SDK callbacks go back to the registered provider whose config placementId matches the
 * callback's placement, and an unmatched placement gets a fresh InterstitialProviderNoOp. The
 * first ready callback marks the SDK initiated and schedules a banner load. reset clears both
 * flags and removes the listener, so a later init starts everything again.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.core.webview.WebViewApp;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.ArrayList;

public class UnityAdsMediation extends ProviderManager implements
        DependencyInterface,
        VersionInterface {

    /**
     * Config keys that each provider reads in setUp; getProviderByPlacement matches callbacks
     * against the KEY_PLACEMENT_ID entry.
     */
    public static final String KEY_APP_ID = "id";
    public static final String KEY_PLACEMENT_ID = "placementId";

    private static UnityAdsMediation sharedInstance;
    /**
     * Filled by setup and never emptied; a provider whose setUp runs twice is added twice, and the
     * loops below stop at the first match.
     */
    private final ArrayList<NotifyingInterface> internalProviders = new ArrayList<>();
    private final IUnityAdsExtendedListener unityAdsExtendedListener;

    /**
     * initiated means the SDK has reported a ready placement; dispatched means init has already
     * called the SDK. Both stay true until reset.
     */
    private boolean initiated = false;
    private boolean dispatched = false;

    public UnityAdsMediation() {
        super();
        unityAdsExtendedListener = iUnityAdsExtendedListener();
    }

    public boolean isInitiated() {
        return initiated;
    }

    /**
     * Created on first use; every provider shares this instance, so its flags and provider list
     * span all ad types.
     */
    public static UnityAdsMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new UnityAdsMediation();
        }
        return sharedInstance;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // hasDependencies always returns true, so this always reports "3.3.0".
        return (hasDependencies())? "3.3.0": "Unresolved dependencies";
    }

    @Override
    public void setUserConsent(boolean consent) {
        //Consent Binary
        final MetaData gdprMetaData = new MetaData(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        // Stores the consent flag under the gdpr.consent key of Unity's metadata; commit applies
        // it.
        gdprMetaData.set("gdpr.consent", consent);
        gdprMetaData.commit();
    }

    public void setup(@NonNull Provider internalProvider){
        // The cast throws ClassCastException for a provider that does not implement
        // NotifyingInterface.
        internalProviders.add((NotifyingInterface) internalProvider);
    }

    public void init(@NonNull Activity activity, @NonNull String appId, @NonNull String placementId, boolean isPremium, @NonNull String adLocation, Provider provider){
        // Only the first call, from any provider, reaches the SDK; later calls with a different
        // appId are ignored until reset.
        if (!dispatched) {
            dispatched = true;
            // The last argument keeps test mode off.
            UnityMonetization.initialize(activity, appId, iUnityMonetizationListener(), false);
            UnityAds.setListener(unityAdsExtendedListener);
        }
    }
    /**
     * Clears initiated and dispatched, so the next init registers the listener again.
     */
    public void reset(){
        // Detaching the listener stops callbacks from reaching providers registered before the
        // reset.
        UnityAds.setListener(null);
        initiated = false;
        dispatched = false;
    }


    private NotifyingInterface getProviderByPlacement(String placement) {
        // Uses placement.equals, so a null placement from the SDK throws NullPointerException; a
        // fresh InterstitialProviderNoOp is returned on each miss.
        for (NotifyingInterface internalProvider: internalProviders)
            if (placement.equals(((Provider)internalProvider).getConfig().get(KEY_PLACEMENT_ID))) {
                return internalProvider;
            }
        return new InterstitialProviderNoOp();
    }

    /**
     * Returns the first registered provider of the given type, or a fresh InterstitialProviderNoOp
     * if there is none.
     */
    private Provider getProviderByType(MediationType type){
        for (NotifyingInterface internalProvider: internalProviders)
            if (((Provider)internalProvider).getType() == type)
                return (Provider) internalProvider;
        return new InterstitialProviderNoOp();
    }


    private IUnityAdsExtendedListener iUnityAdsExtendedListener() {
        return new IUnityAdsExtendedListener() {

            @Override
            public void onUnityAdsClick(String placement) {
                getProviderByPlacement(placement).providerClicked();
            }

            @Override
            public void onUnityAdsReady(String placement) {
                // Only the first ready callback after init or reset schedules the banner load;
                // later ready callbacks just notify providers.
                if (!initiated) {
                    initiated = true;
                    // The Handler binds to the Looper of the thread that delivers this callback,
                    // so the delayed load runs on that thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            getProviderByType(MediationType.BANNER).
                                    load(GarmeDexMediationObject.INSTANCE.getMediationActivity());
                        }
                    }, 800);
                }
                // Only a matched provider already in the inherited providers collection is told it
                // loaded; one that has run setUp but not load hears nothing.
                if (providers.contains(getProviderByPlacement(placement))){
                    getProviderByPlacement(placement).providerLoaded(true,"");
                }
            }

            @Override
            public void onUnityAdsStart(String placement) {
                WebViewApp currentApp = WebViewApp.getCurrentApp();
                // evaluateJavascript exists only from API 19 (KitKat), so older devices never get
                // providerShowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Reads the appStoreId of the current ad unit's campaign from the SDK's web
                    // view; the callback receives the result as a JSON-encoded string and passes
                    // it on unchanged.
                    String js = "(function() { return this.webview._core.Ads._currentAdUnit._campaign._data.appStoreId; })();";
                    ValueCallback<String> completionHandler = new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            getProviderByPlacement(placement).providerShowed(value);
                        }
                    };

                    currentApp.getWebView().evaluateJavascript(js, completionHandler);
                }
            }

            @Override
            public void onUnityAdsFinish(String placement, UnityAds.FinishState state) {
                // COMPLETED maps to true, while SKIPPED or ERROR maps to false; rewarded providers
                // turn true into a Reward event.
                getProviderByPlacement(placement).providerClosed((state == UnityAds.FinishState.COMPLETED));
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String placement) {
                // The SDK error is reported to the matched provider as a load failure, using the
                // enum's text as the response.
                getProviderByPlacement(placement).providerLoaded(false,error.toString());
            }

            @Override public void onUnityAdsPlacementStateChanged(
                    String placement,
                    UnityAds.PlacementState oldState,
                    UnityAds.PlacementState newState) {}

        };
    }
    private IUnityMonetizationListener iUnityMonetizationListener() {
        return new IUnityMonetizationListener() {

            @Override
            public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
                // NO_FILL, DISABLED and NOT_AVAILABLE report failure; other states send nothing
                // here, because success comes from onUnityAdsReady.
                switch (newState) {
                    case NO_FILL:
                    case DISABLED:
                    case NOT_AVAILABLE:
                        getProviderByPlacement(placementId).providerLoaded(false,"NoAd");
                        break;
                    default:
                        break;
                }
            }

            @Override public void onUnityServicesError(UnityServices.UnityServicesError error,
                                                       String message) {

                // The message names no placement, so every waiting provider hears the failure.
                for (NotifyingInterface internalProvider : internalProviders) {
                    internalProvider.providerLoaded(false, "NoAd");
                }
            }

            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                //no-op
            }
        };
    }

}
