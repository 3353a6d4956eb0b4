/*
 * Puts the loaded ad view into a LantanoMediationBannerView, reports the show to listeners and
 * analytics, then resumes the ad. The container is either passed in or found or created in the
 * activity's view tree. When the activity's class name contains the Unity player package, the
 * container goes into a PopupWindow instead of the view tree. hide reverses this: it clears the
 * container, detaches it or dismisses the popup, and pauses the ad. The screen position comes from
 * the config's "position" value, and subclasses supply the ad view and the extra analytics
 * parameters.
 */
package com.lantano.mediationlayer.mediation;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.LantanoMediationBannerView;
import com.lantano.mediationlayer.adapters.interfaces.BannerInterface;
import com.lantano.mediationlayer.adapters.models.Info;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.base.Mediation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base mediation for displaying Banners.
 */
public abstract class BannerMediation extends Mediation implements BannerInterface {

    protected static final int SCREEN_WIDTH_LARGE = 728;
    protected static final int BANNER_HEIGHT_LARGE = 70;
    protected static final int BANNER_HEIGHT_NORMAL = 50;

    // Package prefix of the Unity player Activity
    private static final String UNITY_ACTIVITY_PREFIX_6_5 = "com.unity3d.player";

    /**
     * Built once in the Unity path of show(Activity) and reused by later shows until hide
     * dismisses it and sets it to null.
     */
    private PopupWindow popupWindow;
    /**
     * Config key whose value convertRemoteGravityToNativeGravity turns into a Gravity for the
     * container.
     */
    private static final String KEY_GRAVITY = "position";

    /**
     * Keys of the Info map from createInfo, holding the container's View.getWidth and getHeight in
     * pixels.
     */
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    @Override
    @NonNull
    public MediationType getType() {
        return MediationType.BANNER;
    }


    @Override
    public boolean show(@NonNull final LantanoMediationBannerView lantanoMediationBannerView, @NonNull String extra) {
        // The extra is stored before the loaded check, so it changes even when this returns false;
        // the Activity overload stores it only on success.
        setExtra(extra);

        if (getViewAd() != null && isLoaded()) {

            // hide clears the container and pauses the ad; the resume call at the end restarts it
            // once the view is back in place.
            hide(lantanoMediationBannerView);
            // Detaches the ad view from its current parent, because Android rejects adding a view
            // that already has a parent.
            clearLantanoMediationBannerView(lantanoMediationBannerView);
            lantanoMediationBannerView.add(getViewAd());

            // The size is read immediately, so it can be 0 by 0 if the container has not been laid
            // out yet.
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra(), createInfo(lantanoMediationBannerView.getWidth(), lantanoMediationBannerView.getHeight()));
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra(), getCustomAnalyticsParams());

            resume();
            return true;
        }
        return false;
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {

        if (getViewAd() != null && isLoaded()) {

            setExtra(extra);
            hide(activity);

            // hide has just removed any container found in the tree, so this finds one only when
            // the parent view could not be resolved.
            LantanoMediationBannerView lantanoMediationBannerView = getLantanoMediationBannerView(activity);

            if (lantanoMediationBannerView == null) {
                lantanoMediationBannerView = new LantanoMediationBannerView(activity);
            }

            clearLantanoMediationBannerView(lantanoMediationBannerView);
            lantanoMediationBannerView.add(getViewAd());

            ViewGroup parentView = getParentView(activity);
            // A missing or non-numeric position falls back to bottom center.
            int gravity = convertRemoteGravityToNativeGravity(getConfig().get(KEY_GRAVITY));

            if (isUnityGameEngine(activity)) {
                if (popupWindow == null) {
                    // Full width, height wrapping the banner. Because it is built only once, the
                    // popup keeps the container it was created with.
                    popupWindow = new PopupWindow(lantanoMediationBannerView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    popupWindow.setAnimationStyle(android.R.style.Animation);

                    // Gives the popup content the immersive, hide-navigation and fullscreen flags
                    // when the activity is in immersive-sticky mode.
                    if (isImmersiveSticky(activity)) {
                        setImmersiveView(popupWindow.getContentView());
                    }
                }

                if (parentView != null) {
                    // The gravity places the popup against the parent window with zero x and y
                    // offsets.
                    popupWindow.showAtLocation(parentView, gravity, 0, 0);
                }
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = gravity;

                // Looked up again: a container created above is not yet in the tree, so it is
                // added; one already present only gets the new layout params.
                if (getLantanoMediationBannerView(activity) == null && parentView != null) {
                    parentView.addView(lantanoMediationBannerView, layoutParams);
                }
                else { lantanoMediationBannerView.setLayoutParams(layoutParams);
                }
            }

            // A final copy so the anonymous Runnable can capture it.
            final LantanoMediationBannerView finalLantanoMediationBannerView = lantanoMediationBannerView;

            // Posting runs the show callback later on the view's thread, after the just-added
            // container had a chance to be measured, so the reported size is not read from an
            // unmeasured view.
            lantanoMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra(), createInfo(finalLantanoMediationBannerView.getWidth(), finalLantanoMediationBannerView.getHeight()));
                }
            });

            // Analytics is sent immediately, so it precedes the posted listener callback.
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra(), getCustomAnalyticsParams());

            resume();
            return true;
        }
        return false;
    }

    @Override
    public void hide(@NonNull LantanoMediationBannerView lantanoMediationBannerView) {
        // Only empties the container and pauses the ad; the container itself stays wherever the
        // caller placed it.
        lantanoMediationBannerView.clear();
        pause();
    }

    @Override
    public void hide(@NonNull Activity activity) {

        // The pause here runs only when a container was found in the tree.
        LantanoMediationBannerView lantanoMediationBannerView = getLantanoMediationBannerView(activity);

        if (lantanoMediationBannerView != null) {
            lantanoMediationBannerView.clear();

            ViewGroup parentView = getParentView(activity);

            if (parentView != null) {
                parentView.removeView(lantanoMediationBannerView);
            }

            pause();
        }

        // Dismiss can throw once the window has gone away, so the reference is dropped either way.
        // A banner in the popup is not in the view tree, so it is paused here.
        try {
            if (popupWindow != null) {
                // The popup container is not in the view tree, so the block above never paused it;
                // this pause covers that case.
                pause();
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception ignored) {
            popupWindow = null;
        }
    }

    @Nullable
    private LantanoMediationBannerView getLantanoMediationBannerView(@NonNull Activity activity) {
        ViewGroup parent = getParentView(activity);

        if (parent != null) {
            ArrayList<View> viewsList = getAllChildren(parent);

            // Returns the first LantanoMediationBannerView in depth-first order, or null when none
            // is found or the parent is unknown.
            for (int i = 0; i < viewsList.size(); i++) {
                if (viewsList.get(i) instanceof LantanoMediationBannerView) {
                    return (LantanoMediationBannerView) viewsList.get(i);
                }
            }
        }
        return null;
    }

    private void clearLantanoMediationBannerView(@NonNull final LantanoMediationBannerView lantanoMediationBannerView) {
        lantanoMediationBannerView.clear();

        // Assumes the ad view's parent is a ViewGroup, which it is when an earlier show added it
        // to a container.
        if (getViewAd() != null && getViewAd().getParent() != null) {
            ((ViewGroup) getViewAd().getParent()).removeView(getViewAd());
        }
    }

    @Nullable
    private ViewGroup getParentView(@NonNull Activity activity) {

        try {
            // In immersive-sticky mode the decor view's root is used; otherwise it is the
            // android.R.id.content frame. Any exception yields null, which makes show skip
            // attaching and hide skip removing.
            if (isImmersiveSticky(activity)) {
                return (ViewGroup) activity.getWindow().getDecorView().getRootView();
            }

            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            return decorView.findViewById(android.R.id.content);

        } catch (Exception ignored) {
            return null;
        }
    }

    @NonNull
    private ArrayList<View> getAllChildren(@NonNull View view) {
        // A leaf returns a one-element list holding itself.
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(view);

            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        // The group itself is listed even when it has no children.
        result.add(view);

        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            // Each child's sublist starts with the group again, so a group with leaf children c1
            // and c2 yields [g, g, c1, g, c2]. The lookup only needs the first match.
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(view);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    private int convertRemoteGravityToNativeGravity(@NonNull Object object) {

        try {
            // The value must be a String from "0" to "8". Grid order: 0 top-start, 1 top-center, 2
            // top-end, then the middle row, then 6 to 8 along the bottom. A non-String, null,
            // unparsable or out-of-range value reaches the default.
            int gravity = Integer.valueOf((String) object);
            switch (gravity) {
                case 0: {
                    return Gravity.TOP | Gravity.START;
                }
                case 1: {
                    return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                case 2: {
                    return Gravity.TOP | Gravity.END;
                }
                case 3: {
                    return Gravity.CENTER_VERTICAL | Gravity.START;
                }
                case 4: {
                    return Gravity.CENTER;
                }
                case 5: {
                    return Gravity.CENTER_VERTICAL | Gravity.END;
                }
                case 6: {
                    return Gravity.BOTTOM | Gravity.START;
                }
                case 7: {
                    return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                }
                case 8: {
                    return Gravity.BOTTOM | Gravity.END;
                }
            }
        }
        catch (Exception ignored) { }

        // Return Bottom Center by default
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    private boolean isUnityGameEngine(@NonNull Activity activity) {
        // Checks only the activity's own class name, not its superclasses, for the Unity player
        // package.
        return activity.getClass().getName().contains(UNITY_ACTIVITY_PREFIX_6_5);
    }

    private boolean isImmersiveSticky(@NonNull Activity activity) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from KitKat; on earlier releases this is always
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            return (uiOptions & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        return false;
    }

    private void setImmersiveView(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Null means there is nothing to show, and both show overloads then return false.
     */
    @Nullable
    protected abstract ViewGroup getViewAd();

    /**
     * Appended to every SHOW analytics event this class sends.
     */
    @NonNull
    protected abstract List<Pair<String, String>> getCustomAnalyticsParams();

    @NonNull
    private Info createInfo(int width, int height) {
        // Width and height are stored as boxed Integers.
        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_WIDTH, width);
        map.put(KEY_HEIGHT, height);

        return new Info(map);
    }
}
