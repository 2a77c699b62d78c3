// Stand-in for the Google Mobile Ads SDK's AdSize (not served by the registries): sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize INVALID = new AdSize(0, 0);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked: 50 dp high on phones, 90 dp from 728 dp wide. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height here follows the width alone, unlike the SDK, which also weighs the screen.
        return width <= 0 ? INVALID : new AdSize(width, width >= 728 ? 90 : 50);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
