/*
 * Stores one waterfall id string per ad type, plus one shared by interstitial and video when they
 * are mixed, and picks the right one for a mediation. Analytics calls getInfoWaterfall on every
 * event with its own mixed flag, so the default instance yields empty strings until real ids are
 * set.
 */
package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.mediation.base.Mediation;

/**
 * Maintain the waterfall id for each ad type.
 */
public final class InfoWaterfall {

    private String bannerInfoWaterfall = "";
    private String interstitialInfoWaterfall = "";
    private String videoInfoWaterfall = "";
    private String rewardedInfoWaterfall = "";
    private String interVideoRndWaterfall = "";

    public InfoWaterfall() {
        // no-op.
    }

    public InfoWaterfall(@NonNull String bannerInfoWaterfall,
                         @NonNull String interstitialInfoWaterfall,
                         @NonNull String videoInfoWaterfall,
                         @NonNull String rewardedInfoWaterfall,
                         @NonNull String interVideoRndWaterfall) {
        this.bannerInfoWaterfall = bannerInfoWaterfall;
        this.interstitialInfoWaterfall = interstitialInfoWaterfall;
        this.videoInfoWaterfall = videoInfoWaterfall;
        this.rewardedInfoWaterfall = rewardedInfoWaterfall;
        this.interVideoRndWaterfall = interVideoRndWaterfall;
    }

    /**
     * The mixed check runs before the switch, so an interstitial or video with mixed true never
     * reaches its own id; e.g. VIDEO with mixed false returns videoInfoWaterfall, while VIDEO with
     * mixed true returns interVideoRndWaterfall.
     */
    @NonNull
    public String getInfoWaterfall(@NonNull Mediation mediation, boolean mixed) {

        if ((mediation.getType() == MediationType.INTERSTITIAL || mediation.getType() == MediationType.VIDEO) &&
                mixed) {
            return interVideoRndWaterfall;
        }

        switch (mediation.getType()) {

            case BANNER:
                return bannerInfoWaterfall;

            case INTERSTITIAL:
                return interstitialInfoWaterfall;

            case VIDEO:
                return videoInfoWaterfall;

            case REWARDED_VIDEO:
                return rewardedInfoWaterfall;

            // Any other type, such as UNKNOWN, gets an empty string.
            default:
                return "";
        }
    }
}
