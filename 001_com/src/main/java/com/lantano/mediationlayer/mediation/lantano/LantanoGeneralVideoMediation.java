package com.lantano.mediationlayer.mediation.lantano;

/**
 * @hide
 */
public final class LantanoGeneralVideoMediation extends LantanoVideoMediation {

    /**
     * Ad-network name
     *
     * @return ad-network name
     */
    @Override
    public int getName() {
        // The name and the network id are the same constant, so analytics and the ad request both
        // use 1001.
        return NoLantanoMediation.NETWORK_GENERAL;
    }

    /**
     * You must return a Lantano Network ID, like {@link NoLantanoMediation#NETWORK_CUSTOM}
     * or {@link NoLantanoMediation#NETWORK_CROSS}
     *
     * @return Lantano Network ID
     */
    @Override
    protected int getLantanoNetwork() {
        // Chooses the general branch of getAdConfig, which builds from the bundle and SSP id.
        return NoLantanoMediation.NETWORK_GENERAL;
    }
}
