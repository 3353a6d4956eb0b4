/*
 * Answers from ActionScript whether an ad type is loaded, taking the type as an integer index and
 * returning an ActionScript Boolean.
 */
package com.lantano.mediationlayer.plugin.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class FunctionIsAdTypeLoaded implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        FREObject result = null;
        try {
            // No argument gives -1, which Functions.isAdTypeLoaded turns into false; if reading
            // the int or building the Boolean throws, null is returned instead.
            result = FREObject.newObject(Functions.isAdTypeLoaded(freObjects.length > 0 ? freObjects[0].getAsInt() : -1));
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {

        }
        return result;
    }
}
