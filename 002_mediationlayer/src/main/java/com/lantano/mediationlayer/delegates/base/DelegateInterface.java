package com.lantano.mediationlayer.delegates.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.models.Info;

/**
 * Base interface for Mediation Delegates.
 */
public interface DelegateInterface {

    /**
     * Notify initialized status. This is useful for knowing when initialization finished.
     *
     * NOTE: This callback is triggered on a background thread
     *
     * @param initialized - Boolean for knowing if initialization is completed.
     */
    @WorkerThread
    void onInit(boolean initialized);

    /**
     * Notify Mediation is ready to be requested. This is useful to know when a Mediation is already loaded and could
     * be shown
     *
     * NOTE: This callback is triggered on a background thread.
     *
     * @param mediationType - Type of Mediation.
     */
    @WorkerThread
    void onMediationTypeLoad(@NonNull MediationType mediationType);

    /**
     * Notify Mediation failed. This is useful for knowing when a mediation could not be shown.
     *
     * @param description - Description of the error.
     * @param mediationType - {@link MediationType} of it failed.
     * @param extra - Extra parameter. This is useful to know which placement name could not been shown.
     */
    void onError(@NonNull String description, @NonNull MediationType mediationType, @NonNull String extra);

    /**
     * Notify Mediation was closed. This is useful to know when a user has exited an Ad.
     *
     * @param mediationType - {@link MediationType} it is closed.
     * @param mediationName - Name of the Ad Provider.
     * @param extra - Extra parameter, such as a placement name.
     */
    void onClose(@NonNull MediationType mediationType, @NonNull String mediationName, @Nullable String extra);

    /**
     * Notify user clicked the Ad.
     *
     * NOTE: This method will be invoked after user clicked an Ad.
     *
     * @param mediationType - {@link MediationType} that was clicked.
     * @param mediationName - Name of the Ad Provider.
     * @param extra - Extra parameter, such as a placement name.
     */
    void onClick(@NonNull MediationType mediationType, @NonNull String mediationName, @Nullable String extra);

    /**
     * Notify Mediation has been shown. This is useful to know when an Ad has been shown for your audience.
     *
     * @param mediationType - {@link MediationType} that was shown.
     * @param mediationName - Name of the Ad Provider.
     * @param extra - Extra parameter, such as a placement name.
     * @param info - Map of useful informations such as width, height or sizes of the Mediation.
     */
    void onShow(@NonNull MediationType mediationType, @NonNull String mediationName, @NonNull String extra, @NonNull Info info);

    /**
     * Notify the user should be rewarded.
     *
     * Note: This method is invoked after a {@link MediationType#REWARDED_VIDEO} has been closed.
     *
     * @param mediationType - {@link MediationType} that was rewarded.
     * @param mediationName - Name of the Ad Provider.
     * @param extra - Extra parameter, such as a placement name.
     */
    void onReward(@NonNull MediationType mediationType, @NonNull String mediationName, @NonNull String extra);
}
