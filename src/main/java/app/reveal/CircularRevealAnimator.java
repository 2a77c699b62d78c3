/*
 * Builds the animator for a circular reveal on a CircularRevealView. An ObjectAnimator moves the
 * view's reveal property toward the end circle, and on API 21 and up it is paired with the
 * platform clip animation. The view's RevealInfo must be set before the call, because its radius
 * is the start radius of the platform animation.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.NonNull;

public final class CircularRevealAnimator {

    @NonNull
    public static Animator createCircularRevealAnimator(@NonNull CircularRevealView circularRevealView, float centerX, float centerY, float endRadius) {
        // Given one target value, ObjectAnimator reads the start value from the property's current
        // value and interpolates the circle toward the given centre and endRadius.
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(circularRevealView, CircularRevealView.RevealProperty.CIRCULAR_REVEAL, CircularRevealView.RevealEvaluator.EVALUATOR, new CircularRevealView.RevealInfo(centerX, centerY, endRadius));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CircularRevealView.RevealInfo revealInfo = circularRevealView.getRevealInfo();
            if (revealInfo != null) {
                // The centre is cut to whole pixels, so 12.7 becomes 12; both animations play
                // together so the clip and the property reach endRadius at the same time.
                Animator circularRevealAnimator = ViewAnimationUtils.createCircularReveal((View) circularRevealView, (int) centerX, (int) centerY, revealInfo.radius, endRadius);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(revealAnimator, circularRevealAnimator);
                return animatorSet;
            }
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        // Below API 21 only the property animation runs.
        return revealAnimator;
    }
}
