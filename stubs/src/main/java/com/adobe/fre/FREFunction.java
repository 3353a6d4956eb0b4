package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's Java API: a function of a context, called by the host by name.
 */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] arguments);
}
