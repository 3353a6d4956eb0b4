/*
 * Base class for banner ad networks. It places the subclass's ad view into a
 * LantanoMediationBannerView, which is either supplied by the caller or attached to an activity's
 * root view, and reports each show to the delegate manager and to analytics. Subclasses supply the
 * ad view and extra analytics pairs; this class handles layout, the position taken from the remote
 * config, and a PopupWindow used for Unity activities. show first removes any earlier placement
 * and ends with resume, while hide clears the view and calls pause, so show/hide calls drive the
 * ad's lifecycle. The popup is the only field this class adds.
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

public abstract class BannerMediation extends Mediation implements BannerInterface {

    protected static final int BANNER_HEIGHT_NORMAL = 50, BANNER_HEIGHT_LARGE = 70;
    protected static final int SCREEN_WIDTH_LARGE = 728;

    /**
     * These keys hold the banner view's width and height in pixels in the Info sent with each
     * show.
     */
    public static final String KEY_WIDTH = "width", KEY_HEIGHT = "height";
    /**
     * Config key whose value, a numeric string from 0 to 8, selects the banner position; see
     * convertRemoteGravityToNativeGravity.
     */
    private static final String KEY_GRAVITY = "position";
    /**
     * Activities whose class name contains this prefix get the popup placement instead of being
     * added to the content view.
     */
    private static final String UNITY_ACTIVITY_PREFIX_6_5 = "com.unity3d.player";

    /**
     * Built on a Unity show and cleared to null by hide(Activity), including when dismiss throws.
     */
    private PopupWindow popupWindow;

    @NonNull
    @Override
    public MediationType getType() {
        return MediationType.BANNER;
    }

    /**
     * Shows the banner inside the given LantanoMediationBannerView.
     */
    @Override
    public boolean show(@NonNull final LantanoMediationBannerView lantanoMediationBannerView,
                        @NonNull final String extra) {
        // Unlike the activity overload, this one stores extra even when the ad is not ready and
        // false is returned.
        setExtra(extra);
        if (getViewAd() != null && isLoaded()) {
            // Detaching the ad view from any old parent must happen before add, because Android
            // rejects adding a view that still has a parent.
            hide(lantanoMediationBannerView);
            clearLantanoMediationBannerView(lantanoMediationBannerView);
            lantanoMediationBannerView.add(getViewAd());

            // The size is read immediately here, so it can be zero if the view has not been laid
            // out yet; the activity overload posts this call instead.
            DelegateManager.INSTANCE
                    .notifyOnShow(
                            getType(),
                            getHumanReadableName(),
                            isPremium(),
                            getExtra(),
                            createInfo(lantanoMediationBannerView.getWidth(), lantanoMediationBannerView.getHeight()));

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra(), getCustomAnalyticsParams());

            // resume pairs with the pause that hide issued just above.
            resume();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull final String extra) {

        boolean result = false;

        if (getViewAd() != null && isLoaded()) {

            setExtra(extra);

            // hide(Activity) also dismisses any popup and sets it to null, so the Unity branch
            // below builds a fresh popup.
            hide(activity);

            // A banner view found anywhere under the root view is reused; if none remains, a new
            // one is created for this activity.
            LantanoMediationBannerView lantanoMediationBannerView = getLantanoMediationBannerView(activity);
            if (lantanoMediationBannerView == null) {
                lantanoMediationBannerView = new LantanoMediationBannerView(activity);
            }

            /*
             * Removes the native view from its previous parent before adding it again.
             */
            clearLantanoMediationBannerView(lantanoMediationBannerView);

            lantanoMediationBannerView.add(getViewAd());

            final ViewGroup parentView = getParentView(activity);
            // Non-numeric values and values outside 0 to 8 fall back to bottom center.
            final int gravity = convertRemoteGravityToNativeGravity(getConfig().get(KEY_GRAVITY));

            /*
             * Unity activities show the banner inside a PopupWindow.
             */
            if (isUnityGameEngine(activity)) {
                if (popupWindow == null) {
                    // The popup fills the width and wraps the banner's height; immersive flags are
                    // applied only when the popup is created.
                    popupWindow = new PopupWindow(lantanoMediationBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setAnimationStyle(android.R.style.Animation);
                    //Keep the popup content immersive when the activity is immersive sticky.
                    if (isImmersiveSticky(activity)) {
                        setImmersiveView(popupWindow.getContentView());
                    }
                }
                // Without a root view to anchor it, the popup is not shown.
                if (parentView != null) {
                    popupWindow.showAtLocation(parentView, gravity, 0, 0);
                }
            } else {
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = gravity;

                // Only a newly created view is attached; a reused one already has a parent, so
                // only its params and gravity change. With no root view, the params are set on a
                // view that stays detached.
                if (getLantanoMediationBannerView(activity) == null && parentView != null) {
                    parentView.addView(lantanoMediationBannerView, layoutParams);
                } else {
                    lantanoMediationBannerView.setLayoutParams(layoutParams);
                }
            }

            final LantanoMediationBannerView finalLantanoMediationBannerView = lantanoMediationBannerView;
            // Posting delays the notification until the view's message queue runs, normally after
            // layout, so the Info carries the placed banner's size rather than zero.
            lantanoMediationBannerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            DelegateManager.INSTANCE
                                    .notifyOnShow(
                                            getType(),
                                            getHumanReadableName(),
                                            isPremium(),
                                            getExtra(),
                                            createInfo(finalLantanoMediationBannerView.getWidth(), finalLantanoMediationBannerView.getHeight()));
                        }
                    });

            // Analytics and resume run right away, before the posted delegate notification.
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra(), getCustomAnalyticsParams());

            resume();

            result = true;
        }

        // false means there is no ad view or it is not loaded; in that case nothing changes and
        // extra is not stored.
        return result;
    }

    @Override
    public void hide(@NonNull final LantanoMediationBannerView lantanoMediationBannerView) {
        // pause is called even if the view held nothing.
        lantanoMediationBannerView.clear();
        pause();
    }

    @Override
    public void hide(@NonNull final Activity activity) {

        final LantanoMediationBannerView lantanoMediationBannerView = getLantanoMediationBannerView(activity);

        // A banner view found in the activity is paused here; one in the popup below.
        if (lantanoMediationBannerView != null) {
            lantanoMediationBannerView.clear();
            final ViewGroup parent = getParentView(activity);
            if (parent != null) {
                parent.removeView(lantanoMediationBannerView);
            }
            pause();
        }

        // When both a banner view and a popup exist, pause runs twice in one call, so pause must
        // tolerate repeated calls.
        try {
            if (popupWindow != null) {
                pause();
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            //Drop the popup even if dismissing it fails
            popupWindow = null;
        }
    }

    /**
     * This method obtains the previously created LantanoMediationBannerView from the parent view of
     * the current activity.
     */
    @Nullable
    private LantanoMediationBannerView getLantanoMediationBannerView(@NonNull final Activity activity) {
        final ViewGroup parent = getParentView(activity);
        if (parent != null) {
            // The search covers the whole hierarchy, so a banner view nested inside another layout
            // is also found; the first match in depth-first order wins.
            final ArrayList<View> viewsList = getAllChildren(parent);
            for (int i = 0; i < viewsList.size(); i++) {
                if (viewsList.get(i) instanceof LantanoMediationBannerView) {
                    return (LantanoMediationBannerView) viewsList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Clears a LantanoMediationBannerView from the native view previously saved in it, and also
     * removes the native view from its parent view.
     */
    private void clearLantanoMediationBannerView(@NonNull final LantanoMediationBannerView lantanoMediationBannerView) {
        lantanoMediationBannerView.clear();
        // Detaching the ad view lets the same instance be added to a new banner view.
        if (getViewAd() != null && getViewAd().getParent() != null) {
            ((ViewGroup) getViewAd().getParent()).removeView(getViewAd());
        }
    }

    /*
     * Return the rootView of the current activity.
     */
    @Nullable
    private ViewGroup getParentView(@NonNull final Activity activity) {
        ViewGroup rootElement = null;
        try {
            // Immersive sticky activities get the decor view's root, which also spans the system
            // bar area; other activities get the android.R.id.content frame that holds the
            // activity's layout.
            if (isImmersiveSticky(activity)) {
                rootElement = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            } else {
                rootElement = ((ViewGroup) activity.getWindow().getDecorView()).findViewById(android.R.id.content);
            }
        } catch (Exception e) {
            /*
             * Do nothing.
             */
        }
        // null when the window lookup or the cast fails; callers then skip attaching and removing.
        return rootElement;
    }

    /**
     * Collects the views of the hierarchy under the given view.
     *
     * @return Returns an arrayList of the collected views.
     */
    @NonNull
    private ArrayList<View> getAllChildren(@NonNull final View view) {
        ArrayList<View> result;
        // A plain view yields a list holding only itself.
        if (!(view instanceof ViewGroup)) {
            result = new ArrayList<>();
            result.add(view);

        } else {
            result = new ArrayList<>();
            // The group itself is listed even when it has no children.
            result.add(view);

            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                final View child = viewGroup.getChildAt(i);

                // Each child's block begins with the parent again, so the list has duplicates: a
                // group with leaf children A and B gives [group, group, A, group, B]. A
                // first-match search still works.
                ArrayList<View> viewArrayList = new ArrayList<>();
                viewArrayList.add(view);
                viewArrayList.addAll(getAllChildren(child));

                result.addAll(viewArrayList);
            }
        }
        return result;
    }

    /**
     * @return The corresponding FrameLayout.LayoutParams gravity of the current Banner; if not,
     * bottom center.
     */
    private int convertRemoteGravityToNativeGravity(@NonNull final Object o) {
        // Bottom center is the default for missing, non-numeric and out-of-range values, and also
        // for 7.
        int result = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        try {
            // The codes form a 3x3 grid read row by row: 0 to 2 top, 3 to 5 middle, 6 to 8 bottom,
            // with columns start, center and end. For example, "5" gives end with vertical center.
            // A value that is not a String throws and keeps the default.
            int gravity = Integer.valueOf((String) o);
            switch (gravity) {
                case 0:
                    result = Gravity.START | Gravity.TOP;
                    break;
                case 1:
                    result = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case 2:
                    result = Gravity.END | Gravity.TOP;
                    break;
                case 3:
                    result = Gravity.START | Gravity.CENTER_VERTICAL;
                    break;
                case 4:
                    result = Gravity.CENTER;
                    break;
                case 5:
                    result = Gravity.END | Gravity.CENTER_VERTICAL;
                    break;
                case 6:
                    result = Gravity.START | Gravity.BOTTOM;
                    break;
                case 7:
                    //BOTTOM CENTER
                    break;
                case 8:
                    result = Gravity.END | Gravity.BOTTOM;
                    break;
            }
        } catch (Exception e) {
            /*
             * Do nothing, so result will be BOTTOM CENTER.
             */
        }
        return result;
    }

    /**
     * @return true if current activity class name contains {@value UNITY_ACTIVITY_PREFIX_6_5}.
     */
    private boolean isUnityGameEngine(@NonNull final Activity activity) {
        // Matches the prefix anywhere in the class name, so any class in that package qualifies.
        return (activity.getClass().getName().contains(UNITY_ACTIVITY_PREFIX_6_5));
    }

    /**
     * @return Returns true if current Activity is fullscreen immersive sticky.
     */
    private boolean isImmersiveSticky(@NonNull final Activity activity){
        // Before KitKat the sticky flag does not exist, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            // The OR leaves uiOptions unchanged only when the sticky bit is already set; other
            // flags do not matter.
            return ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        }
        return false;
    }

    /**
     * Sets UiOptions for immersive sticky windows.
     */
    private void setImmersiveView(@NonNull final View rootView) {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // The popup content gets its own full-screen, hidden-navigation, sticky flags to match
            // the immersive activity it covers.
            rootView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * @return Returns an Info with the width and height of the banner.
     */
    @NonNull
    private Info createInfo(final int width, final int height) {
        // The sizes are whatever the caller reads from the banner view, in pixels, at call time.
        final HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_WIDTH, width);
        map.put(KEY_HEIGHT, height);
        return new Info(map);
    }

    /**
     * @return a List of Pairs of string with custom analytics params for each Mediation Ad.
     */
    @NonNull
    protected abstract List<Pair<String, String>> getCustomAnalyticsParams();

    /**
     * @return the viewGroup holding the ad, to be added to a LantanoMediationBannerView.
     */
    @Nullable
    protected abstract ViewGroup getViewAd();

}
