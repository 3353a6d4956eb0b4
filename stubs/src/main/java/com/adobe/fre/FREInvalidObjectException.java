package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's Java API (a host program, not rebuilt): thrown when the object is no longer valid.
 */
public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
