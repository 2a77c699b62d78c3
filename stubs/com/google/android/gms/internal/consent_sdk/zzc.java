// Stand-in for the consent SDK's entry point (not served by the registries): zza(context).zza()
// gives the process's one ConsentInformation.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import com.google.android.ump.ConsentInformation;

public class zzc {
    public static ConsentInformation consentInformation;

    public static zzc zza(Context context) {
        return new zzc();
    }

    public ConsentInformation zza() {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }
}
