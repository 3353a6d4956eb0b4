/*
 * Gives each DelegateInterface callback an empty body, so a subclass overrides only the events it
 * needs. DelegateManager stores and notifies listeners of this type.
 */
package com.lantano.mediationlayer.delegates;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.models.Info;
import com.lantano.mediationlayer.delegates.base.DelegateInterface;

/**
 * Convenience Lantano Mediation Listeners.
 */
public abstract class LantanoMediationListener implements DelegateInterface {

    /**
     * Receives the status passed to DelegateManager.notifyOnInit. The empty default ignores it.
     */
    @Override
    @AnyThread
    public void onInit(boolean loaded) {

    }

    @WorkerThread
    @Override
    public void onMediationTypeLoad(@NonNull MediationType type) {

    }

    @Override
    public void onError(@NonNull String description, @NonNull MediationType mediationType, @NonNull String extra) {

    }

    @Override
    public void onClose(@NonNull MediationType mediationType, @NonNull String mediationName, @Nullable String extra) {

    }

    @Override
    public void onClick(@NonNull MediationType mediationType, @NonNull String mediationName, @Nullable String extra) {

    }

    @Override
    public void onShow(@NonNull MediationType mediationType, @NonNull String mediationName, @NonNull String extra, @NonNull Info info) {

    }

    /**
     * DelegateManager calls this only after closing a MediationType.REWARDED_VIDEO, and only once
     * onClose has reached every registered listener.
     */
    @Override
    public void onReward(@NonNull MediationType mediationType, @NonNull String mediationName, @NonNull String extra) {

    }
}
