// Stand-in for the consent SDK's debug settings of a consent request (not served by the registries).
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its builder's debug geography and test device ids, sharing the builder's list, so ids
 * added afterwards also appear.
 */
public class ConsentDebugSettings {
    public final int debugGeography;
    public final List<String> testDeviceIds;

    public ConsentDebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        testDeviceIds = builder.testDeviceIds;
    }

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public final Context context;
        public final List<String> testDeviceIds = new ArrayList<>();
        public int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
