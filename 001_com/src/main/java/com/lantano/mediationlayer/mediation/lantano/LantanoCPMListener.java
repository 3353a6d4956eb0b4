/*
 * Callback type that hands a single float CPM value to its implementer.
 */
package com.lantano.mediationlayer.mediation.lantano;

public interface LantanoCPMListener {
    void onReceived(float cpm);
}
