/*
 * Shows a rewarded video on the context's activity for the placement in the first string argument,
 * using the empty string when no argument is passed.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class FunctionShowRewardedVideo implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            // If reading the placement throws, showRewardedVideo is not called, and null is
            // returned either way.
            Functions.showRewardedVideo(freContext.getActivity(), freObjects.length > 0 ? freObjects[0].getAsString() : "");
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {

        }
        return null;
    }
}
