// Stand-in for the Google Mobile Ads SDK's AdError (not served by the registries).
package com.google.android.gms.ads;

/**
 * No getMessage, unlike the SDK's AdError.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
