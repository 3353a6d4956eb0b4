/*
 * Callback contract for mediation events: the result of initialization, a type finishing loading,
 * and show, error, reward, click and close events, each identified by mediation type and a
 * human-readable network name.
 */
package com.lantano.mediationlayer.delegates.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.models.Info;

public interface DelegateInterface {

    /**
     * Marked for a worker thread, so implementations must post any view work to the main thread.
     */
    @WorkerThread
    void onInit(final boolean success);

    @WorkerThread
    void onMediationTypeLoad(@NonNull final MediationType mediationType);

    void onShow(@NonNull final MediationType mediationType, @NonNull final String humanReadableName,
                @NonNull final String extra, @NonNull final Info info);

    void onError(@NonNull final String message, @NonNull final MediationType mediationType,
                 @NonNull final String humanReadableName);

    void onReward(@NonNull final MediationType mediationType, @NonNull final String humanReadableName,
                  @NonNull final String extra);

    /**
     * Unlike show and reward, click and close may receive a null extra.
     */
    void onClick(@NonNull final MediationType mediationType, @NonNull final String humanReadableName,
                 @Nullable final String extra);

    void onClose(@NonNull final MediationType mediationType, @NonNull final String humanReadableName,
                 @Nullable final String extra);

}
