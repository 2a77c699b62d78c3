/*
 * Uses several view helpers the way calling code would and prints what each produced: the check
 * box tint in four states, the layers of a button background, a chip's outline, and a circular
 * reveal's radius before and after its animation. It runs under Robolectric as a test, and main
 * runs the same class through JUnitCore so it can also be started as a program, exiting 0 on
 * success and 1 otherwise. Nothing is asserted; a failure shows up only as an exception.
 */
package rc4812.android.bubbleLines;

import android.animation.Animator;
import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.graphics.Outline;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.chip.ChipOutlineProvider;
import app.reveal.CircularRevealAnimator;
import app.reveal.CircularRevealFrameLayout;
import app.reveal.CircularRevealView;
import app.reveal.RevealAnimatorListener;
import app.ui.MaterialCheckBox;
import button.MaterialButtonHelper;
import shape.ShapeModel;

/** The library pieces used as a caller would; prints what each gave. */
@RunWith(RobolectricTestRunner.class)
public class MaterialExample {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(MaterialExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void example() {
        Activity activity = MaterialTest.activity();
        MaterialCheckBox box = new MaterialCheckBox(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build());
        activity.setContentView(box);
        int[] colors = new int[4];
        for (int i = 0; i < 4; i++)
            colors[i] = CompoundButtonCompat.getButtonTintList(box).getColorForState(MaterialCheckBox.CHECKED_STATES[i], 0);
        System.out.printf("Check box tint (checked, unchecked, disabled checked, disabled unchecked): #%08X #%08X #%08X #%08X%n",
                colors[0], colors[1], colors[2], colors[3]);

        MaterialButton button = new MaterialButton(activity);
        // Corner size is 8 px. Stroke width 2 and the 6 px top and bottom insets are set on the
        // helper before createBackground, which reads them.
        MaterialButtonHelper helper = new MaterialButtonHelper(button, new ShapeModel(8));
        helper.strokeWidth = 2;
        helper.insetTop = helper.insetBottom = 6;
        helper.createBackground();
        // These casts follow the background's structure: a RippleDrawable whose first layer is an
        // InsetDrawable around a two-layer LayerDrawable, and whose second layer is the mask. Any
        // other structure throws ClassCastException here.
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        LayerDrawable layers = (LayerDrawable) ((InsetDrawable) ripple.getDrawable(0)).getDrawable();
        android.graphics.Rect insets = new android.graphics.Rect();
        // An InsetDrawable reports its insets as padding, so this reads back the insets that were
        // applied.
        ripple.getDrawable(0).getPadding(insets);
        System.out.println("Button background: " + ripple.getClass().getSimpleName() + " [" + ripple.getDrawable(0).getClass().getSimpleName()
                + " [" + layers.getDrawable(0).getClass().getSimpleName() + " stroke, " + layers.getDrawable(1).getClass().getSimpleName()
                + " fill], mask " + ripple.getDrawable(1).getClass().getSimpleName() + "], insets top " + insets.top + " bottom " + insets.bottom);

        // The chip is built in a context wrapped with a MaterialComponents theme.
        Chip chip = new Chip(new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light));
        chip.setChipCornerRadius(16);
        // Bounds are set on the chip drawable directly, because the chip is never laid out.
        chip.getChipDrawable().setBounds(0, 0, 120, 32);
        Outline outline = new Outline();
        // Alpha is set to 1 beforehand, so the printed alpha shows what the provider wrote over
        // it.
        outline.setAlpha(1f);
        new ChipOutlineProvider(chip).getOutline(chip, outline);
        System.out.println("Chip outline radius " + outline.getRadius() + ", alpha " + outline.getAlpha());

        CircularRevealFrameLayout reveal = new CircularRevealFrameLayout(activity);
        activity.setContentView(reveal);
        // The reveal starts with radius 0 at (60, 60), and the animator grows it to 240 around the
        // same centre.
        reveal.setRevealInfo(new CircularRevealView.RevealInfo(60, 60, 0));
        Animator animator = CircularRevealAnimator.createCircularRevealAnimator(reveal, 60, 60, 240);
        animator.addListener(new RevealAnimatorListener(reveal));
        System.out.println("Reveal radius at start " + reveal.getRevealInfo().radius);
        animator.start();
        // One second of main-looper time is run so the animation completes before the end radius
        // is printed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Reveal radius at end " + reveal.getRevealInfo().radius);
    }
}
