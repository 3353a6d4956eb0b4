/*
 * Puts a loaded banner ad on screen and takes it off again for the banner adapters that extend it.
 * A successful show first runs the matching hide, empties the target GarmeDexMediationBannerView,
 * detaches the ad view from any old parent and adds it. It then notifies DelegateManager with the
 * banner's size, sends a SHOW analytics event and calls resume(); hide clears the banner and
 * pauses the adapter. The activity overload searches the whole window for a banner view and hosts
 * it either in the parent view or, for an activity whose class is in the Unity player package, in
 * a PopupWindow held in popupWindow until the next hide.
 */
package com.garmedex.mediationlayer.providers;

import android.app.Activity;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.providers.base.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Base for banner adapters. It places the ad view returned by getViewAd() into a
 * GarmeDexMediationBannerView, either one the caller passes in or one attached to the activity's
 * window.
 */
public abstract class BannerProvider extends Provider implements BannerInterface {

    // region Constants

    private static final String UNITY_ACTIVITY_PREFIX_6_5 = "com.unity3d.player";

    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    private static final String KEY_GRAVITY = "position";

    protected static final int BANNER_HEIGHT_NORMAL = 50;
    protected static final int BANNER_HEIGHT_LARGE = 90;

    // region Variables

    private PopupWindow popupWindow;

    // region Implementation of Provider interface

    @NonNull
    @Override
    public MediationType getType() {
        return MediationType.BANNER;
    }

    @Override
    public boolean isRandom() {
        // Whether banners are picked at random comes from a shared flag on the Analytics
        // singleton, not from this adapter.
        return Analytics.INSTANCE.bannerRnd;
    }

    // region Implementation of BannerInterface interface

    @Override
    public boolean show(@NonNull final GarmeDexMediationBannerView lantanoMediationBannerView, @NonNull String adLocation) {
        // Location and a fresh impression UUID are set before the loaded check, so a call that
        // returns false still replaces them; the activity overload sets them only once the ad is
        // ready.
        setAdLocation(adLocation);
        setImpressionUuid(UUID.randomUUID().toString());

        // Both the adapter's view and isLoaded() must hold; otherwise nothing on screen changes
        // and false is returned.
        if (getViewAd() != null && isLoaded()) {
            // hide clears the target and pauses the adapter, which the resume() call below undoes
            // once the ad view is back in place.
            hide(lantanoMediationBannerView);

            // The ad view is detached from any earlier parent here because an Android view may
            // have only one parent, and adding it while it still has one throws.
            clearLantanoMediationBannerView(lantanoMediationBannerView);

            lantanoMediationBannerView.add(getViewAd());

            // Width and height are read right away, so a banner view that has not been laid out
            // yet reports 0 by 0; the activity overload defers this read with post().
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getAdLocation(), createInfo(lantanoMediationBannerView.getWidth(), lantanoMediationBannerView.getHeight()));
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getAdLocation(), getCustomAnalyticsParams());

            resume();

            return true;
        }
        return false;
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull String adLocation) {
        if (getViewAd() != null && isLoaded()) {
            setAdLocation(adLocation);
            setImpressionUuid(UUID.randomUUID().toString());

            // Clears the first banner view in the window, removes it if it is a direct child of
            // the parent view, and dismisses any popup, so the previous impression is gone before
            // the new one is placed.
            hide(activity);

            // Because hide only removes a direct child of the parent view, a banner view nested
            // deeper in the app's own layout survives and is reused here; when none is found a
            // new, still unattached one is created.
            final GarmeDexMediationBannerView lantanoMediationBannerView = getLantanoMediationBannerView(activity);
            final GarmeDexMediationBannerView finalGarmeDexMediationBannerView = lantanoMediationBannerView != null ? lantanoMediationBannerView : new GarmeDexMediationBannerView(activity);

            clearLantanoMediationBannerView(finalGarmeDexMediationBannerView);

            finalGarmeDexMediationBannerView.add(getViewAd());

            // With immersive sticky mode on this is the decor view's root, otherwise the
            // android.R.id.content frame; it is null when either lookup throws.
            final ViewGroup contentView = getParentView(activity);
            final int gravity = getGravity();

            if (isUnityGameEngine(activity)) {
                // hide above always leaves popupWindow null, so a new full-width, wrap-height
                // popup wraps the banner view on each show.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(finalGarmeDexMediationBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    popupWindow.setAnimationStyle(android.R.style.Animation);

                    // Puts the fullscreen, hidden-navigation and immersive sticky flags on the
                    // popup's content so it matches an activity already in immersive sticky mode.
                    if (isImmersiveSticky(activity))
                        setImmersiveView(popupWindow.getContentView());
                }

                // showAtLocation needs a view from the target window; with no parent view the
                // popup is built but not shown, yet the method still returns true.
                if (contentView != null)
                    popupWindow.showAtLocation(contentView, gravity, 0, 0);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = gravity;

                // The search is repeated: a banner view created above is not attached anywhere yet
                // and is added to the parent view with these params, while one found in the layout
                // keeps its place and only gets the new params; a new view with no parent view
                // available just gets params and stays off screen.
                if (getLantanoMediationBannerView(activity) == null && contentView != null) {
                    contentView.addView(finalGarmeDexMediationBannerView, layoutParams);
                } else {
                    finalGarmeDexMediationBannerView.setLayoutParams(layoutParams);
                }
            }

            // The size is read on a later turn of the view's message queue rather than at the
            // moment of adding, when an unmeasured view still reports 0 by 0.
            finalGarmeDexMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getAdLocation(), createInfo(finalGarmeDexMediationBannerView.getWidth(), finalGarmeDexMediationBannerView.getHeight()));
                }
            });
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getAdLocation(), getCustomAnalyticsParams());

            resume();

            return true;
        }
        return false;
    }

    @Override
    public void hide(@NonNull GarmeDexMediationBannerView lantanoMediationBannerView) {
        // Clears the given view only; it stays wherever the app placed it, and the adapter is
        // paused.
        lantanoMediationBannerView.clear();

        pause();
    }

    @Override
    public void hide(@NonNull final Activity activity) {
        // Only the first banner view found in the window is handled; pause() runs only when one
        // exists, while the popup is dismissed either way.
        GarmeDexMediationBannerView lantanoMediationBannerView = getLantanoMediationBannerView(activity);

        if (lantanoMediationBannerView != null) {
            lantanoMediationBannerView.clear();

            ViewGroup contentView = getParentView(activity);

            if (contentView != null)
                contentView.removeView(lantanoMediationBannerView);

            pause();
        }

        // Whatever dismiss throws, the reference is still dropped, so the next show builds a new
        // popup.
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            popupWindow = null;
        }
    }

    // region Private

    @Nullable
    private GarmeDexMediationBannerView getLantanoMediationBannerView(@NonNull final Activity activity) {
        // Depth-first search of the window's views; returns the first GarmeDexMediationBannerView
        // found, or null.
        ViewGroup contentView = getParentView(activity);

        if (contentView != null) {
            ArrayList<View> contentViewChildren = getAllChildren(contentView);

            // The root comes first and each child's subtree follows in child index order, so with
            // two banner views the one under the lower-index branch wins; the repeated group
            // entries cannot change which view comes first.
            for (int i = 0; i < contentViewChildren.size(); i++) {
                if (contentViewChildren.get(i) instanceof GarmeDexMediationBannerView)
                    return (GarmeDexMediationBannerView) contentViewChildren.get(i);
            }
        }

        return null;
    }

    private void clearLantanoMediationBannerView(@NonNull final GarmeDexMediationBannerView lantanoMediationBannerView) {
        // Emptying the banner view, then detaching the ad view from whatever parent it has, lets
        // the caller add it without the single-parent exception; the cast assumes that parent is a
        // ViewGroup.
        lantanoMediationBannerView.clear();
        if (getViewAd() != null && getViewAd().getParent() != null)
            ((ViewGroup) getViewAd().getParent()).removeView(getViewAd());
    }

    @Nullable
    private ViewGroup getParentView(@NonNull final Activity activity) {
        try {
            // Any failure, such as a decor view that is not a ViewGroup, returns null, which
            // callers treat as no place to attach or remove the banner.
            return isImmersiveSticky(activity) ? (ViewGroup) activity.getWindow().getDecorView().getRootView() : (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).findViewById(android.R.id.content);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    private ArrayList<View> getAllChildren(@NonNull final View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(view);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();
        // The group itself is listed even when it has no children.
        result.add(view);

        ViewGroup viewGroup = (ViewGroup) view;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            ArrayList<View> viewArrayList = new ArrayList<>();
            // Each child's subtree is preceded by another copy of the group, so a group G with
            // leaf children A and B yields [G, G, A, G, B]; the shown caller only scans for a
            // type, so the copies do not affect its result.
            viewArrayList.add(view);
            viewArrayList.addAll(getAllChildren(child));
            result.addAll(viewArrayList);
        }
        return result;
    }

    private int getGravity() {
        // Bottom-start is the default for every BANNER_POSITION except TOP, which moves the banner
        // to top-start.
        int gravity = Gravity.BOTTOM | Gravity.START;
        switch (GarmeDexMediationObject.INSTANCE.BANNER_POSITION) {
            case TOP:
                gravity = Gravity.TOP | Gravity.START;
                break;
        }
        return gravity;
    }

    private int convertRemoteGravityToNativeGravity(@NonNull final Object remoteGravity) {
        int nativeGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        try {
            switch (Integer.valueOf((String) remoteGravity)) {
                case 0:
                    nativeGravity = Gravity.TOP | Gravity.START;
                    break;
                case 1:
                    nativeGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case 2:
                    nativeGravity = Gravity.TOP | Gravity.END;
                    break;
                case 3:
                    nativeGravity = Gravity.CENTER_VERTICAL | Gravity.START;
                    break;
                case 4:
                    nativeGravity = Gravity.CENTER;
                    break;
                case 5:
                    nativeGravity = Gravity.CENTER_VERTICAL | Gravity.END;
                    break;
                case 6:
                    nativeGravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case 7:
                    nativeGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case 8:
                    nativeGravity = Gravity.BOTTOM | Gravity.END;
                    break;
            }
        } catch (Exception ignored) {
        }
        return nativeGravity;
    }

    private boolean isUnityGameEngine(@NonNull Activity activity) {
        // A substring test on the activity's fully qualified class name, so any class in or under
        // the Unity player package matches, but a subclass declared in another package does not.
        return activity.getClass().getName().contains(UNITY_ACTIVITY_PREFIX_6_5);
    }

    private boolean isImmersiveSticky(@NonNull Activity activity) {
        // The immersive sticky flag exists only from KitKat on, so older devices always report
        // false; newer ones need that bit set in the decor view's current system UI visibility.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    private void setImmersiveView(@NonNull final View contentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @NonNull
    private Info createInfo(int width, int height) {
        // Sizes come from View.getWidth and getHeight, so they are pixels; a 1080 by 150 banner
        // view gives {width=1080, height=150}.
        HashMap<String, Object> config = new HashMap<>();
        config.put(KEY_WIDTH, width);
        config.put(KEY_HEIGHT, height);
        return new Info(config);
    }

    // region Contract

    @Nullable
    protected abstract ViewGroup getViewAd();

    /**
     * Sent as extra parameters with the SHOW analytics event by both show overloads; must not be
     * null.
     */
    @NonNull
    protected abstract List<Pair<String, String>> getCustomAnalyticsParams();
}
