/*
 * Collects the fields of an ItemTest through chained setters that each return this builder, then
 * creates the item in createItemTest. Every flag defaults to false. Name and humanReadableName are
 * required, while version is passed through unchecked and stays null unless setVersion is called.
 */
package com.lantano.mediationlayer.test.models;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.utils.PreConditions;

public class ItemTestBuilder {

    /**
     * 0, the default, counts as unset and makes createItemTest throw.
     */
    private int name;
    /**
     * Null or empty makes createItemTest throw.
     */
    private String humanReadableName;
    private String version;
    private boolean available = false;
    private boolean hasDashboardInfo = false;
    private boolean premium = false;

    private boolean hasBanner = false;
    private boolean hasInterstitial = false;
    private boolean hasVideo = false;
    private boolean hasRewarded = false;

    private boolean loadedBanner = false;
    private boolean loadedInterstitial = false;
    private boolean loadedVideo = false;
    private boolean loadedRewarded = false;

    @NonNull
    public ItemTestBuilder setName(int name) {
        this.name = name;
        return this;
    }

    @NonNull
    public ItemTestBuilder setHumanReadableName(@NonNull String humanReadableName) {
        this.humanReadableName = humanReadableName;
        return this;
    }

    @NonNull
    public ItemTestBuilder setVersion(@NonNull String version) {
        this.version = version;
        return this;
    }

    @NonNull
    public ItemTestBuilder setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    @NonNull
    public ItemTestBuilder setHasDashboardInfo(boolean hasDashboardInfo) {
        this.hasDashboardInfo = hasDashboardInfo;
        return this;
    }

    @NonNull
    public ItemTestBuilder setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }

    @NonNull
    public ItemTestBuilder setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        return this;
    }

    @NonNull
    public ItemTestBuilder setHasInterstitial(boolean hasInterstitial) {
        this.hasInterstitial = hasInterstitial;
        return this;
    }

    @NonNull
    public ItemTestBuilder setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        return this;
    }

    @NonNull
    public ItemTestBuilder setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
        return this;
    }

    @NonNull
    public ItemTestBuilder setLoadedBanner(boolean loadedBanner) {
        this.loadedBanner = loadedBanner;
        return this;
    }

    @NonNull
    public ItemTestBuilder setLoadedInterstitial(boolean loadedInterstitial) {
        this.loadedInterstitial = loadedInterstitial;
        return this;
    }

    @NonNull
    public ItemTestBuilder setLoadedVideo(boolean loadedVideo) {
        this.loadedVideo = loadedVideo;
        return this;
    }

    @NonNull
    public ItemTestBuilder setLoadedRewarded(boolean loadedRewarded) {
        this.loadedRewarded = loadedRewarded;
        return this;
    }

    @NonNull
    public ItemTest createItemTest() {
        // For example, setName(5) alone throws because the readable name is null, and setName(0)
        // with a readable name throws as well.
        if(name == 0 || PreConditions.isEmptyOrNull(humanReadableName))
            throw new IllegalArgumentException();
        // init is always false here and fetching takes ItemTest's default of true. The builder's
        // fields are not reset, so another call makes a second item with the same values.
        return new ItemTest(false, name, humanReadableName, version, available, hasDashboardInfo, premium,
                hasBanner, hasInterstitial, hasVideo, hasRewarded,
                loadedBanner, loadedInterstitial, loadedVideo, loadedRewarded);
    }
}
