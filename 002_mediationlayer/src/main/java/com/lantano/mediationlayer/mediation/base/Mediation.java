package com.lantano.mediationlayer.mediation.base;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.utils.PreConditions;

import java.util.concurrent.TimeUnit;

/**
 * Base class that every mediation support needs to extend in order to work within
 * the framework, it also provides a basic interface of methods shared between
 * mediation libraries and Lantano.
 *
 * Creating a new mediation class which extends this will give us a minimal interface to work with each mediation
 * library: init, retry, show, isLoaded, getType and getName.
 */
@SuppressWarnings("WeakerAccess")
public abstract class Mediation implements DependencyInterface{

    /**
     * This is 5 seconds expressed in milliseconds, which gives 5000.
     */
    protected static final long DEFAULT_MEDIATION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    private static final String KEY_PREMIUM = "premium_format";

    /**
     * This starts as an empty Config so that getConfig and isPremium still work before setUp is
     * ever called.
     */
    private Config config = new Config();
    @Nullable
    private MediationAdapter.MediationAdapterListener mediationAdapterListener;
    @NonNull
    private String extra = "";

    /**
     * Returns this instance, for passing it on from inner classes.
     * @return this mediation
     */
    @NonNull
    protected Mediation getMediation() {
        return this;
    }

    /**
     * Any mediation which will be not used or will be left behind
     * could be paused so it won't waste user resources until reused again.
     */
    public void pause(){
    }

    /**
     * Resumes a previously paused mediation.
     */
    public void resume(){
    }

    /**
     * Initializes the mediation and starts loading.
     * @param activity
     * @param mediationAdapterListener
     */
    public abstract void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener);

    /**
     * Retry whenever you would like to recall the load of an ad split from the other
     * loading process.
     * @param activity
     * @param mediationAdapterListener
     */
    public abstract void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener);

    /**
     * Define the type of the ad mediation to assign ourselves
     * @return {@link MediationType} of this mediation.
     */
    @NonNull
    public abstract MediationType getType();

    /**
     * Identify the mediation with an int.
     * @return one of the {@link MediationNames} ids
     */
    public abstract int getName();

    /*
        Retrieve the ad by calling with the activity and with the placement id
        @return true if ad was showed successfully. This doesn't mean the ad was opened
     */
    public abstract boolean show(@NonNull Activity activity, @NonNull String placementId);

    /**
     * @return true when an ad is loaded and ready to be shown
     */
    public abstract boolean isLoaded();

    /**
     * Resolve string name of the mediation
     * @return String representation of the mediation name, not the id itself.
     */
    @NonNull
    protected String getHumanReadableName(){
        // An id that convertMediationIntToStringName does not recognise comes back as "Not
        // supported", never null.
        return MediationNames.convertMediationIntToStringName(getName());
    }

    /**
     * Assign the Config from another class
     * @param config
     */
    @CallSuper
    public void setUp(@NonNull Config config){
        // Subclasses that override this must call super, or getConfig and isPremium will keep
        // reading the previous config.
        this.config = config;
    }

    /**
     * Config file might contain the extra params for certain libraries
     * @return virtually empty config whenever initialized or fed with the initial config.
     */
    @NonNull
    public Config getConfig() {
        return config;
    }

    /**
     * @return the extra value, or an empty string when not set
     */
    @NonNull
    protected String getExtra() {
        // This also guards against an empty or null value, since setExtra takes its argument as
        // given.
        return PreConditions.isEmptyOrNull(extra) ? "" : extra;
    }

    /**
     * @param extra
     */
    protected void setExtra(@NonNull String extra) {
        this.extra = extra;
    }

    /**
     * @return whether the {@link Mediation} is in premium mode
     */
    public boolean isPremium(){
        // Both the containsKey check and the null check are needed before the value is read.
        // Because the test is a contains("true") on the string value, something like "untrue"
        // would also count as premium.
        return (config.getConfig().containsKey(KEY_PREMIUM)
                && config.getConfig().get(KEY_PREMIUM) != null)
                && String.valueOf(config.get(KEY_PREMIUM)).contains("true");

    }

    /**
     * @param mediationAdapterListener
     */
    protected void setMediationListener(@NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        this.mediationAdapterListener = mediationAdapterListener;
    }

    protected void removeMediationListener(){
        mediationAdapterListener = null;
    }

    /**
     * Forwards the load result to the listener, if any.
     * @param loaded
     */
    protected void notifyMediationLoad(boolean loaded) {
        // The listener may be missing, either before setMediationListener runs or after
        // removeMediationListener, and in that case the load result is silently dropped.
        if (mediationAdapterListener != null) {
            mediationAdapterListener.onLoad(loaded);
        }
    }

    protected boolean hasMediationListener(){
        return mediationAdapterListener != null;
    }

}
