/*
 * Activity that shows each network as a row and offers Init and Fetch all buttons, with all logic
 * in the presenter it gets from BaseActivity. start() keeps the app id, both flags, the remote
 * mediations and four adapters in the static pendingSetUp, then starts this activity. onCreate
 * passes them to the presenter's setUp and calls onViewReady. Button and row clicks go to the
 * presenter, which answers through the Contract methods.
 */
package com.lantano.mediationlayer.test.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantano.mediationlayer.R;
import com.lantano.mediationlayer.adapters.BannerMediationAdapter;
import com.lantano.mediationlayer.adapters.InterstitialMediationAdapter;
import com.lantano.mediationlayer.adapters.RewardedMediationAdapter;
import com.lantano.mediationlayer.adapters.VideoMediationAdapter;
import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.test.adapters.ItemTestAdapter;
import com.lantano.mediationlayer.test.base.BaseActivity;
import com.lantano.mediationlayer.test.models.ItemTest;
import com.lantano.mediationlayer.test.presenters.LantanoMediationTestActivityPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Test screen of the mediation: lists every network with its state and lets each ad type be
 * fetched and shown. Contract calls may arrive from worker threads, so each one updates the views
 * on the UI thread.
 */
public class LantanoMediationTestActivityView
        extends BaseActivity<LantanoMediationTestActivityPresenter, LantanoMediationTestActivityPresenter.Contract>
        implements LantanoMediationTestActivityPresenter.Contract, ItemTestAdapter.OnItemClickListener {

    /**
     * The model and the adapters are not parcelable, so start() hands them over here.
     */
    private static Object[] pendingSetUp;

    private TextView title;
    private Button init;
    private Button fetch;
    private TextView console;
    private ItemTestAdapter itemTestAdapter;

    /**
     * pendingSetUp holds one set at a time, so a second call before the screen's onCreate replaces
     * the first.
     */
    public static void start(@NonNull Activity activity, @NonNull String appId, boolean autoStart,
                             boolean autoFetch, @NonNull Mediations remoteMediations,
                             @NonNull BannerMediationAdapter bannerMediationAdapter,
                             @NonNull InterstitialMediationAdapter interstitialMediationAdapter,
                             @NonNull VideoMediationAdapter videoMediationAdapter,
                             @NonNull RewardedMediationAdapter rewardedMediationAdapter) {
        // The order here is the index order onCreate casts back, so the two must change together.
        pendingSetUp = new Object[]{appId, autoStart, autoFetch, remoteMediations, bannerMediationAdapter,
                interstitialMediationAdapter, videoMediationAdapter, rewardedMediationAdapter};
        activity.startActivity(new Intent(activity, LantanoMediationTestActivityView.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = findViewById(R.id.title);
        init = findViewById(R.id.init);
        fetch = findViewById(R.id.fetch_all);
        console = findViewById(R.id.console);
        // The list starts empty; rows arrive later through updateList.
        itemTestAdapter = new ItemTestAdapter(this, new ArrayList<ItemTest>(), this);
        ((ListView) findViewById(R.id.list)).setAdapter(itemTestAdapter);
        init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().initMediation(LantanoMediationTestActivityView.this);
            }
        });
        fetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().initFetching(LantanoMediationTestActivityView.this);
            }
        });
        // setUp and onViewReady run only after every view and listener exists, because the
        // presenter's Contract calls may touch any of them.
        final Object[] setUp = pendingSetUp;
        getPresenter().setUp((String) setUp[0], (Boolean) setUp[1], (Boolean) setUp[2], (Mediations) setUp[3],
                (BannerMediationAdapter) setUp[4], (InterstitialMediationAdapter) setUp[5],
                (VideoMediationAdapter) setUp[6], (RewardedMediationAdapter) setUp[7]);
        getPresenter().onViewReady(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lantano_mediation_test;
    }

    /**
     * Auto fetching is requested only after a successful init, and from the UI thread; a failed
     * init changes nothing here.
     */
    @Override
    public void onInitialized(final boolean initialized) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initialized) getPresenter().initAutoFetching(LantanoMediationTestActivityView.this);
            }
        });
    }

    @Override
    public void setTitle(@NonNull final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setText(text);
            }
        });
    }

    @Override
    public void setInitVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init.setVisibility(visibility);
            }
        });
    }

    @Override
    public void setFetchVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetch.setVisibility(visibility);
            }
        });
    }

    /**
     * Enables or disables the Fetch all button and the per-row fetch in the adapter together.
     */
    @Override
    public void setFetchEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetch.setEnabled(enabled);
                itemTestAdapter.setItemFetcheable(enabled);
            }
        });
    }

    @Override
    public void logToConsole(@NonNull final String msg, boolean debug) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                console.append(msg + "\n");
            }
        });
    }

    @Override
    public void updateList(@NonNull List<ItemTest> items) {
        // The list is copied on the calling thread before posting, so changes the caller makes
        // afterwards do not reach the adapter.
        final List<ItemTest> copy = new ArrayList<>(items);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemTestAdapter.update(copy);
            }
        });
    }

    /**
     * Row taps go to the presenter with the row position, plus the types and premium values the
     * adapter reports for that row.
     */
    @Override
    public void onNetworkClick(int position, int types, boolean premium) {
        getPresenter().onMediationClick(this, position, types, premium);
    }

    @Override
    public void onFetchClick(int position, boolean premium) {
        getPresenter().onMediationFetchClick(this, position, premium);
    }
}
