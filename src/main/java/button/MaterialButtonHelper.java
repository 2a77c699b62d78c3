/*
 * Builds and keeps up the layered background of a MaterialButton: a back shape and a front shape,
 * covered by a ripple, all inset by the stored insets. On Lollipop or later, the stored background
 * is a RippleDrawable. Its layer 0 is an InsetDrawable around a two-layer LayerDrawable (back,
 * front), and rippleMask is its mask. Before Lollipop it is a three-layer LayerDrawable (back,
 * front, ripple), which is then wrapped in an inset. The accessors reach into this structure by
 * fixed indexes, so they return null until createBackground has run and they depend on that exact
 * layer order.
 */
package button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import color.ThemeColors;

import com.google.android.material.button.MaterialButton;

import ripple.CompatRippleDrawable;
import ripple.RippleColors;

import shape.ShapeModel;
import shape.ShapeModelHolder;
import shape.ShapedDrawable;

import rc4812.android.bubbleLines.R;

/**
 * Material Button Helper class
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MaterialButtonHelper {
    /**
     * Decides which of the two drawable structures createBackground builds and how getLayer walks
     * it.
     */
    public static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public final MaterialButton button;
    @NonNull
    public ShapeModel shapeAppearanceModel;
    public int strokeWidth;
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int cornerInset;
    @Nullable
    public ColorStateList strokeColor;
    @Nullable
    public ColorStateList rippleColor;
    @Nullable
    public PorterDuff.Mode tintMode;
    @Nullable
    public ColorStateList backgroundTintList;
    /**
     * When true, the back shape's stroke uses the theme's colorSurface instead of color 0.
     */
    public boolean hasSurfaceColor = false;
    public int elevation;
    /**
     * When true, updatePadding only adjusts padding and does not rebuild the background.
     */
    public boolean backgroundSet = false;
    @Nullable
    public Drawable rippleMask;
    /**
     * Root of the layered drawable, null until createBackground runs. On Lollipop it is the
     * RippleDrawable given to the button; before that it is the inner LayerDrawable, and the
     * InsetDrawable around it is what the button gets.
     */
    public LayerDrawable background;
    public boolean pendingUpdate = false;
    public boolean pendingFlag;

    public MaterialButtonHelper(MaterialButton button, @NonNull ShapeModel shapeAppearanceModel) {
        this.button = button;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    @Nullable
    public ShapeModelHolder getRippleLayer() {
        // A RippleDrawable with content and mask has two layers, so layer 1 is the mask. The
        // pre-Lollipop stack has three, so layer 2 is the compat ripple.
        if (this.background != null && this.background.getNumberOfLayers() > 1) {
            return this.background.getNumberOfLayers() > 2 ? (ShapeModelHolder) this.background.getDrawable(2) : (ShapeModelHolder) this.background.getDrawable(1);
        } else {
            return null;
        }
    }

    @Nullable
    public ShapedDrawable getBackgroundLayer() {
        return this.getLayer(false);
    }

    @Nullable
    public final ShapedDrawable getLayer(boolean forStroke) {
        if (this.background != null && this.background.getNumberOfLayers() > 0) {
            if (LOLLIPOP_OR_LATER) {
                // Unwraps the ripple's content, the InsetDrawable, to reach the back/front
                // LayerDrawable.
                LayerDrawable layerDrawable = (LayerDrawable) ((InsetDrawable) this.background.getDrawable(0)).getDrawable();
                // Index 0 is the back shape, returned for the stroke; index 1 is the front shape,
                // returned as the background layer.
                return (ShapedDrawable) layerDrawable.getDrawable(!forStroke ? 1 : 0);
            } else {
                return (ShapedDrawable) this.background.getDrawable(!forStroke ? 1 : 0);
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the {@link ShapedDrawable} that is used as the button's stroke.
     */
    @Nullable
    public final ShapedDrawable getStrokeLayer() {
        return this.getLayer(true);
    }

    /**
     * Updates the {@link ShapeModel} that is used to create the button's background
     * shape drawable and ripple drawable.
     */
    public void setShapeAppearance(@NonNull ShapeModel shapeAppearanceModel) {
        // The model is stored first so that a later createBackground builds with it. Existing
        // layers are updated in place rather than rebuilt.
        this.shapeAppearanceModel = shapeAppearanceModel;
        if (this.getBackgroundLayer() != null) {
            ShapedDrawable backgroundLayer = this.getBackgroundLayer();
            backgroundLayer.state.shapeModel = shapeAppearanceModel;
            backgroundLayer.invalidateSelf();
        }

        if (this.getStrokeLayer() != null) {
            ShapedDrawable strokeLayer = this.getStrokeLayer();
            strokeLayer.state.shapeModel = shapeAppearanceModel;
            strokeLayer.invalidateSelf();
        }

        if (this.getRippleLayer() != null) {
            this.getRippleLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Keeps the content at the same distance from the inset edge. For example, top padding 20 with
     * an old insetTop of 4 and a new top of 10 becomes 20 + 10 - 4 = 26.
     */
    public final void updatePadding(@Dimension int top, @Dimension int bottom) {
        int buttonPaddingStart = ViewCompat.getPaddingStart(this.button);
        int buttonPaddingTop = this.button.getPaddingTop();
        int buttonPaddingEnd = ViewCompat.getPaddingEnd(this.button);
        int buttonPaddingBottom = this.button.getPaddingBottom();
        int origInsetTop = this.insetTop;
        int origInsetBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // New insets only take effect through a fresh InsetDrawable, so the background is rebuilt
        // unless one was set from outside.
        if (!this.backgroundSet) {
            this.createBackground();
        }
        ViewCompat.setPaddingRelative(this.button, buttonPaddingStart, buttonPaddingTop + top - origInsetTop, buttonPaddingEnd, buttonPaddingBottom + bottom - origInsetBottom);
    }

    /**
     * Creates the background shapes and ripple drawable that will be used in the button.
     */
    public final void createBackground() {
        ShapedDrawable frontShape = new ShapedDrawable(this.shapeAppearanceModel);
        frontShape.initElevation(this.button.getContext());
        DrawableCompat.setTintList(frontShape, this.backgroundTintList);
        if (this.tintMode != null) {
            DrawableCompat.setTintMode(frontShape, this.tintMode);
        }

        frontShape.setStroke(this.strokeWidth, this.strokeColor);
        ShapedDrawable backShape = new ShapedDrawable(this.shapeAppearanceModel);
        // The back shape is tinted with 0 before the surface lookup, so only its stroke, not its
        // fill, can take colorSurface.
        int backgroundColor = 0;

        backShape.setTint(backgroundColor);
        if (this.hasSurfaceColor) {
            backgroundColor = ThemeColors.getColor(this.button, R.attr.colorSurface);
        }

        backShape.setStroke(this.strokeWidth, backgroundColor);
        Drawable insetBackgroundDrawable;
        if (LOLLIPOP_OR_LATER) {
            // An opaque white tint: only the mask's shape matters, so the ripple is clipped to the
            // button shape.
            DrawableCompat.setTint(this.rippleMask = new ShapedDrawable(this.shapeAppearanceModel), Color.WHITE);
            ColorStateList rippleColorStateList = RippleColors.convert(this.rippleColor);
            Drawable[] bgLayers = new Drawable[] { backShape, frontShape };
            LayerDrawable layerDrawable = new LayerDrawable(bgLayers);
            insetBackgroundDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
            // The mask limits the ripple to the button shape, and the inset content is drawn
            // beneath it.
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColorStateList, insetBackgroundDrawable, this.rippleMask);
            insetBackgroundDrawable = rippleDrawable;
            this.background = rippleDrawable;
        } else {
            // Before Lollipop, the compat ripple is tinted with the ripple colors and stacked as
            // the top layer.
            DrawableCompat.setTintList(this.rippleMask = new CompatRippleDrawable(this.shapeAppearanceModel), RippleColors.convert(this.rippleColor));
            Drawable[] ldLayers = new Drawable[] { backShape, frontShape, this.rippleMask };
            this.background = new LayerDrawable(ldLayers);
            insetBackgroundDrawable = new InsetDrawable(this.background, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }

        // Elevation is applied after the new background is in place, so that getBackgroundLayer
        // finds the fresh front shape.
        this.button.setInternalBackground(insetBackgroundDrawable);
        ShapedDrawable bckLayer = this.getBackgroundLayer();
        if (bckLayer != null) {
            bckLayer.setElevation(this.elevation);
        }
    }

    /**
     * Updates strokeWidth and strokeColor for background shape and stroke shape if exists.
     */
    public final void updateStrokeStyle() {
        // The front shape gets strokeColor and the back shape gets colorSurface or 0, both at
        // strokeWidth. Nothing changes if no background exists yet.
        ShapedDrawable backgroundDrawable = this.getBackgroundLayer();
        ShapedDrawable strokeDrawable = this.getStrokeLayer();
        if (backgroundDrawable != null) {
            backgroundDrawable.setStroke(this.strokeWidth, this.strokeColor);
            if (strokeDrawable != null) {
                int strokeColor = 0;
                if (this.hasSurfaceColor) {
                    strokeColor = ThemeColors.getColor(this.button, R.attr.colorSurface);
                }

                strokeDrawable.setStroke(this.strokeWidth, strokeColor);
            }
        }

    }
}
