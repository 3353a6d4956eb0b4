/*
 * Collects the fields of an ItemTest through chained setters, each returning the builder itself,
 * and creates the item in createItemTest, which rejects missing identity data. Every boolean flag
 * defaults to false, so any format not set is absent and not loaded, and the item is unavailable
 * unless setAvailable(true) is called.
 */
package com.lantano.mediationlayer.test.models;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.utils.PreConditions;

public class ItemTestBuilder {

    /**
     * 0 is the unset value, and createItemTest refuses it.
     */
    private int name;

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

    public ItemTestBuilder() {

    }

    public @NonNull ItemTestBuilder setName(int name) {
        this.name = name;
        return this;
    }

    public @NonNull ItemTestBuilder setHumanReadableName(@NonNull String humanReadableName) {
        this.humanReadableName = humanReadableName;
        return this;
    }

    public @NonNull ItemTestBuilder setVersion(@NonNull String version) {
        this.version = version;
        return this;
    }

    public @NonNull ItemTestBuilder setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    public @NonNull ItemTestBuilder setHasDashboardInfo(boolean hasDashboardInfo) {
        this.hasDashboardInfo = hasDashboardInfo;
        return this;
    }

    public @NonNull ItemTestBuilder setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }

    public @NonNull ItemTestBuilder setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        return this;
    }

    public @NonNull ItemTestBuilder setHasInterstitial(boolean hasInterstitial) {
        this.hasInterstitial = hasInterstitial;
        return this;
    }

    public @NonNull ItemTestBuilder setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        return this;
    }

    public @NonNull ItemTestBuilder setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
        return this;
    }

    public @NonNull ItemTestBuilder setLoadedBanner(boolean loadedBanner) {
        this.loadedBanner = loadedBanner;
        return this;
    }

    public @NonNull ItemTestBuilder setLoadedInterstitial(boolean loadedInterstitial) {
        this.loadedInterstitial = loadedInterstitial;
        return this;
    }

    public @NonNull ItemTestBuilder setLoadedVideo(boolean loadedVideo) {
        this.loadedVideo = loadedVideo;
        return this;
    }

    public @NonNull ItemTestBuilder setLoadedRewarded(boolean loadedRewarded) {
        this.loadedRewarded = loadedRewarded;
        return this;
    }

    /**
     * Fails with IllegalArgumentException when name is still 0 or PreConditions.isEmptyOrNull
     * reports the display name as empty or null; version gets no check. Fields are not reset, so
     * calling this twice yields two separate items with equal values.
     */
    public @NonNull ItemTest createItemTest() {

        if (0 == name || PreConditions.isEmptyOrNull(humanReadableName)) {
            throw new IllegalArgumentException();
        }

        // Every built item starts uninitialised; only ItemTest.setInit can change that afterwards.
        boolean init = false;

        return new ItemTest(init, name, humanReadableName, version, available, hasDashboardInfo, premium,
                hasBanner, hasInterstitial, hasVideo, hasRewarded, loadedBanner, loadedInterstitial,
                loadedVideo, loadedRewarded);
    }
}
