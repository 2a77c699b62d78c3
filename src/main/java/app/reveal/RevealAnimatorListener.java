/*
 * Forwards an animator's start and end events to a CircularRevealView, so that a view such as
 * CircularRevealFrameLayout knows while a reveal is running.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {

    public final CircularRevealView revealView;

    public RevealAnimatorListener(CircularRevealView circularRevealView) {
        this.revealView = circularRevealView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // The framework calls onAnimationEnd after a cancel as well, so the view's flag is cleared
        // either way.
        this.revealView.onRevealAnimationEnd();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        this.revealView.onRevealAnimationStart();
    }
}
