/*
 * Mutable state for one test row: identity, version and availability are fixed, while flags for
 * dashboard info, premium, offered and loaded ad formats, init and fetching can change later. The
 * constructor is package-private, so instances come from ItemTestBuilder, which always passes init
 * as false. Items sort by humanReadableName.
 */
package com.lantano.mediationlayer.test.models;

import android.support.annotation.NonNull;

public class ItemTest implements Comparable<ItemTest>{

    /**
     * While false, the adapter draws no dashboard colour for the row; the builder always starts it
     * false.
     */
    private boolean init;
    /**
     * An int identifier; the builder rejects 0.
     */
    private final int name;
    private final String humanReadableName;
    /**
     * May be empty, in which case the adapter hides the version view.
     */
    private final String version;
    /**
     * Fixed at construction, and together with hasDashboardInfo it decides whether the adapter
     * shows the ad and toolbox layouts.
     */
    private final boolean available;
    private boolean hasDashboardInfo;
    private boolean premium;

    /**
     * Whether each ad format is offered; the adapter shows a format's button only when its flag is
     * true.
     */
    private boolean hasBanner;
    private boolean hasInterstitial;
    private boolean hasVideo;
    private boolean hasRewarded;

    /**
     * Whether each format has loaded; the adapter enables a shown button only when its flag is
     * true.
     */
    private boolean loadedBanner;
    private boolean loadedInterstitial;
    private boolean loadedVideo;
    private boolean loadedRewarded;


    /**
     * Not a constructor argument, so every new item starts with its fetch button enabled.
     */
    private boolean fetching = true;

    ItemTest(boolean init,
             int name, @NonNull String humanReadableName, @NonNull String version, boolean available, boolean hasDashboardInfo, boolean premium,
             boolean hasBanner, boolean hasInterstitial, boolean hasVideo, boolean hasRewarded,
             boolean loadedBanner, boolean loadedInterstitial, boolean loadedVideo, boolean loadedRewarded) {
        this.init = init;
        this.name = name;
        this.humanReadableName = humanReadableName;
        this.version = version;
        this.available = available;
        this.hasDashboardInfo = hasDashboardInfo;
        this.premium = premium;
        this.hasBanner = hasBanner;
        this.hasInterstitial = hasInterstitial;
        this.hasVideo = hasVideo;
        this.hasRewarded = hasRewarded;
        this.loadedBanner = loadedBanner;
        this.loadedInterstitial = loadedInterstitial;
        this.loadedVideo = loadedVideo;
        this.loadedRewarded = loadedRewarded;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public int getName() {
        return name;
    }

    @NonNull
    public String getHumanReadableName() {
        return humanReadableName;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isHasDashboardInfo() {
        return hasDashboardInfo;
    }

    public void setHasDashboardInfo(boolean hasDashboardInfo) {
        this.hasDashboardInfo = hasDashboardInfo;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isHasBanner() {
        return hasBanner;
    }

    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    public boolean isHasInterstitial() {
        return hasInterstitial;
    }

    public void setHasInterstitial(boolean hasInterstitial) {
        this.hasInterstitial = hasInterstitial;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasRewarded() {
        return hasRewarded;
    }

    public void setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
    }

    public boolean isLoadedBanner() {
        return loadedBanner;
    }

    public void setLoadedBanner(boolean loadedBanner) {
        this.loadedBanner = loadedBanner;
    }

    public boolean isLoadedInterstitial() {
        return loadedInterstitial;
    }

    public void setLoadedInterstitial(boolean loadedInterstitial) {
        this.loadedInterstitial = loadedInterstitial;
    }

    public boolean isLoadedVideo() {
        return loadedVideo;
    }

    public void setLoadedVideo(boolean loadedVideo) {
        this.loadedVideo = loadedVideo;
    }

    public boolean isLoadedRewarded() {
        return loadedRewarded;
    }

    public void setLoadedRewarded(boolean loadedRewarded) {
        this.loadedRewarded = loadedRewarded;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    /**
     * Plain case-sensitive String order, so "Zeta" sorts before "alpha" because uppercase code
     * units are smaller, and two items with the same readable name compare as 0.
     */
    @Override
    public int compareTo(@NonNull ItemTest o) {
        return this.humanReadableName.compareTo(o.humanReadableName);
    }
}
