package com.garmedex.mediationlayer.providers.base.utils;

/**
 * This class repeats a list of static messages that will be generated in the mediation implementations
 * These messages are returned to the mediation layer
 */
public final class AdEvent {

    //wrapper events
    public static final String NoSdk = "NoSdk"; //There is no dependencies installed for this network (Critical Error)
    //general events
    public static final String Fetching = "fetching";  // the ad is being loaded
    /**
     * Values are the exact strings the mediation layer receives, so changing the text or its case
     * changes what it matches on.
     */
    public static final String Loaded = "Loaded"; // the ad is loaded and ready to be presented
    public static final String Timeout = "Timeout"; // The Ad was not loaded in time
    public static final String Expired = "Expired"; // The Ad should be loaded again so retry to load the ad
    public static final String Aborted = "Aborted"; // The ad has been aborted by network SDK or mediation layer and retry should be called on failure
    public static final String LeftApplication = "LeftApplication"; // The user left the application from the ad
    public static final String Error = "Error"; //An error occurs during the ad's mediation
    public static final String Presented = "Presented"; // The ad has been presented (VISIBLE AND INTERACTIVE)
    public static final String Started = "Started"; //The video ad has started
    public static final String Finished = "Finished"; // The Video ad has finished playing to the end
    public static final String Money = "Money"; // the Ad has been completed and reported his income
    public static final String Reward = "Reward"; // the Ad has been completed and user Claim his reward
    /**
     * This value contains a space, unlike most of the others.
     */
    public static final String ConnectionError = "Connection Error"; // Error trying to reach the Ad Server
    public static final String InvalidRequest = "Invalid Request"; // The Ad request is wrong and should be addressed
    /**
     * Lowercase, like Fetching; compare the exact text.
     */
    public static final String Closed = "closed"; // The ad was dismissed (Close Button)
    /**
     * The shown Chartboost adapters send this right before Closed or Reward.
     */
    public static final String Clicked = "Clicked";
    /**
     * Sent when Chartboost reports NO_AD_FOUND.
     */
    public static final String NoAd = "NoAd";


    /**
     * Holds constants only and is never instantiated.
     */
    private AdEvent(){}
}
