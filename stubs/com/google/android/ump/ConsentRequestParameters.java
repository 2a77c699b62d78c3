// Stand-in for the consent SDK's consent request parameters (not served by the registries).
package com.google.android.ump;

/**
 * Copies its builder's under-age flag and debug settings into public fields; unset ones stay false
 * and null.
 */
public class ConsentRequestParameters {
    public final boolean tagForUnderAgeOfConsent;
    public final ConsentDebugSettings debugSettings;

    public ConsentRequestParameters(Builder builder) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        debugSettings = builder.debugSettings;
    }

    public static class Builder {
        public boolean tagForUnderAgeOfConsent;
        public ConsentDebugSettings debugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
