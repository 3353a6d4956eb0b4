/*
 * Entry point of the native extension: each context request gets a new AdobeContext whatever its
 * extId, and initialize and dispose do nothing.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AdobePlugin implements FREExtension {
    public AdobePlugin() {
    }

    @Override
    public void initialize() {

    }

    @Override
    public FREContext createContext(String extId) {
        return new AdobeContext();
    }

    @Override
    public void dispose() {

    }
}
