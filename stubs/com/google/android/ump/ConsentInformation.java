// Stand-in for the consent SDK's ConsentInformation (not served by the registries): no network.
// An update records the request and answers on the main looper: consent is required in the
// (debug) EEA unless the user is tagged under the age of consent, else it is not required.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_NOT_REQUIRED = 1;
    public static final int STATUS_REQUIRED = 2;

    public int consentStatus = STATUS_UNKNOWN;
    public ConsentRequestParameters lastRequest;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        lastRequest = parameters;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                failure.onConsentInfoUpdateFailure(new FormError(1, "Activity is finishing"));
                return;
            }
            // Debug geography counts here for any device; the SDK applies it only to listed test
            // devices.
            boolean eea = parameters.debugSettings != null
                    && parameters.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            consentStatus = eea && !parameters.tagForUnderAgeOfConsent ? STATUS_REQUIRED : STATUS_NOT_REQUIRED;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        // The SDK also allows ads once consent is obtained, a status this stub lacks.
        return consentStatus == STATUS_NOT_REQUIRED;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
