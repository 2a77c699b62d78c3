/*
 * Guarantees a ripple a non-null colour list: a null input becomes a single transparent colour.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class RippleColors {
    /**
     * The ripple colours a RippleDrawable takes: none given is a transparent ripple.
     */
    public static ColorStateList convert(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
