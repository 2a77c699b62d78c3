// Stand-in for Material's chip drawable: a rounded rectangle whose outline is its shape.
package com.google.android.material.chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class a_2 extends Drawable {
    public final float cornerRadius;

    public a_2(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(getBounds(), cornerRadius);
        outline.setAlpha(1f);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
