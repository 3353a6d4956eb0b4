/*
 * Handles arguments the same way as FunctionInit, but calls Functions.initTest, which neither
 * stores this context nor adds the event listener.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class FunctionInitTest implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            // The first argument, or the empty string when none is given, is the API key, and a
            // failed read skips the call.
            Functions.initTest(freContext.getActivity(), freObjects.length > 0 ? freObjects[0].getAsString() : "");
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {

        }
        return null;
    }
}
