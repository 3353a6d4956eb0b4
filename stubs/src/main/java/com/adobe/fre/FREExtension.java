package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's Java API (a host program, not rebuilt): a native extension, which
 * the host initializes and asks for contexts.
 */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
