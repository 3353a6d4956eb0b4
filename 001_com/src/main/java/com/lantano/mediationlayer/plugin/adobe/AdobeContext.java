/*
 * Exposes the extension's native functions to ActionScript by mapping each name the ActionScript
 * side calls to an FREFunction object that forwards to the static Functions class. The context
 * holds no state of its own, and dispose does nothing.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AdobeContext extends FREContext {
    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map and new function objects are built each time this runs, and ActionScript calls
        // find their function only through these exact string keys.
        Map<String,FREFunction> functionMap = new HashMap<>();
        functionMap.put("FunctionInit", new FunctionInit());
        functionMap.put("FunctionInitTest", new FunctionInitTest());
        functionMap.put("FunctionShowBanner", new FunctionShowBanner());
        functionMap.put("FunctionHideBanner", new FunctionHideBanner());
        functionMap.put("FunctionShowInterstitial", new FunctionShowInterstitial());
        functionMap.put("FunctionShowRewardedVideo", new FunctionShowRewardedVideo());
        functionMap.put("FunctionShowVideo", new FunctionShowVideo());
        functionMap.put("FunctionSetLogging", new FunctionSetLogging());
        functionMap.put("FunctionIsAdTypeLoaded", new FunctionIsAdTypeLoaded());
        return functionMap;
    }
}
