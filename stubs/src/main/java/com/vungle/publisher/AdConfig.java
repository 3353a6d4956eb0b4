package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's ad configuration.
 */
public class AdConfig {
    private boolean backButtonImmediatelyEnabled;

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }
}
