/*
 * Robolectric tests of the Home screen, each launched through Launcher with the network connected
 * or cleared. The main looper's simulated clock is driven by hand. They check that the loading
 * overlay stays up for a bounded time, that pausing keeps the time left, and that a start
 * interstitial holds the overlay until it is closed. They also cover the menu, more apps, ad and
 * back behaviour, online and offline.
 */
package com.bramerel.stickers.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import promotion.PromoWall;

/** The start screen, its loading overlay, menu, more apps, ads and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Advances the main looper's simulated clock and runs every task due within that time, so
     * timers fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks the close button of the most recently shown dialog and returns that dialog, so
     * callers can check that it was dismissed.
     */
    private static Dialog closeInterstitial() {
        Dialog interstitial = ShadowDialog.getLatestDialog();
        interstitial.findViewById(android.R.id.closeButton).performClick();
        return interstitial;
    }

    @Test
    public void loadingOverlayCoversHomeUntilTheLoadingTimeEnds() throws Exception {
        Home home = Launcher.launch(false).get();
        // At 2.5 s the overlay is still up and by 3.6 s it is gone, so the loading time ends
        // somewhere between the two.
        idle(2500);
        assertEquals(View.VISIBLE, home.loadingHolder.getVisibility());
        assertEquals(View.VISIBLE, home.avi.getVisibility());
        idle(1100);
        assertEquals(View.GONE, home.loadingHolder.getVisibility());
        assertEquals(View.GONE, home.avi.getVisibility());
    }

    @Test
    public void pausedCountdownGoesOnWithTheTimeLeftAfterResume() throws Exception {
        ActivityController<Home> controller = Launcher.launch(false);
        // 1 s passes, then 5 s while paused, and after resume 2.6 s more is enough: 1 + 2.6 = 3.6
        // s, so the paused time doesn't count against the loading time.
        idle(1000);
        controller.pause();
        idle(5000);
        assertEquals(View.VISIBLE, controller.get().loadingHolder.getVisibility());
        controller.resume();
        idle(2600);
        assertEquals(View.GONE, controller.get().loadingHolder.getVisibility());
    }

    @Test
    public void startInterstitialHoldsTheOverlayUntilClosedEvenAcrossPauseAndResume() throws Exception {
        ActivityController<Home> controller = Launcher.launch(true);
        Home home = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        // Five seconds is past the offline loading time, yet the overlay must stay until the
        // interstitial's close is clicked, even across the pause and resume above.
        idle(5000);
        assertEquals(View.VISIBLE, home.loadingHolder.getVisibility());
        assertFalse(closeInterstitial().isShowing());
        assertEquals(View.GONE, home.loadingHolder.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void optionsMenuIsInflated() throws Exception {
        Home home = Launcher.launch(false).get();
        assertTrue(home.onCreateOptionsMenu(new PopupMenu(home, home.findViewById(R.id.button_camera)).getMenu()));
    }

    @Test
    public void moreAppsOpensThePromoWall() throws Exception {
        Home home = Launcher.launch(false).get();
        home.findViewById(R.id.button_more_apps).performClick();
        assertEquals(PromoWall.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineHomeShowsBannerAndNativeAdWithTextsCut() throws Exception {
        Home home = Launcher.launch(true).get();
        assertEquals(1, home.<ViewGroup>findViewById(R.id.adsdkContent).getChildCount());
        TextView title = home.findViewById(R.id.main_native_title);
        TextView callToAction = home.findViewById(R.id.main_native_cta_text);
        // The title is cut to its first 27 characters and the call to action to 22, each followed
        // by "...", so both ad texts must be longer than that.
        assertEquals(home.nativeAd.getAdTitle().substring(0, 27) + "...", title.getText().toString());
        assertEquals(home.nativeAd.getAdCallToAction().substring(0, 22) + "...", callToAction.getText().toString());
        assertTrue(home.findViewById(R.id.main_native_click).hasOnClickListeners());
        assertEquals(1, home.<ViewGroup>findViewById(R.id.choise_holder).getChildCount());
    }

    @Test
    public void backShowsTheExitInterstitialOnlineAndFinishesWhenItCloses() throws Exception {
        Home home = Launcher.launch(true).get();
        // Closes the start interstitial first, so the latest dialog afterwards is the one that
        // back opens.
        closeInterstitial();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        closeInterstitial();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineFinishesAtOnce() throws Exception {
        Home home = Launcher.launch(false).get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
