/*
 * Plays a video ad inside a WebView. onCreate loads a fixed page shell, and once that page
 * finishes it injects loadAdPlayer with the ad's markup. The page talks back through the bridge's
 * post method. A "load" message starts the player, "started" swaps the spinner for the WebView,
 * "click" reports a click once, and "completed" finishes the activity. Finishing runs
 * AbsActivity.onDestroy, which reports the close. Windows that the page opens appear as WebViews
 * inside dialogs.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class AdsVideoActivity extends AbsActivity {

    /**
     * The shell supplies the player scripts and an empty adContainer element; the ad itself
     * arrives later through loadAdPlayer.
     */
    private static final String DATA = " <!DOCTYPE html><head><script src=\"http://static.vastcdn.example/SMVast/SMVASTManager.js\"></script> <script src=\"http://static.vastcdn.example/SMVast/SMVastParser.js\"></script><script src=\"http://static.vastcdn.example/SMVast/SMWrapperManager.js\"></script><script src=\"http://static.vastcdn.example/SMVast/SMVPAIDManager.js\"></script><script src=\"http://static.vastcdn.example/SMVast/SMIMAManager.js\"></script><script src=\"http://apps.adserver.example/testVast/controllerAndroid.js\"></script></head><body style=\"background-color: rgba(0,0,0,1)\" ><div style=\"width:100%; height:100%; background:#FFFFFF; display:block; margin:auto;\" id=\"adContainer\"></div></div></body></html>";
    /**
     * Page scripts reach WebViewJavaScriptInterface under this name, so renaming it cuts off every
     * callback from the page.
     */
    private static final String BRIDGE = "AndroidBridge";

    private ProgressBar progressBar;
    private WebView webView;

    /**
     * This flag limits the click notification to one per activity instance.
     */
    private boolean clickNotified = false;


    /**
     * The current orientation of the calling context fixes the ad's orientation.
     */
    public static void start(@NonNull Context context, @NonNull AdInfo adInfo, @NonNull AdsListener listener) {

        AbsActivity.start(context, AdsVideoActivity.class, getOrientation(context), adInfo, listener);
    }


    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {

        // super runs first so AbsActivity requests its window feature before content is set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ads_video);

        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webView);
        // The cache and history are cleared so each display starts the shell fresh.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // These settings let the page open windows, and onCreateWindow below handles them.
        webSettings.setSupportMultipleWindows(true);

        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), BRIDGE);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // Each requested window becomes a JavaScript-enabled WebView shown in a Dialog.
                // Closing the window from the page dismisses that dialog.
                final WebView tab = new WebView(AdsVideoActivity.this);

                WebSettings webSettings = tab.getSettings();
                webSettings.setJavaScriptEnabled(true);

                final Dialog dialog = new Dialog(AdsVideoActivity.this);
                dialog.setContentView(tab);
                dialog.show();

                tab.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        dialog.dismiss();
                    }
                });

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(tab);
                // Passing the new WebView through the transport and sending the message completes
                // the window creation. Returning true tells the WebView that a window was made.
                resultMsg.sendToTarget();

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // This waits for the shell to finish because loadAdPlayer comes from the shell's
                // scripts. The markup is placed inside a double-quoted JavaScript string.
                String script = "javascript:loadAdPlayer(\"" + adInfo.getHtml() + "\");";
                webView.loadUrl(script);
            }
        });

        // The shell is loaded as data with no base URL.
        webView.loadData(DATA, "text/html", "UTF-8");
    }

    @Override
    protected void onDestroy() {

        // JavaScript is turned off before super.onDestroy, which sends the close notification.
        if (webView != null) webView.getSettings().setJavaScriptEnabled(false);
        super.onDestroy();
    }


    private class WebViewJavaScriptInterface {

        @JavascriptInterface
        public void post(@NonNull String message) {

            // Messages are matched by substring in this order, so "loaded" counts as load, and a
            // message containing both "load" and "click" is handled only as load.
            if (message.contains("load")) {

                // Bridge methods are not called on the UI thread, so WebView work is posted to it.
                webView.post(new Runnable() {
                    @Override
                    public void run() {

                        webView.loadUrl("javascript:startAdPlayer();");
                    }
                });

            } else if (message.contains("started")) {

                progressBar.post(new Runnable() {

                    @Override
                    public void run() {

                        webView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

            } else if (message.contains("click")) {

                // The flag is checked and set on the bridge's thread, so repeated click messages
                // notify only once.
                if (!clickNotified) {
                    clickNotified = true;
                    AdsLogger.INSTANCE.d(StringsConstants.DEBUG.CLICK, adInfo.getType());
                    DelegateManager.INSTANCE.notifyOnClick(listener, adInfo.getType());
                }

            } else if (message.contains("completed")) {

                // Finishing on completion triggers onDestroy and with it the close notification.
                finish();
            }
        }
    }
}
