/*
 * AIR extension context that registers no callable native functions and has nothing to release.
 */
package com.lantano.mediationlayer.plugin.adobe.vungle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class LantanoAdobeVungleContext extends FREContext {

    @Override
    public void dispose() {
    }

    @Override
    public Map<String,FREFunction> getFunctions() {

        // A fresh empty map on each call, so no names resolve to functions.
        return new HashMap<>();
    }

}
