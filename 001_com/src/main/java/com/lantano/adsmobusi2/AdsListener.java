/*
 * No-op base for DelegateInterface's four ad callbacks, so subclasses override only the events
 * they need.
 */
package com.lantano.adsmobusi2;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public abstract class AdsListener implements DelegateInterface {
    @Override
    public void onLoad(@NonNull AdType adType, boolean state) {
    }

    @Override
    public void onShow(@NonNull AdType adType) {
    }

    @Override
    public void onClick(@NonNull AdType adType) {
    }

    @Override
    public void onClose(@NonNull AdType adType) {
    }
}
