// Stand-in for the WAMS ad mediation library, which can't be had here. It serves test ads only:
// with a connected network every ad is ready and an interstitial is a plain full-screen dialog
// with the word Ad and a close button; offline nothing loads and no interstitial shows.
package com.wamslib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.wamslib.manager.ProviderManager;

public class WAMS {

    private static final String START = "Start";
    private static WAMS instance;

    private boolean showLog;
    private Dialog interstitial;

    public static WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    /** Reports the ad state to the listener once the caller's onCreate has returned. */
    public void init(Activity activity, Context context, final WAMSActivity listener) {
        final boolean online = isOnline(context);
        post(new Runnable() {
            public void run() {
                log("init, online: " + online);
                listener.onWAMSReady(online);
                listener.onAppStartReady(online);
                if (online) {
                    listener.onWAMSBannerReady("Banner");
                    listener.onWAMSNativeReady("Native");
                } else {
                    listener.onAppStartAllFailed();
                }
            }
        });
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void loadInterstitialAtStart(Activity activity, final WAMSActivity listener) {
        post(new Runnable() {
            public void run() {
                listener.onAppStartLoaded(0, new ProviderManager());
            }
        });
    }

    public void showInterstitialAtStart(Activity activity, WAMSActivity listener, ProviderManager providerManager) {
        show(activity, START, listener);
    }

    /** Returns false, showing nothing, where no interstitial can be had. */
    public boolean showInterstitial(Activity activity, String actionId, WAMSActivity listener) {
        if (!isOnline(activity)) {
            return false;
        }
        show(activity, actionId, listener);
        return true;
    }

    public View addBanner(Activity activity, String actionId) {
        TextView banner = new TextView(activity);
        banner.setText("Ad banner");
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(0xFFFFE082);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return banner;
    }

    public NativeAd getNativeAd(Context context, String actionId) {
        return new NativeAd();
    }

    /** Closes an interstitial that is still open. */
    public void finish() {
        log("finish");
        if (interstitial != null) {
            interstitial.dismiss();
            interstitial = null;
        }
    }

    private void show(Activity activity, final String actionId, final WAMSActivity listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView word = new TextView(activity);
        word.setText("Ad");
        word.setTextSize(48);
        word.setTextColor(0xFFFFFFFF);
        word.setGravity(Gravity.CENTER);
        content.addView(word);
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                listener.onInterstitialClose(actionId);
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
        interstitial = dialog;
        log("interstitial " + actionId);
    }

    private static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void log(String message) {
        if (showLog) {
            Log.d("WAMS", message);
        }
    }
}
