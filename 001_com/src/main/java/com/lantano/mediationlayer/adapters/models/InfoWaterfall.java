/*
 * Holds five waterfall description strings, one each for banner, interstitial, video and rewarded
 * video, plus one shared by interstitial and video, and returns one of them based on a mediation's
 * type. The strings are set only through the constructor and otherwise stay empty, so a
 * no-argument instance returns an empty string for every type.
 */
package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.mediation.base.Mediation;

public final class InfoWaterfall {

    private String bannerInfoWaterfall = "";
    private String interstitialInfoWaterfall = "";
    private String videoInfoWaterfall = "";
    private String rewardedInfoWaterfall = "";
    private String interVideoRndWaterfall = "";

    public InfoWaterfall() {
    }

    public InfoWaterfall(@NonNull String bannerInfoWaterfall, @NonNull String interstitialInfoWaterfall,
                         @NonNull String videoInfoWaterfall, @NonNull String rewardedInfoWaterfall,
                         @NonNull String interVideoRndWaterfall) {
        this.bannerInfoWaterfall = bannerInfoWaterfall;
        this.interstitialInfoWaterfall = interstitialInfoWaterfall;
        this.videoInfoWaterfall = videoInfoWaterfall;
        this.rewardedInfoWaterfall = rewardedInfoWaterfall;
        this.interVideoRndWaterfall = interVideoRndWaterfall;
    }

    /**
     * Get the waterfall by mediationType or a single waterfall (shared between Interstitial and Video).
     * @param mediation the mediation whose type selects the waterfall
     * @param probability whether Interstitial and Video use the shared waterfall
     * @return String info waterfall
     */
    @NonNull
    public String getInfoWaterfall(@NonNull Mediation mediation, boolean probability) {
        String waterfall;

        // The shared string is used only when the flag is true and the type is interstitial or
        // video; a banner with the flag true still goes through the switch and gets its own
        // string.
        if ((mediation.getType() == MediationType.INTERSTITIAL || mediation.getType() == MediationType.VIDEO) && probability) {
            waterfall = interVideoRndWaterfall;
        } else {
            switch (mediation.getType()) {
                case BANNER:
                    waterfall = bannerInfoWaterfall;
                    break;
                case INTERSTITIAL:
                    waterfall = interstitialInfoWaterfall;
                    break;
                case VIDEO:
                    waterfall = videoInfoWaterfall;
                    break;
                case REWARDED_VIDEO:
                    waterfall = rewardedInfoWaterfall;
                    break;
                // Types without a case here get an empty string, so the result is not null as long
                // as the constructor received non-null strings.
                default:
                    waterfall = "";
                    break;
            }
        }

        return waterfall;
    }

}
