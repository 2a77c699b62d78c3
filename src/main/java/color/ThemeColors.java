/*
 * Resolves a colour attribute in a view's theme, and composites a partly transparent overlay
 * colour onto a background colour.
 */
package color;

import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public final class ThemeColors {
    /**
     * The colour a theme attribute gives in the view's theme.
     */
    public static int getColor(View view, int attr) {
        TypedValue value = new TypedValue();
        // Passing true makes resolveAttribute follow references to the final value. An unset
        // attribute throws, naming the attribute, instead of falling back to a default.
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException(view.getResources().getResourceName(attr) + " is not set in the theme");
        }
        // A non-zero resourceId means the attribute points to a colour resource, which is then
        // loaded. Otherwise data holds the colour itself.
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }

    /**
     * The overlay colour at the given opacity laid over the background colour.
     */
    public static int blend(int background, int overlay, float alpha) {
        // Scales the overlay's own alpha: 255 at 0.5 gives 127.5, which rounds to 128.
        int overlayAlpha = Math.round(android.graphics.Color.alpha(overlay) * alpha);
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlay, overlayAlpha), background);
    }
}
