/*
 * Loads interstitial ads into three slots, each resolving its ad unit id from a string resource,
 * and holds the show state (canShow, showCounter, showInterval) and the consent information.
 * loadInterstitial stops if the primary slot holds an ad, or, for slots other than tertiary, if
 * the secondary or tertiary slot does, or if offline. A load failure other than a network error
 * falls back from tertiary to secondary to primary, and a success stores the ad in immersive mode
 * with an InterstitialCallback. The slot passed in must not be null; unassigned controller slots
 * only make the guard block fail silently.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import game.BitmapUtils;
import game.GameController;

public class InterstitialController {

    public InterstitialSlot primarySlot;
    public InterstitialSlot secondarySlot;
    public InterstitialSlot tertiarySlot;

    /**
     * Starts true; InterstitialCallback sets it false once an ad has shown.
     */
    public final AtomicBoolean canShow;
    public final AtomicInteger showCounter;

    public final AdsManager adsManager;

    public int showInterval;

    public final GameController host;

    /**
     * Asked before an interstitial is shown; a consent update replaces it.
     */
    public ConsentInformation consent;

    public InterstitialController(GameController host, AdsManager adsManager) {
        this.host = host;
        this.adsManager = adsManager;

        this.primarySlot = null;
        this.secondarySlot = null;
        this.tertiarySlot = null;

        this.canShow = new AtomicBoolean(true);
        this.showCounter = new AtomicInteger(0);
        this.showInterval = 3;
        // Read once from the user messaging platform at construction.
        this.consent = UserMessagingPlatform.getConsentInformation(host.activity);
    }

    public final synchronized void loadInterstitial(InterstitialSlot slot) {
        try {
            // Applies to every slot, so an ad held by the primary slot blocks all loads.
            if (this.primarySlot.getAd() != null) {
                return;
            }
            if (slot.slotType != 3) {
                if (this.secondarySlot.getAd() != null || this.tertiarySlot.getAd() != null) {
                    return;
                }
            }

            if (!this.adsManager.isOnline() || this.host.activity.isFinishing()) {
                return;
            }

            if (!HttpURLConnection.getFollowRedirects()) {
                HttpURLConnection.setFollowRedirects(true);
            }
        } catch (Exception ignored) {
        }

        // Outside the try, so a slot that already holds an ad is never reloaded, even when the
        // guard block threw.
        if (slot.getAd() != null) {
            return;
        }

        AdRequest adRequest = this.adsManager.buildAdRequest();
        if (adRequest == null) {
            return;
        }

        try {
            InterstitialAd.load(this.host.activity, slot.resolveAdUnitId(), adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    slot.ad.set(null);

                    // A network error ends the chain here and no other slot is tried.
                    if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        return;
                    }

                    // fall back to the next slot
                    if (slot.slotType == 3) {
                        // Example: tertiary fails with a non-network error, so the secondary slot
                        // is requested; if that fails too, the primary slot is, and a primary
                        // failure ends the chain.
                        loadInterstitial(secondarySlot);
                    } else if (slot.slotType == 2) {
                        loadInterstitial(primarySlot);
                    }
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    // The ad is stored first, and getAd reads it back to set immersive mode and
                    // the callback that empties the slot after a show.
                    slot.ad.set(ad);
                    slot.getAd().setImmersiveMode(true);

                    slot.getAd().setFullScreenContentCallback(new InterstitialCallback(slot, InterstitialController.this));

                }
            });
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    public class InterstitialSlot {

        /**
         * Null means the slot is empty; load callbacks set it, and InterstitialCallback clears it.
         */
        public final AtomicReference<InterstitialAd> ad;
        public final int unitKey;
        public String adUnitId;
        public final int slotType;

        /**
         * Same order as the banner slot: adUnitId must be non-empty-safe before resolveAdUnitId
         * compares it.
         */
        public InterstitialSlot(int unitKey, int slotType) {
            this.adUnitId = "";
            this.unitKey = unitKey;
            this.adUnitId = this.resolveAdUnitId();
            this.slotType = slotType;
            this.ad = new AtomicReference<>(null);
        }

        public String resolveAdUnitId() {
            if (this.adUnitId.equals("")) {
                this.adUnitId = BitmapUtils.getStringResource(this.unitKey, "");
            }
            return this.adUnitId;
        }

        public InterstitialAd getAd() {
            return this.ad.get();
        }
    }
}
