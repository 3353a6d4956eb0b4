/*
 * Holds per-ad-type lists of network configs plus the mediation settings: direct mode, loop count,
 * the waterfall flag and an Rnd value. The full constructor copies each given list into its own
 * final list. The getters return those lists themselves, so a caller editing a returned list
 * changes this object.
 */
package com.garmedex.mediationlayer.mediationadapters.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class Mediations {

    /**
     * Defaults used by the empty constructor: direct mode off, one loop, no waterfall, a new Rnd
     * and four empty lists.
     */
    private boolean directMode = false;
    private final List<Config> mediationBanners = new ArrayList<>();
    private final List<Config> mediationInterstitials = new ArrayList<>();
    private final List<Config> mediationVideos = new ArrayList<>();
    private final List<Config> mediationRewardedVideos = new ArrayList<>();
    private Rnd rnd = new Rnd();
    private int loops = 1;
    private boolean waterFalls = false;

    public Mediations(){}

    public Mediations(@NonNull final Rnd rnd,
                      @NonNull final List<Config> banners,
                      @NonNull final List<Config> interstitials,
                      @NonNull final List<Config> videos,
                      @NonNull final List<Config> rewardedVideos,
                      final boolean directMode,
                      final int loops,
                      final boolean waterFalls) {

        this.directMode = directMode;
        this.waterFalls = waterFalls;
        this.rnd = rnd;
        this.loops = loops;
        // addAll copies the elements, so later changes to the caller's lists are not seen here;
        // the Config objects themselves are shared.
        mediationBanners.addAll(banners);
        mediationInterstitials.addAll(interstitials);
        mediationVideos.addAll(videos);
        mediationRewardedVideos.addAll(rewardedVideos);
    }

    @NonNull
    public List<Config> getMediationBanners(){
        return mediationBanners;
    }

    @NonNull
    public List<Config> getMediationInterstitials(){
        return mediationInterstitials;
    }

    @NonNull
    public List<Config> getMediationVideos(){
        return mediationVideos;
    }

    @NonNull
    public List<Config> getMediationRewardedVideos(){
        return mediationRewardedVideos;
    }

    public boolean isDirectMode() {
        return directMode;
    }

    @NonNull
    public Rnd getRnd() {
        return rnd;
    }

    public int getLoops() {
        return loops;
    }

    public boolean getWaterFalls() {
        return waterFalls;
    }

}
