package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's Java API (a host program, not rebuilt): thrown when the call came from another thread than the runtime's.
 */
public class FREWrongThreadException extends Exception {
    public FREWrongThreadException(String message) {
        super(message);
    }
}
