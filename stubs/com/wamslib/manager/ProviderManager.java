// Stand-in for the WAMS ad mediation library's ProviderManager, which can't be had here: the
// handle of the ad network whose start interstitial has loaded.
package com.wamslib.manager;

public class ProviderManager {
}
