// Stand-in for the consent SDK's debug settings of a consent request (not served by the registries).
package privacy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DebugSettings {
    public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
    public static final int DEBUG_GEOGRAPHY_EEA = 1;

    public final int debugGeography;
    public final List<String> testDeviceIds;

    public DebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        testDeviceIds = builder.testDeviceIds;
    }

    public static class Builder {
        public final Context context;
        public final List<String> testDeviceIds = new ArrayList<>();
        public int debugGeography = DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
            this.context = context;
        }

        public DebugSettings build() {
            return new DebugSettings(this);
        }
    }
}
