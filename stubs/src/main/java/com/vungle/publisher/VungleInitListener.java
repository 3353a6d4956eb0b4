package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's init listener.
 */
public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
