package com.lantano.mediationlayer.mediation.lantano;

/**
 * @hide
 */
public final class LantanoCustomBannerMediation extends LantanoBannerMediation {

    /**
     * Ad-network name
     *
     * @return ad-network name
     */
    @Override
    public int getName() {
        // The name and the network id are the same constant, so analytics and the ad request both
        // use 1011.
        return NoLantanoMediation.NETWORK_CUSTOM;
    }

    /**
     * You must return a Lantano Network ID, like {@link NoLantanoMediation#NETWORK_CUSTOM}
     * or {@link NoLantanoMediation#NETWORK_CROSS}
     *
     * @return Lantano Network ID
     */
    @Override
    protected int getLantanoNetwork() {
        // Chooses the non-general branch of getAdConfig, which sends "idnetwork" as 1011 with the
        // hash and eCPM.
        return NoLantanoMediation.NETWORK_CUSTOM;
    }
}
