/*
 * A FrameLayout that stores the state a circular reveal needs: the current reveal circle, a scrim
 * colour, an overlay drawable and whether a reveal animation is running. The setters for the
 * circle, scrim and overlay call invalidate() so the view redraws with the new value. The start
 * and end callbacks only flip the running flag, and draw() and isOpaque() defer to FrameLayout.
 */
package app.reveal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealView {

    @Override // app.reveal.CircularRevealView
    public void onRevealAnimationEnd() {
        // RevealAnimatorListener calls this when the animator ends, which also covers a cancelled
        // animation.
        revealAnimating = false;
    }

    @Override // app.reveal.CircularRevealView
    public void onRevealAnimationStart() {
        revealAnimating = true;
    }

    @Override // app.reveal.CircularRevealView
    @Nullable
    public CircularRevealView.RevealInfo getRevealInfo() {
        return revealInfo;
    }

    @Override // app.reveal.CircularRevealView
    public int getCircularRevealScrimColor() {
        return scrimColor;
    }

    @Override // app.reveal.CircularRevealView
    public void setCircularRevealScrimColor(@ColorInt int color) {
        scrimColor = color;
        invalidate();
    }

    @Override // app.reveal.CircularRevealView
    public void setRevealInfo(@Nullable CircularRevealView.RevealInfo revealInfo) {
        // CircularRevealAnimator reads this value for its start radius and throws on API 21 and up
        // if it is still null.
        this.revealInfo = revealInfo;
        invalidate();
    }

    @Override // android.view.View
    public boolean isOpaque() {
        return super.isOpaque();
    }

    @Override // android.view.View
    @SuppressLint({"MissingSuperCall"})
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
    }

    @Override // app.reveal.CircularRevealView
    public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
        overlayDrawable = drawable;
        invalidate();
    }

    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        return overlayDrawable;
    }

    /**
     * The current reveal circle; it stays null until setRevealInfo is called.
     */
    @Nullable
    public CircularRevealView.RevealInfo revealInfo;
    public int scrimColor;
    @Nullable
    public Drawable overlayDrawable;
    /**
     * True between onRevealAnimationStart and onRevealAnimationEnd, false before the first reveal.
     */
    public boolean revealAnimating;

    public CircularRevealFrameLayout(Context context) {
        super(context);
    }
}
