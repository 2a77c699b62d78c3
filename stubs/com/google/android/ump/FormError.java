// Stand-in for the consent SDK's FormError (not served by the registries).
package com.google.android.ump;

/**
 * No getErrorCode or getMessage, unlike the SDK's FormError.
 */
public class FormError {
    public final int errorCode;
    public final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
