/*
 * Holds five integer settings, one per ad type plus one for interstitial and video together, laid
 * out like the ids in InfoWaterfall. Each defaults to 0 and, with no setters, stays fixed after
 * construction; Mediations keeps one instance and hands it out through getRnd.
 */
package com.lantano.mediationlayer.adapters.models;

/**
 * Entity that represents the configuration of the RND for a specific
 * {@link com.lantano.mediationlayer.mediation.base.Mediation Mediation} type.
 */
public final class Rnd {

    private int bannerRnd = 0;
    private int interstitialRnd = 0;
    private int videoRnd = 0;
    private int rewardedRnd = 0;
    private int interVideoRnd = 0;

    public Rnd() {
        // no-op.
    }

    public Rnd(int bannerRnd, int interstitialRnd, int videoRnd, int rewardedRnd, int interVideoRnd) {
        this.bannerRnd = bannerRnd;
        this.interstitialRnd = interstitialRnd;
        this.videoRnd = videoRnd;
        this.rewardedRnd = rewardedRnd;
        this.interVideoRnd = interVideoRnd;
    }

    public int getBannerRnd() {
        return bannerRnd;
    }

    public int getInterstitialRnd() {
        return interstitialRnd;
    }

    public int getVideoRnd() {
        return videoRnd;
    }

    public int getRewardedRnd() {
        return rewardedRnd;
    }

    public int getInterVideoRnd() {
        return interVideoRnd;
    }
}
