/*
 * Starts mediation by passing the context, its activity and the first argument as the API key to
 * Functions.init, which also makes this context the target of status events.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class FunctionInit implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            // With no arguments the key is the empty string; if reading the argument throws, init
            // is not called and null is still returned.
            Functions.init(freContext, freContext.getActivity(), freObjects.length > 0 ? freObjects[0].getAsString() : "");
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {

        }
        return null;
    }
}
