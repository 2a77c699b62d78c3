/*
 * Drives the ad flow through a launched activity, using taps and looper time. It checks banner
 * tiers and where the banner sits while a panel is open, the interstitial schedule across games
 * played, consent handed from the request to the interstitial controller, offline play, and
 * fallback from a failed tier to the next lower one. Each test starts from a fresh state set up by
 * AppTest and then reads the controllers' slots directly.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.BannerController;
import app.ads.BannerListener;
import app.ads.InterstitialController;

/** Banners, interstitials and consent through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    /**
     * Fetched on every call rather than cached, so a test always reads the current game's
     * controllers.
     */
    BannerController banners() {
        return game().adManager.bannerController;
    }

    InterstitialController interstitials() {
        return game().adManager.interstitialController;
    }

    @Test
    public void bannerShowsWhileAPanelIsOpenAndInterstitialAfterTheInterval() {
        launch();
        // After launch only the tertiary slot has loaded; the primary stays empty unless the
        // higher tiers fail.
        assertTrue("the highest tier loads first", banners().tertiarySlot.loaded.get());
        assertFalse(banners().primarySlot.loaded.get());
        // While help is open, the banner container hangs on the game view with the tertiary banner
        // inside it.
        tap(game().gameView.getPanelUpGUI().helpButton);
        assertSame(game().gameView, banners().container.getParent());
        assertSame(banners().container, banners().tertiarySlot.view.getParent());
        tap(((app.view.HelpDialog) game().dialog).boardButton);
        // Going back to the board detaches the container.
        settle();
        assertNull(banners().container.getParent());

        assertNotNull(interstitials().tertiarySlot.getAd());
        assertEquals(2, interstitials().showInterval);
        // One entry per tap of play. A round counts as shown only when the latest dialog exists
        // and is still showing.
        boolean[] adShown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            tap(game().gameView.controlPanel.playButton);
            settle();
            Dialog ad = ShadowDialog.getLatestDialog();
            adShown[i] = ad != null && ad.isShowing();
            if (adShown[i]) {
                // Tapping the ad's window closes it, so the next round starts with no dialog in
                // front.
                tap(ad.getWindow().getDecorView());
                assertFalse("a tap closes the ad", ad.isShowing());
            }
        }
        // shown at the first game, then loaded until the interval has passed, shown again at the fourth
        assertEquals("[true, false, false, true]", java.util.Arrays.toString(adShown));
        assertNotNull("a closed ad is replaced", interstitials().primarySlot.getAd());
    }

    @Test
    public void consentIsRequestedOnAFreshStartAndLetsAdsBeRequested() {
        MainActivity activity = launch();
        ConsentInformation consent = activity.consentHelper.consentInformation;
        // Reads the last consent request made at launch to check the settings the app put into it.
        assertEquals(1, consent.lastRequest.debugSettings.debugGeography);
        assertTrue(consent.lastRequest.tagForUnderAgeOfConsent);
        assertTrue(consent.lastRequest.debugSettings.testDeviceIds.isEmpty());
        // The success listener hands the very same ConsentInformation object to the interstitials,
        // and that object permits ad requests.
        assertSame(consent, interstitials().consent);
        assertTrue(interstitials().consent.canRequestAds());

        // After recreation the new activity has no consentHelper, so consent is requested on a
        // fresh start but not when the activity is recreated.
        controller.recreate();
        draw();
        assertNull(controller.get().consentHelper);
    }

    @Test
    public void offlineNoConsentIsAskedAndTheGameGoesOn() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        // Offline no consent request is made, so consentInformation stays null. The interstitials
        // still hold a consent object, but it refuses ads.
        assertNull(activity.consentHelper.consentInformation);
        assertFalse(interstitials().consent.canRequestAds());
        tap(game().gameView.controlPanel.playButton);
        settle();
        // Play still works offline and leaves five balls on the board, as a new game has.
        assertEquals(5, balls());
    }

    @Test
    public void failedLoadsFallBackToTheLowerTiersUnlessTheNetworkFailed() {
        launch();
        // The loaded flag is cleared first, so a later true can only come from a new load.
        banners().tertiarySlot.loaded.set(false);
        // When tier 3 fails with a network error, nothing falls back to tier 2.
        new BannerListener(banners(), 3).onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, ""));
        draw();
        assertFalse(banners().secondarySlot.loaded.get());
        // A no-fill failure falls back to the secondary slot, and a no-fill on the secondary falls
        // back to the primary.
        new BannerListener(banners(), 3).onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, ""));
        draw();
        assertTrue(banners().secondarySlot.loaded.get());
        banners().secondarySlot.loaded.set(false);
        new BannerListener(banners(), 2).onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, ""));
        draw();
        assertTrue(banners().primarySlot.loaded.get());

        InterstitialController ads = interstitials();
        // The tertiary slot is rebuilt with 0 as its first argument. Loading it fails, and the
        // fallback fills the secondary slot.
        ads.tertiarySlot.ad.set(null);
        ads.tertiarySlot = ads.new InterstitialSlot(0, 3);
        ads.loadInterstitial(ads.tertiarySlot);
        draw();
        assertNull("an empty ad unit id fails", ads.tertiarySlot.getAd());
        assertNotNull(ads.secondarySlot.getAd());
        // The secondary slot is rebuilt the same way and the load starts again from the tertiary
        // slot, so the chain passes through two failures before it reaches the primary.
        ads.secondarySlot = ads.new InterstitialSlot(0, 2);
        ads.loadInterstitial(ads.tertiarySlot);
        draw();
        assertNotNull("secondary falls back to primary, not to tertiary again", ads.primarySlot.getAd());
    }
}
