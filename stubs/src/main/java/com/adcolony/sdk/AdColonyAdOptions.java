package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK's ad options (the dialogs around a rewarded video).
 */
public class AdColonyAdOptions {

    boolean confirmationDialog;
    boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
