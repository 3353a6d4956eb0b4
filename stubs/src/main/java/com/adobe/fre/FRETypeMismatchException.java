package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's Java API (a host program, not rebuilt): thrown when the value is not of the asked type.
 */
public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
