// Stand-in for the WAMS ad mediation library's WAMSActivity, which can't be had here: an
// Activity that declares the ad callbacks WAMS reports to.
package com.wamslib;

import android.app.Activity;

import com.wamslib.manager.ProviderManager;

public abstract class WAMSActivity extends Activity {

    public abstract void onWAMSReady(boolean status);

    public abstract void onAppStartReady(boolean status);

    public abstract void onAppStartLoaded(int action, ProviderManager providerManager);

    public abstract void onAppStartAllFailed();

    public abstract void onWAMSBannerReady(String actionId);

    public abstract void onWAMSNativeReady(String actionId);

    public abstract void onInterstitialClose(String actionId);
}
