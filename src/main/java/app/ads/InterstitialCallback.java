/*
 * Full-screen callback attached to each loaded interstitial, keeping its slot and the controller's
 * show state current. After a dismissal or a failed show it empties the slot and requests a new ad
 * through the primary slot. When the ad shows, it empties the slot, clears canShow and sets
 * showCounter to 1.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialCallback extends FullScreenContentCallback {

    public final InterstitialController.InterstitialSlot slot;
    public final InterstitialController controller;

    public InterstitialCallback(InterstitialController.InterstitialSlot slot, InterstitialController controller) {
        super();
        this.slot = slot;
        this.controller = controller;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        // Emptied before the reload, because loadInterstitial returns early while the primary
        // slot, which may be this slot, still holds an ad.
        this.slot.ad.set(null);
        this.controller.loadInterstitial(this.controller.primarySlot);
    }


    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        this.slot.ad.set(null);
        this.controller.loadInterstitial(this.controller.primarySlot);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();

        // canShow and showCounter are set here, but nothing in this class resets them.
        this.slot.ad.set(null);
        this.controller.canShow.set(false);
        this.controller.showCounter.set(1);
    }
}
