package com.lantano.adsmobusi2;

import android.support.annotation.NonNull;

/**
 * In the ad classes shown, onLoad fires on the loading worker thread. onClick fires at most once
 * per video display.
 */
interface DelegateInterface {

    /**
     * This method is called when entered and data upload is finished.
     * @param type  load type.
     * @param result  success of load.
     */

    void onLoad(@NonNull AdType type, boolean result);

    /**
     * This method is called when a ad is opened.
     * @param type  show type.
     */

    void onShow(@NonNull AdType type);

    /**
     * This method is called when a ad is closed.
     * @param type  close type.
     */

    void onClose(@NonNull AdType type);

    /** This method is called when a click occurs ad.
     * @param type  click type.
     */

    void onClick(@NonNull AdType type);
}
