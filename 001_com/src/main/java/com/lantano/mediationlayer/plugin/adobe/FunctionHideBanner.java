/*
 * Hides the banner on the context's activity through Functions.hideBanner, ignoring any arguments
 * and returning null to ActionScript.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FunctionHideBanner implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        Functions.hideBanner(freContext.getActivity());
        return null;
    }
}
