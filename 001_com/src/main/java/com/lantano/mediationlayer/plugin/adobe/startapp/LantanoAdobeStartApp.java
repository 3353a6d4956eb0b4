/*
 * AIR native extension entry point that holds no state, so its lifecycle hooks have nothing to do.
 */
package com.lantano.mediationlayer.plugin.adobe.startapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class LantanoAdobeStartApp implements FREExtension {

    @Override
    public FREContext createContext(String extId) {
        // Each call builds and returns a new context object.
        return new LantanoAdobeStartAppContext();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void dispose() {
    }

}
