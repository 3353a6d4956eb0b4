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

/**
 *  Enum that represent the ironsource Mediation.
 */

public enum IronsourceMediation implements DependencyInterface, VersionInterface{

    INSTANCE;

    public static final String KEY_APP_ID = "appId";

    /**
     * This is a one-shot guard. Calls to init after the first are ignored until reset(), and their
     * listeners are discarded.
     */
    private Boolean dispatched = false;
    /**
     * Only the listener from the first init since the last reset is kept and called. A later
     * interstitial or rewarded caller's listener is never stored.
     */
    MediationAdapter.MediationAdapterListener listener;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies()? "6.7.6" : "Unresolved dependencies";
    }

    public void init(@NonNull final Activity activity, @NonNull final String key_appId, @NonNull final MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        if(!dispatched) {
            listener = mediationAdapterListener;
            dispatched = true;

            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // The advertiser id lookup runs off the main thread, and the SDK init then
                    // happens in onPostExecute on the main thread.
                    return IronSource.getAdvertiserId(activity);
                }

                @Override
                protected void onPostExecute(final String advertisingId) {
                    // If no advertiser id comes back, the SDK gets the fixed user id "userId".
                    String userId = TextUtils.isEmpty(advertisingId) ? "userId" : advertisingId;
                    initIronSource(activity, key_appId, userId);
                }
            };

            task.execute();

        }
    }

    private void initIronSource(@NonNull Activity activity, String key_appId, String userId) {
        IronSource.setUserId(userId);
        IronSource.init(activity, key_appId);
        // This always reports success. Nothing here checks the result of IronSource.init.
        listener.onLoad(true);
    }

    public void reset() {
        dispatched = false;
    }
}
