// Stand-in for the consent SDK's entry point (not served by the registries): getConsentInformation
// gives the process's one ConsentInformation.
package com.google.android.ump;

import android.content.Context;

/**
 * Lacks the SDK's consent form methods, such as loadConsentForm.
 */
public class UserMessagingPlatform {
    public static ConsentInformation consentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }
}
