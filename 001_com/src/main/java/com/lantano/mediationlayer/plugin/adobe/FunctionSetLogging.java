/*
 * Turns mediation logging on or off from the first argument read as a Boolean, with a missing
 * argument meaning off; if the read throws, setLogging is not called and null is returned.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class FunctionSetLogging implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            Functions.setLogging(freObjects.length > 0 ? freObjects[0].getAsBool() : false);
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {

        }
        return null;
    }
}
