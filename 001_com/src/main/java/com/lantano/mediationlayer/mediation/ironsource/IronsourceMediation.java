/*
 * Starts the IronSource SDK once for all IronSource ad classes and tells each caller when it is
 * ready. The first init fetches the advertiser id off the main thread, then sets the user id,
 * starts the SDK and notifies every listener queued so far. For example, calls A and B made before
 * the start finishes are both queued and told together. A call C made after the start is told at
 * once, and after reset the next call starts the SDK again.
 */
package com.lantano.mediationlayer.mediation.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 *  Enum that represent the ironsource Mediation.
 */

public enum IronsourceMediation implements DependencyInterface, VersionInterface{

    INSTANCE;

    public static final String KEY_APP_ID = "appId";

    /**
     * This is a one-shot guard. Calls to init after the first start nothing until reset(); their
     * listeners hear the one SDK init.
     */
    private boolean dispatched = false;
    /**
     * Every caller's listener, until the SDK init has reported to it.
     */
    final List<MediationAdapter.MediationAdapterListener> listeners = new ArrayList<>();
    /**
     * Set once the SDK start has run, which lets later init calls be answered right away.
     */
    private boolean initialized = false;

    /**
     * Always true, because no class check is made here.
     */
    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies()? "6.7.6" : "Unresolved dependencies";
    }

    public void init(@NonNull final Activity activity, @NonNull final String appId, @NonNull final MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        listeners.add(mediationAdapterListener);
        if(!dispatched) {
            dispatched = true;

            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return IronSource.getAdvertiserId(activity);
                }

                @Override
                protected void onPostExecute(final String advertisingId) {
                    // An empty or null advertiser id falls back to a fixed placeholder user id.
                    String userId = TextUtils.isEmpty(advertisingId) ? "userId" : advertisingId;
                    initIronSource(activity, appId, userId);
                }
            };

            task.execute();

        } else if (initialized) {
            notifyListeners();
        }
    }

    private void initIronSource(@NonNull Activity activity, String appId, String userId) {
        // The user id is set before the SDK init call.
        IronSource.setUserId(userId);
        IronSource.init(activity, appId);
        initialized = true;
        notifyListeners();
    }

    private void notifyListeners() {
        for (MediationAdapter.MediationAdapterListener listener : listeners) {
            listener.onLoad(true);
        }
        // Clearing the list means each queued listener hears only one result.
        listeners.clear();
    }

    /**
     * Only the guards are cleared; the listener list is left as it is.
     */
    public void reset() {
        dispatched = false;
        initialized = false;
    }
}
