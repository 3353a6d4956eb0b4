/*
 * Base class for one ad network adapter of one format, holding its Config, the event handler, the
 * ad location, an encoded impression id and a retry counter. Subclasses implement load, show,
 * isLoaded, getType, getName and isRandom, and report outcomes through sendAdEvent, which passes
 * this provider to the handler's manageEvent. Calls must follow an order: providerManager is never
 * set in this class, yet setUp calls it, so a subclass must assign it before setUp runs.
 * sendAdEvent also needs a handler, set either by setUp or by setMediationListener.
 */
package com.garmedex.mediationlayer.providers.base;

import android.app.Activity;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;
import com.garmedex.mediationlayer.utils.PreConditions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A class to handle and extend a provider. This should be the class to extend in case a new menditation is required;
 */
public abstract class Provider implements DependencyInterface {

    /**
     * Keys read from the provider's Config: the premium flag read by isPremium and the retry limit
     * read by checkAttempts.
     */
    private static final String KEY_PREMIUM = "premium_format";
    private static final String KEY_ATTEMPTS = "max_attempts";
    private static final String KEY_IMPRESSION = "imp";

    /**
     * Five seconds expressed as 5000 milliseconds; it is protected so subclasses can use it.
     */
    protected static final long DEFAULT_MEDIATION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    /**
     * The empty string serves both as the starting impression id and as the revenue vector sent
     * when none is given.
     */
    private static final String DEFAULT_IMPRESSION = "";

    /**
     * Assigned only by subclasses; setUp dereferences it without a guard, while
     * removeProviderFromMediation swallows any failure.
     */
    protected ProviderManager providerManager;

    public ProviderManager getProviderManager() {
        return providerManager;
    }

    private MediationEventsHandler mediationEventsHandler;

    /**
     * After setImpressionUuid runs, this holds the Base64 form, not the raw value passed in.
     */
    private String impressionUuid = DEFAULT_IMPRESSION;

    /**
     * Starts as an empty Config, so getConfig returns an object even before setUp.
     */
    private Config config = new Config();
    private String adLocation = "";

    /**
     * Public retry counter. This class only compares it with max_attempts and resets it to 0 when
     * the limit is reached.
     */
    public int currentAttempt = 0;

    /**
     * Stores the config and handler first, then forwards the gdpr flag to providerManager.
     * Overrides must call super so that both fields are set.
     */
    @CallSuper
    public void setUp(@NonNull Config config, boolean gdpr, MediationEventsHandler mediationInterface) {
        this.config = config;
        this.mediationEventsHandler = mediationInterface;
        providerManager.setUserConsent(gdpr);
    }

    /**
     * max_attempts must be stored as a String: a missing key or a non-numeric value makes
     * Integer.valueOf throw, and another type fails the cast. A value of 0 means no limit. Example
     * with 3: attempts 0, 1 and 2 return true; at 3 it sends Error, resets the counter to 0 and
     * returns false.
     */
    public boolean checkAttempts() {

        if (Integer.valueOf((String) getConfig().get(KEY_ATTEMPTS)) == 0
                || currentAttempt < Integer.valueOf((String) getConfig().get(KEY_ATTEMPTS))) {
            return true;
        }

        sendAdEvent(AdEvent.Error);
        currentAttempt = 0;
        return false;

    }

    @NonNull
    public abstract MediationType getType();

    public abstract int getName();

    @NonNull
    public String getHumanReadableName() {
        return MediationNames.convertMediationIntToStringName(getName());
    }

    public abstract boolean isLoaded();

    @NonNull
    public Config getConfig() {
        return config;
    }

    @NonNull
    public String getAdLocation() {
        // Null and empty locations both come back as "".
        return PreConditions.isEmptyOrNull(adLocation) ? "" : adLocation;
    }

    protected void setAdLocation(@NonNull String adLocation) {
        this.adLocation = adLocation;
    }

    public abstract boolean show(@NonNull Activity activity, @NonNull String location);

    public abstract void load(@NonNull Activity activity);

    public abstract boolean isRandom();

    /**
     * True only when the key exists, its value is non-null and its text contains "true", such as
     * Boolean.TRUE or the string "true".
     */
    public boolean isPremium() {
        return config.getConfig().containsKey(KEY_PREMIUM) && config.getConfig().get(KEY_PREMIUM) != null
                && String.valueOf(config.get(KEY_PREMIUM)).contains("true");
    }

    /**
     * Checks the first campaign of the list against the configured campaign hash
     */
    public boolean hasCampaign(List<String> campaigns) {

        // Only the first campaign in the list is checked. Example: "abc_123" with hashcmpg "123"
        // gives true. split takes the part after the first underscore and before any second one,
        // so "a_b_c" compares "b". An empty list gives false.
        Iterator<String> iterator = campaigns.iterator();
        if (iterator.hasNext()) {
            String campaign = iterator.next();
            return campaign.contains("_") && config.getConfig().containsKey("hashcmpg") &&
                    config.get("hashcmpg").equals(campaign.split("_")[1]);
        }

        return false;
    }

    /**
     * Sends the event with an empty revenue vector.
     */
    protected void sendAdEvent(String event) {
        sendAdEvent(event, DEFAULT_IMPRESSION);
    }

    /**
     * Sends a mediation event
     *
     * @param event         The event to send
     * @param revenueVector The currency to send
     */
    protected void sendAdEvent(String event, String revenueVector) {

        // Null becomes "", so the handler never receives a null revenue vector.
        if (revenueVector == null) {
            revenueVector = DEFAULT_IMPRESSION;
        }

        // Throws if no handler has been set through setUp or setMediationListener.
        mediationEventsHandler.manageEvent(event, this, revenueVector);
    }

    /**
     * Registers this a new handler capable of receiving mediation events
     *
     * @param handler The listener to register
     */
    protected void setMediationListener(@NonNull MediationEventsHandler handler) {
        mediationEventsHandler = handler;
    }

    /**
     * Reads a field of the given object by reflection
     *
     * @param adObject The object holding the field
     * @param adClazz  The name of the class declaring the field
     * @param adField  The name of the field
     * @return The field value, or a new empty object on failure
     */
    protected Object getImp(Object adObject, String adClazz, String adField) {

        // Looks only at fields declared directly on the named class, not inherited ones, and
        // forces access before reading from adObject. Any failure returns a fresh Object, which is
        // never equal to a real field value.
        try {
            Field field = Class.forName(adClazz).getDeclaredField(adField);
            field.setAccessible(true);
            return field.get(adObject);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }

        return new Object();
    }

    /**
     * Same as the overload above, but takes the Class directly, so no class lookup by name can
     * fail.
     */
    protected Object getImp(Object adObject, Class adClass, String adField) {

        try {
            Field field = adClass.getDeclaredField(adField);
            field.setAccessible(true);
            return field.get(adObject);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Object();
    }

    /**
     * Estimates the screen diagonal in inches from pixels and dpi. Example: 1200x1920 pixels at
     * 240 dpi gives 5 by 8 inches, sqrt(25+64) ≈ 9.43, so it returns true.
     */
    protected boolean isTablet(@NonNull Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float heightInches = dm.heightPixels / dm.ydpi;
        float widthInches = dm.widthPixels / dm.xdpi;
        double screenInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        //Tablets are 7"
        return screenInches >= 7;
    }

    public String getImpressionUuid() {
        return impressionUuid;
    }

    /**
     * Encodes the UTF-8 bytes in Base64 and strips the newlines that Base64.DEFAULT inserts,
     * giving a single line. Example: "abc" becomes "YWJj". A null argument throws. The catch is
     * only for the checked exception, since UTF-8 is a charset every Java platform must support.
     */
    public void setImpressionUuid(String impressionUuid) {
        try {
            this.impressionUuid = Base64.encodeToString(impressionUuid.getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits the manager's list directly through package access instead of calling removeProvider;
     * any exception, including one from a null manager, is ignored.
     */
    public void removeProviderFromMediation() {
        try {
            providerManager.providers.remove(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Lifecycle hooks that do nothing here; subclasses override them when their network needs to
     * pause or resume.
     */
    public void resume() {
    }

    public void pause() {
    }

    /**
     * Empty default hooks for subclasses to override.
     */
    public void addProviderToMediation() {

    }

    public void loadAdFromMediation() {

    }

    /**
     * Returns this instance typed as Provider.
     */
    @NonNull
    protected Provider getMediation() {
        return this;
    }
}
