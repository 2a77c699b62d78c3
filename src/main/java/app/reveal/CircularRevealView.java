/*
 * Lets an animator drive a view's circular reveal. RevealProperty reads and writes a view's
 * RevealInfo through the interface's getter and setter, and RevealEvaluator builds each in-between
 * RevealInfo by linear interpolation, so an ObjectAnimator given both moves centre and radius from
 * one value to another. Implementations also take start and end callbacks around an animation, and
 * carry a scrim colour and an overlay drawable alongside.
 */
package app.reveal;

import android.animation.TypeEvaluator;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A view whose circular reveal (centre and radius), scrim colour and overlay drawable an animator
 * can drive.
 */
public interface CircularRevealView {
    void onRevealAnimationStart();

    void onRevealAnimationEnd();

    @Nullable
    RevealInfo getRevealInfo();

    void setRevealInfo(@Nullable RevealInfo revealInfo);

    int getCircularRevealScrimColor();

    void setCircularRevealScrimColor(@ColorInt int color);

    void setCircularRevealOverlayDrawable(@Nullable Drawable drawable);

    /**
     * A mutable holder for a reveal circle, with public fields that can be changed after it is set
     * on a view. The evaluator never changes one; it always returns a new holder.
     */
    class RevealInfo {
        public float centerX;
        public float centerY;
        public float radius;

        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }
    }

    /** The view's reveal info as an animatable property. */
    class RevealProperty extends Property<CircularRevealView, RevealInfo> {
        /**
         * This is the only instance, since the constructor is private. get and set go straight to
         * the interface methods, so a null RevealInfo passes through unchanged.
         */
        public static final Property<CircularRevealView, RevealInfo> CIRCULAR_REVEAL = new RevealProperty();

        private RevealProperty() {
            super(RevealInfo.class, "circularReveal");
        }

        @Override
        public RevealInfo get(CircularRevealView view) {
            return view.getRevealInfo();
        }

        @Override
        public void set(CircularRevealView view, RevealInfo value) {
            view.setRevealInfo(value);
        }
    }

    /** Moves centre and radius in a straight line from one reveal info to another. */
    class RevealEvaluator implements TypeEvaluator<RevealInfo> {
        /**
         * The evaluator keeps no state, so one shared instance serves every animator.
         */
        public static final TypeEvaluator<RevealInfo> EVALUATOR = new RevealEvaluator();

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
            // Each field is start + (end - start) * fraction. From (60, 60, 0) to (60, 60, 240) at
            // fraction 0.25 this gives radius 60 with the centre fixed. A new object each frame
            // leaves start and end untouched, and a null start or end throws NullPointerException.
            return new RevealInfo(start.centerX + (end.centerX - start.centerX) * fraction,
                    start.centerY + (end.centerY - start.centerY) * fraction,
                    start.radius + (end.radius - start.radius) * fraction);
        }
    }
}
