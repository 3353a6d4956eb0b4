/*
 * Base class for each ad network adapter. It holds the config, the extra string attached to the
 * current show, and the listener that receives load results. Subclasses supply getName, getType,
 * init, retry, isLoaded and show. setUp must run before init, and overrides must call super so the
 * config is stored. notifyMediationLoad forwards a result only while a listener is set, so results
 * arriving after removeMediationListener are dropped.
 */
package com.lantano.mediationlayer.mediation.base;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.utils.PreConditions;

import java.util.concurrent.TimeUnit;

public abstract class Mediation implements DependencyInterface {

    /**
     * Config key whose value decides isPremium.
     */
    private static final String KEY_PREMIUM = "premium_format";

    private Config config;
    private String extra;
    private MediationAdapter.MediationAdapterListener mediationAdapterListener;

    /**
     * 5 seconds, which is 5000 ms, shared by subclasses as a load timeout value.
     */
    protected static final long DEFAULT_MEDIATION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /**
     * These defaults mean getConfig and getExtra never return null, even before setUp or a show.
     */
    public Mediation() {
        this.config = new Config();
        this.extra = "";
    }

    public abstract int getName();

    @NonNull
    protected Mediation getMediation() {
        return this;
    }

    @CallSuper
    public void setUp(@NonNull final Config config) {
        this.config = config;
    }

    /**
     * Maps getName's id through MediationNames; an id with no case there yields "Not supported".
     */
    @NonNull
    protected String getHumanReadableName() {
        return MediationNames.convertMediationIntToStringName(getName());
    }

    @NonNull
    public Config getConfig() {
        return config;
    }

    public void pause() {

    }

    public void resume() {

    }

    @NonNull
    public abstract MediationType getType();

    public abstract void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener);
    public abstract void retry(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener);
    public abstract boolean isLoaded();

    @NonNull
    protected String getExtra() {
        // A null or empty extra comes back as "", so analytics and delegate calls always receive a
        // string.
        return PreConditions.isEmptyOrNull(this.extra) ? "" : this.extra;
    }

    protected void setExtra(@NonNull final String extra) {
        this.extra = extra;
    }

    public boolean isPremium(){
        // Requires the key to be present with a non-null value whose text contains "true". For
        // example, Boolean true becomes "true" and returns true, while "false" or a missing key
        // returns false.
        return config.getConfig().containsKey(KEY_PREMIUM) && config.getConfig().get(KEY_PREMIUM) != null
                && String.valueOf(config.get(KEY_PREMIUM)).contains("true");
    }

    public abstract boolean show(@NonNull final Activity activity, @NonNull final String extra);

    protected void setMediationListener(@NonNull final MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        this.mediationAdapterListener = mediationAdapterListener;
    }

    protected void removeMediationListener(){
        this.mediationAdapterListener = null;
    }

    /**
     * Safe to call at any time: with no listener set, the load result is dropped.
     */
    protected void notifyMediationLoad(boolean loaded){
        if (mediationAdapterListener != null){
            mediationAdapterListener.onLoad(loaded);
        }
    }

    protected boolean hasMediationListener(){
        return mediationAdapterListener != null;
    }
}
