/*
 * Checkbox whose context is wrapped in a theme overlay before construction, then reads two styled
 * attributes: index 0 as an explicit button tint and index 1 as a flag for theme-derived colors.
 * When the flag is set and no tint exists at attach time, a four-state tint built from theme
 * colors is applied and cached.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import attrs.Styleables;

import color.ThemeColors;

import resources.ResourceColors;

import rc4812.android.bubbleLines.R;

import styling.StyledAttributes;

import theme.ThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * ColorStateList takes the first matching state set, and colors[0..3] in
     * getMaterialThemeColorsTintList follow this row order.
     */
    public static final int[][] CHECKED_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    @Nullable
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, @Nullable AttributeSet attributeSet) {
        // Wrapping before super lets the widget's default style apply to the context it inflates
        // with.
        super(ThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attributeSet, R.attr.checkboxStyle);

        Context themedContext = getContext();
        TypedArray attributes = StyledAttributes.obtain(themedContext, attributeSet, Styleables.materialCheckBox, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, ResourceColors.getColorStateList(themedContext, attributes, 0));
        }
        useMaterialThemeColors = attributes.getBoolean(1, false);
        // The TypedArray must be recycled only after both attributes are read.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per view; the cache is never reset here, so later theme changes do not reach
        // it.
        if (materialTintList == null) {
            int[][] states = CHECKED_STATES;
            int[] colors = new int[states.length];
            int colorActivated = ThemeColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = ThemeColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = ThemeColors.getColor(this, R.attr.colorOnSurface);
            // Each color blends colorSurface with a second theme color: enabled-checked with
            // colorControlActivated at 1.0, enabled-unchecked with colorOnSurface at 0.54, and
            // both disabled states with colorOnSurface at 0.38.
            colors[0] = ThemeColors.blend(colorSurface, colorActivated, 1.0f);
            colors[1] = ThemeColors.blend(colorSurface, colorOnSurface, 0.54f);
            colors[2] = ThemeColors.blend(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ThemeColors.blend(colorSurface, colorOnSurface, 0.38f);
            materialTintList = new ColorStateList(states, colors);
        }
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit tint from attribute index 0 takes precedence, since the theme tint is
        // applied only when none is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        useMaterialThemeColors = enabled;
        if (enabled) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Disabling sets the tint to null, which also removes any tint that came from
            // attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
