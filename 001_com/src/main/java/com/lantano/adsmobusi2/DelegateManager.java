/*
 * Forwards ad lifecycle events to an optional listener from a single enum instance: load with its
 * result, show, click and close, each tagged with its ad type. Every method does nothing when the
 * listener is null, so callers need no null check of their own.
 */
package com.lantano.adsmobusi2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

enum DelegateManager {

    INSTANCE;

    public void notifyOnLoad(@Nullable final AdsListener listener, @NonNull final AdType type, final boolean result) {
        if (listener != null) {
            listener.onLoad(type, result);
        }
    }

    public void notifyOnShow(@Nullable final AdsListener listener, @NonNull final AdType type) {
        if (listener != null) {
            listener.onShow(type);
        }
    }

    public void notifyOnClick(@Nullable final AdsListener listener, @NonNull final AdType type) {
        if (listener != null) {
            listener.onClick(type);
        }
    }

    public void notifyOnClose(@Nullable final AdsListener listener, @NonNull final AdType type) {
        if (listener != null) {
            listener.onClose(type);
        }
    }

}
