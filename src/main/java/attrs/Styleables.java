package attrs;

import rc4812.android.bubbleLines.R;

/**
 * Attribute sets read with StyledAttributes; each index is the attribute's place in its array.
 */
public final class Styleables {
    /** 0 = buttonTint, 1 = useMaterialThemeColors. */
    public static final int[] materialCheckBox = {R.attr.buttonTint, R.attr.useMaterialThemeColors};
}
