package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Slot type 1, 2 or 3 selects the primary, secondary or tertiary slot. Any other value makes
 * setLoaded do nothing.
 */
public class BannerListener extends AdListener {

    public final BannerController controller;
    public final int slotType;

    public BannerListener(BannerController controller, int slotType) {
        super();

        this.controller = controller;
        this.slotType = slotType;
    }

    public final void setLoaded(boolean loaded) {
        if (this.slotType == 1) {
            this.controller.primarySlot.loaded.set(loaded);
        } else if (this.slotType == 2) {
            this.controller.secondarySlot.loaded.set(loaded);
        } else if (this.slotType == 3) {
            this.controller.tertiarySlot.loaded.set(loaded);
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        this.setLoaded(false);
        this.controller.loadSlot(this.controller.tertiarySlot);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        this.setLoaded(false);

        // On a network error, don't fall back to another slot.
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            return;
        }

        // if bannerView failed attempting to load a new banner
        // then let's pick another
        if (this.slotType == 3) {
            // The order is tertiary, then secondary, then primary; a primary failure ends the
            // chain.
            this.controller.loadSlot(this.controller.secondarySlot);
        } else if (this.slotType == 2) {
            this.controller.loadSlot(this.controller.primarySlot);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // The flag stays true after a successful load, and attachSlot reads it as "ad ready to
        // show".
        this.setLoaded(true);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        this.controller.reloadContainer(false);
    }
}
