package com.lantano.mediationlayer.mediation.ironsource;

import android.annotation.SuppressLint;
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
 * Manager to handle IronSource dependencies and setup
 */
public enum IronsourceMediation implements DependencyInterface, VersionInterface {
    /**
     * Single shared manager, so every IronSource adapter goes through one SDK setup.
     */
    INSTANCE;

    public static final String KEY_APP_ID = "appId";

    /**
     * Every caller's listener, until the SDK init has reported to it.
     */
    final List<MediationAdapter.MediationAdapterListener> listeners = new ArrayList<>();
    private boolean initialized = false;
    /**
     * Guards init so the advertiser id lookup and SDK init run at most once until reset; not
     * synchronized, so calls are expected on one thread.
     */
    private boolean dispatched = false;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies() ? "6.7.6" : "Unresolved dependencies";
    }

    @SuppressLint("StaticFieldLeak")
    public void init(@NonNull final Activity activity, @NonNull final String appId, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // Every caller hears the one SDK init, also when it has already run.
        listeners.add(listener);
        if (!dispatched) {
            dispatched = true;

            // Fetch the advertiser id off the main thread and use it as the IronSource user id
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... aVoid) {
                    return IronSource.getAdvertiserId(activity);
                }

                @Override
                protected void onPostExecute(String advertisingId) {
                    // An empty or null advertiser id is replaced with a fixed placeholder, so
                    // setUserId always gets text.
                    if (TextUtils.isEmpty(advertisingId)) {
                        advertisingId = "userId";
                    }

                    // onPostExecute runs on the main thread, so the SDK is initialised there.
                    initIronSource(activity, appId, advertisingId);
                }
            };

            task.execute();
        } else if (initialized) {
            notifyListeners();
        }
    }

    private void initIronSource(@NonNull Activity activity, String appId, String userId) {
        // The user id must be set before IronSource.init so the SDK starts with it.
        IronSource.setUserId(userId);
        IronSource.init(activity, appId);

        initialized = true;

        // Always reports success; no failure of init is passed on to the listeners.
        notifyListeners();
    }

    private void notifyListeners() {
        for (MediationAdapter.MediationAdapterListener listener : listeners) {
            listener.onLoad(true);
        }
        listeners.clear();
    }

    public void reset() {
        dispatched = false;
        initialized = false;
    }
}
