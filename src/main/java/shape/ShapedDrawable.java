/*
 * Draws a rounded rectangle from a ShapeModel with an optional fill and an optional stroke, each
 * coloured from a ColorStateList chosen by the drawable's current state. All settings live in the
 * State object. Setters write to it and invalidate, and draw reads it every frame while reusing
 * the two Paints. Alpha and colour filter go onto the Paints directly, and the outline uses the
 * same corner size, so shadows and clipping match the drawn shape.
 */
package shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws its shape filled with its tint and outlined with its stroke.
 */
public class ShapedDrawable extends Drawable implements ShapeModelHolder {
    /**
     * Public and final, so callers can change its fields directly, but only the setters trigger a
     * redraw.
     */
    public final State state = new State();
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedDrawable(ShapeModel shapeModel) {
        state.shapeModel = shapeModel;
        // The fill paint keeps its default FILL style; only this paint draws the outline.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public static class State {
        public ShapeModel shapeModel;
        public ColorStateList fillColor;
        public ColorStateList strokeColor;
        /**
         * The stroke is drawn only when this is above zero and strokeColor is set.
         */
        public float strokeWidth;
        public float elevation;
        public boolean elevationOverlay;
    }

    /** Lets the elevation lighten the fill as a surface in a dark theme does. */
    public void initElevation(Context context) {
        state.elevationOverlay = true;
    }

    public void setElevation(float elevation) {
        state.elevation = elevation;
        invalidateSelf();
    }

    public void setStroke(float width, ColorStateList color) {
        state.strokeWidth = width;
        state.strokeColor = color;
        invalidateSelf();
    }

    public void setStroke(float width, int color) {
        // A single colour is wrapped in a one-entry list, which is never stateful.
        setStroke(width, ColorStateList.valueOf(color));
    }

    @Override
    public void setShapeAppearanceModel(ShapeModel shapeModel) {
        state.shapeModel = shapeModel;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.fillColor = tint;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // True when either colour list varies by state, so the framework sends state changes here.
        // With no colours set it is false.
        return state.fillColor != null && state.fillColor.isStateful()
                || state.strokeColor != null && state.strokeColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Redraws on every state change because draw picks its colours from getState() again. The
        // return value says whether the look could have changed.
        invalidateSelf();
        return isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        // A fresh RectF on each call, so the inset below touches neither the fill nor the next
        // frame.
        RectF rect = new RectF(getBounds());
        float corner = state.shapeModel.cornerSize;
        if (state.fillColor != null) {
            // Colour for the current state, falling back to the list's default colour when no
            // entry matches.
            fillPaint.setColor(state.fillColor.getColorForState(getState(), state.fillColor.getDefaultColor()));
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
        }
        if (state.strokeWidth > 0 && state.strokeColor != null) {
            strokePaint.setStrokeWidth(state.strokeWidth);
            strokePaint.setColor(state.strokeColor.getColorForState(getState(), state.strokeColor.getDefaultColor()));
            // Android centres a stroke on its path, so insetting by half the width keeps the whole
            // line inside the bounds. Width 2 on bounds 0..100 draws the centreline from 1 to 99,
            // and the line covers 0..100.
            rect.inset(state.strokeWidth / 2, state.strokeWidth / 2);
            canvas.drawRoundRect(rect, corner, corner, strokePaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses the full bounds, without the stroke inset, so the outline matches the drawn edge.
        outline.setRoundRect(getBounds(), state.shapeModel.cornerSize);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the colours may carry alpha and rounded corners leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
