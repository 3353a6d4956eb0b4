/*
 * Process-wide singleton that reports ad events for a mediation through Request.postEvent. init
 * must run first with a non-empty app id, since send drops every event while appId is empty; the
 * setters fill in the panel version, mixed flag and waterfall ids attached to later events. The
 * three send overloads narrow to the four-argument form, which posts from a fresh thread.
 */
package com.lantano.mediationlayer.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.lantano.mediationlayer.LantanoMediation;
import com.lantano.mediationlayer.adapters.models.InfoWaterfall;
import com.lantano.mediationlayer.mediation.base.Mediation;
import com.lantano.mediationlayer.network.Request;
import com.lantano.mediationlayer.utils.PreConditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for manage the analytics of the SDK.
 */
public enum Analytics {

    INSTANCE;

    private static final String DEFAULT_EXTRA = "";

    private String appId = DEFAULT_EXTRA;
    private String panelVersion = DEFAULT_EXTRA;
    private boolean mixed = false;
    private String waterfallId = DEFAULT_EXTRA;
    private InfoWaterfall infoWaterfallId = new InfoWaterfall();

    public void init(@NonNull final Context context, @NonNull final String appId) {
        this.appId = appId;

        AnalyticsUtils.INSTANCE.init(context);
    }

    public void send(@NonNull final Mediation mediation, @NonNull final AnalyticsEvent event) {
        this.send(mediation, event, DEFAULT_EXTRA);
    }

    public void send(@NonNull final Mediation mediation,
                     @NonNull final AnalyticsEvent event,
                     @NonNull final String tag) {
        this.send(mediation, event, tag, new ArrayList<Pair<String, String>>());
    }

    public void send(@NonNull final Mediation mediation,
                     @NonNull final AnalyticsEvent event,
                     @NonNull final String tag,
                     final List<Pair<String, String>> customParams) {

        // Until init stores a non-empty app id, the event is silently dropped instead of posted.
        if (!PreConditions.isEmptyOrNull(appId)) {

            // Each event gets its own thread so the network call never blocks the caller; the
            // fields below are read when the thread runs, not when send is called, so a setter
            // called just after send can still affect that event.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // For REQUEST_AN_FAIL the mediation name is replaced by -1; the user id and
                    // the per-type waterfall id are also worked out on this thread.
                    Request.postEvent(appId,
                            mediation.getType(),
                            event.getType() == AnalyticsEvent.REQUEST_AN_FAIL.getType() ? -1 : mediation.getName(),
                            mediation.isPremium(),
                            event,
                            getUserId(),
                            LantanoMediation.INSTANCE.getVersion(),
                            panelVersion,
                            waterfallId,
                            tag,
                            infoWaterfallId.getInfoWaterfall(mediation, mixed),
                            customParams);
                }
            }).start();
        }
    }

    @NonNull
    public String getUserId() {
        return AnalyticsUtils.INSTANCE.getUserId();
    }

    public void setPanelVersion(@NonNull String panelVersion) {
        this.panelVersion = panelVersion;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    public void setWaterfallId(@NonNull String waterfallId) {
        this.waterfallId = waterfallId;
    }

    public void setInfoWaterfallId(@NonNull InfoWaterfall infoWaterfallId) {
        this.infoWaterfallId = infoWaterfallId;
    }
}
