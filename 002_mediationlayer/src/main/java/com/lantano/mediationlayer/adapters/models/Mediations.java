package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity that represents the available mediations and its
 * configuration for display ads.
 */
public final class Mediations {

    /**
     * When true, interstitial and video are handled together, matching the shared id chosen in
     * InfoWaterfall.
     */
    private boolean mixed = false;
    /**
     * Defaults to all-zero values when built with the no-argument constructor.
     */
    private Rnd rnd = new Rnd();
    private final List<List<Placement>> placements = new ArrayList<>();
    private final List<Config> mediationBanners = new ArrayList<>();
    private final List<Config> mediationInterstitials = new ArrayList<>();
    private final List<Config> mediationVideos = new ArrayList<>();
    private final List<Config> mediationRewardedVideos = new ArrayList<>();

    /**
     * {@link Mediations} constructor.
     */
    public Mediations() {
        // No networks: one empty placement list for each ad type, indexed by ordinal.
        for (int i = MediationType.BANNER.ordinal(); i <= MediationType.REWARDED_VIDEO.ordinal(); i++) {
            placements.add(new ArrayList<Placement>());
        }
    }

    /**
     * {@link Mediations} constructor.
     *
     * @param mediationBanners         the list of banner mediations configurations
     * @param mediationInterstitials   the list of interstitial mediations configurations
     * @param mediationVideos          the list of videos mediations configurations
     * @param mediationRewardedVideos  the list of rewarded videos mediations configurations
     */
    public Mediations(boolean mixed,
                      @NonNull Rnd rnd,
                      @NonNull List<Config> mediationBanners,
                      @NonNull List<Config> mediationInterstitials,
                      @NonNull List<Config> mediationVideos,
                      @NonNull List<Config> mediationRewardedVideos,
                      @NonNull List<List<Placement>> placements) {
        this.mixed = mixed;
        this.rnd = rnd;
        // Lists are copied, so later changes to the caller's lists do not reach this object; the
        // getters, however, return the live lists.
        this.mediationBanners.addAll(mediationBanners);
        this.mediationInterstitials.addAll(mediationInterstitials);
        this.mediationVideos.addAll(mediationVideos);
        this.mediationRewardedVideos.addAll(mediationRewardedVideos);
        // Only the outer list is copied; the inner placement lists stay shared with the caller.
        this.placements.addAll(placements);
    }

    /**
     * Return all the banner mediations configuration.
     *
     * @return all the banner mediations configuration
     */
    @NonNull
    public List<Config> getMediationBanners() {
        return mediationBanners;
    }

    /**
     * Return all the interstitial mediations configuration.
     *
     * @return all the interstitial mediations configuration
     */
    @NonNull
    public List<Config> getMediationInterstitials() {
        return mediationInterstitials;
    }

    /**
     * Return all the video mediations configuration.
     *
     * @return all the video mediations configuration
     */
    @NonNull
    public List<Config> getMediationVideos() {
        return mediationVideos;
    }

    /**
     * Return all the rewarded video mediations configuration.
     *
     * @return all the rewarded video mediations configuration
     */
    @NonNull
    public List<Config> getMediationRewardedVideos() {
        return mediationRewardedVideos;
    }

    public boolean isMixed() {
        return mixed;
    }

    @NonNull
    public Rnd getRnd() {
        return rnd;
    }

    @NonNull
    public List<List<Placement>> getPlacements() {
        return placements;
    }
}
