/*
 * Starts Home the way the device launcher would, taking the activity class from the package's
 * launch intent and running it through setup. An offline launch first clears the active network.
 */
package com.bramerel.stickers.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does: from the launch intent that the manifest declares. */
class Launcher {

    @SuppressWarnings("unchecked")
    static ActivityController<Home> launch(boolean online) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (!online) {
            // With no active network info, any connectivity check sees the device as offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The unchecked cast holds only while the manifest's launcher activity is Home.
        Class<Home> start = (Class<Home>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(start, launch).setup();
    }
}
