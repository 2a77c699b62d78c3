/*
 * Runs when the consent update succeeds and copies the helper's consentInformation into the
 * interstitial controller. If the ad manager or its interstitial controller does not exist yet,
 * the update is dropped and never retried.
 */
package consent;

import com.google.android.ump.ConsentInformation;

import app.ads.AdsManager;

/**
 * Hands the updated consent information to the interstitials, which ask it before showing an ad.
 */
public class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final ConsentHelper helper;

    public ConsentSuccessListener(ConsentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        AdsManager ads = helper.game.adManager;
        if (ads != null && ads.interstitialController != null) {
            ads.interstitialController.consent = helper.consentInformation;
        }
    }
}
