/*
 * Manages three banner AdViews, the primary, secondary and tertiary slots, and one RelativeLayout
 * that shows a loaded banner over the game view. createSlot builds each slot's AdView with a
 * BannerListener, and loadSlot starts a request only when the checks on the other slots allow it.
 * showBanner detaches the current banner, then attaches the first ready slot, trying tertiary,
 * secondary, primary, or starts a load. The listener's callbacks set each slot's loaded flag and,
 * after a failure, chain loads from tertiary to secondary to primary. showBanner dereferences all
 * three slots, so they must be assigned before it is called.
 */
package app.ads;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import game.BitmapUtils;
import game.GameController;

public class BannerController {

    /**
     * All three start null and are assigned from outside through createSlot.
     */
    public BannerSlot primarySlot;
    public BannerSlot secondarySlot;
    public BannerSlot tertiarySlot;

    /**
     * Created lazily by attachSlot; reloadContainer empties it and takes it off the board but
     * keeps the object for reuse.
     */
    public RelativeLayout container;

    public final AdsManager manager;
    public final GameController host;

    public BannerController(GameController host, AdsManager manager) {
        this.host = host;
        this.manager = manager;

        this.primarySlot = null;
        this.secondarySlot = null;
        this.tertiarySlot = null;
    }

    /**
     * Detaches the banner without requesting a new one, then destroys each existing slot's view;
     * the slots still reference their destroyed views afterwards.
     */
    public void destroyAll() {
        this.reloadContainer(false);

        if (this.primarySlot != null) {
            this.primarySlot.destroy();
        }
        if (this.secondarySlot != null) {
            this.secondarySlot.destroy();
        }
        if (this.tertiarySlot != null) {
            this.tertiarySlot.destroy();
        }
    }

    /**
     * The finally block removes the container from the board even if emptying it throws; passing
     * true also starts a load on the tertiary slot.
     */
    public synchronized void reloadContainer(boolean request) {
        if (this.container != null) {
            try {
                this.container.removeAllViews();
            } catch (Exception ignored) {
            } finally {
                this.host.removeBoardView(this.container);
            }
        }
        if (request) {
            this.loadSlot(this.tertiarySlot);
        }
    }

    /**
     * Always returns a slot, but its view stays null when the unit id resolves empty or the AdView
     * setup throws; isLoading then reports false and loadSlot never sends it a request.
     */
    public final synchronized BannerSlot createSlot(int unitKey, int slotType, AdSize size) {
        BannerSlot slot = new BannerSlot(unitKey, slotType);

        try {
            String id = slot.resolveAdUnitId();

            if (id != null && !id.equals("")) {
                AdView view = new AdView(this.host.activity);
                view.setAdUnitId(id);
                view.setAdSize(size);

                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.alignWithParent = true;
                params.addRule(RelativeLayout.ALIGN_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                view.setLayoutParams(params);

                // slotType must be 1 to 3 for the listener to track this slot's loaded state.
                view.setAdListener(new BannerListener(this, slotType));
                slot.view = view;
            }
        } catch (Exception ignored) {
        }

        return slot;
    }

    /**
     * A request goes out only if online and the activity is not finishing, the tertiary slot is
     * idle, and, for any other slot, the primary and secondary slots are idle as well. For
     * example, while the tertiary slot holds a loaded ad, every call returns here.
     */
    public synchronized void loadSlot(BannerSlot slot) {
        try {
            if (!this.manager.isOnline() || this.host.activity.isFinishing()) {
                return;
            }

            // An exception in this block, such as an unassigned slot, is swallowed, and the method
            // continues to the checks below.
            if (this.tertiarySlot.isLoading()) {
                return;
            }

            // A tertiary request skips the other two slots, so a primary or secondary banner that
            // is loaded or loading never blocks it.
            if (slot.slotType != 3) {
                if (this.secondarySlot.isLoading() || this.primarySlot.isLoading()) {
                    return;
                }
            }

            if (!HttpURLConnection.getFollowRedirects()) {
                HttpURLConnection.setFollowRedirects(true);
            }
        } catch (Exception ignored) {
        }

        // Checked outside the try, so a slot already loading or holding an ad is not asked again
        // even when the guard block above threw.
        if (slot.isLoading()) {
            return;
        }

        AdRequest adRequest = this.manager.buildAdRequest();
        if (adRequest != null && slot.view != null) {
            try {
                slot.view.loadAd(adRequest);
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }
    }

    /**
     * Returns true only when attachSlot accepted one of the slots; the banner already on screen is
     * always detached first.
     */
    public boolean showBanner() {
        this.reloadContainer(false);

        if (!this.manager.isOnline() || this.host.activity.isFinishing()) {
            return false;
        }

        boolean result = false;

        // nothing loading or loaded yet: start loading
        if ((!this.primarySlot.isLoading() && !this.secondarySlot.isLoading() && !this.tertiarySlot.isLoading())) {
            this.loadSlot(this.tertiarySlot);
        } else {
            // At least one slot is busy: the tertiary slot is preferred, and if it isn't ready a
            // tertiary load is requested and the secondary, then primary slot are tried.
            result = this.attachSlot(this.tertiarySlot);
            if (!result) {
                this.loadSlot(this.tertiarySlot);
                result = this.attachSlot(this.secondarySlot); // try second banner
                if (!result) {
                    result = this.attachSlot(this.primarySlot); // try first banner
                    if (!result) {
                        // Checks the tertiary slot once more after the load request, in case its
                        // loaded flag was set in between.
                        result = this.attachSlot(this.tertiarySlot);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Requires the slot's loaded flag, which only onAdLoaded sets. Returns true once the checks
     * pass, even if adding the views then throws.
     */
    public final boolean attachSlot(BannerSlot slot) {
        if (!this.manager.isOnline() || this.host.activity.isFinishing() || slot == null || !slot.loaded.get()) {
            return false;
        }

        // Made once, with the same top-aligned, horizontally centered wrap-content parameters used
        // for each AdView.
        if (this.container == null) {
            this.container = new RelativeLayout(this.host.activity);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.alignWithParent = true;
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.container.setLayoutParams(params);
        }

        try {
            if (!this.host.activity.isFinishing()) {
                this.container.addView(slot.view);
                RelativeLayout container = this.container;
                if (this.host.gameView != null && container != null && !this.host.activity.isFinishing()) {
                    // The container is added while holding the game view's lock, so this add is
                    // serialized with other code that locks the same view.
                    synchronized (this.host.gameView) {
                        this.host.gameView.addView(container);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * loaded means "loaded and ready": onAdLoaded sets it, and a failure or close clears it.
     */
    public class BannerSlot {

        public String adUnitId;
        public final int unitKey;
        public AdView view;
        public final int slotType;
        public final AtomicBoolean loaded;

        /**
         * adUnitId is set to an empty string before resolveAdUnitId runs, because that method
         * calls equals on it and would fail on null.
         */
        public BannerSlot(int unitKey, int slotType) {
            super();

            this.adUnitId = "";
            this.unitKey = unitKey;
            this.adUnitId = this.resolveAdUnitId();
            this.slotType = slotType;
            this.loaded = new AtomicBoolean(false);
            this.view = null;
        }

        public void destroy() {
            BaseAdView view = this.view;
            if (view != null) {
                view.destroy();
            }
        }

        /**
         * Looks up the id only while the cached value is empty; a non-empty result is kept, and an
         * empty lookup is repeated on the next call.
         */
        public String resolveAdUnitId() {
            if (this.adUnitId.equals("")) {
                this.adUnitId = BitmapUtils.getStringResource(this.unitKey, "");
            }
            return this.adUnitId;
        }

        /**
         * Counts a slot as busy while a request is in flight or while it holds a loaded ad; a slot
         * with no view is never busy.
         */
        public boolean isLoading() {
            return this.view != null && (this.view.isLoading() || this.loaded.get());
        }

        public void pause() {
            if (this.view != null) {
                this.view.pause();
            }
        }

        public void resume() {
            if (this.view != null) {
                this.view.resume();
            }
        }
    }
}
