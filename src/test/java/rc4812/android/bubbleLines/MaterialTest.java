/*
 * Exercises the Material widget helpers the app builds on, each through its public calls on a
 * Robolectric activity: check box tinting, the button's layered background, the chip's outline and
 * the circular reveal. Each test builds its own activity with activity(), so no state passes
 * between tests. The assertions check which drawable, colour or value each call produces, not
 * anything drawn on screen.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chip.ChipOutlineProvider;
import app.reveal.CircularRevealAnimator;
import app.reveal.CircularRevealFrameLayout;
import app.reveal.CircularRevealView;
import app.reveal.RevealAnimatorListener;
import app.ui.MaterialCheckBox;
import button.MaterialButtonHelper;
import shape.ShapeModel;
import shape.ShapedDrawable;

/** The library pieces as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    /**
     * Views the tests construct afterwards with this activity resolve their attributes against
     * R.style.TranslucentTheme, which is set only after setup() has run.
     */
    static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.TranslucentTheme);
        return activity;
    }

    @Test
    public void checkBoxTakesItsTintFromAttributesOrTheTheme() {
        Activity activity = activity();
        // An explicit buttonTint of #FF0000 must take precedence, so the tint list's default
        // colour is exactly Color.RED.
        AttributeSet tinted = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#FF0000").build();
        MaterialCheckBox given = new MaterialCheckBox(activity, tinted);
        activity.setContentView(given);
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(given).getDefaultColor());

        MaterialCheckBox themed = new MaterialCheckBox(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build());
        activity.setContentView(themed);
        // Each state set is matched against the themed tint list; the leading minus in off is the
        // Android convention for a state that must be absent, here a disabled box.
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] unchecked = {android.R.attr.state_enabled};
        int[] off = {-android.R.attr.state_enabled};
        // The unchecked and disabled colours are fixed greys, while the checked colour comes from
        // the theme, so for it only a non-zero value is required.
        assertEquals(Color.argb(255, 117, 117, 117),
                CompoundButtonCompat.getButtonTintList(themed).getColorForState(unchecked, 0));
        assertEquals(Color.argb(255, 158, 158, 158),
                CompoundButtonCompat.getButtonTintList(themed).getColorForState(off, 0));
        assertEquals(4, MaterialCheckBox.CHECKED_STATES.length);
        assertTrue(CompoundButtonCompat.getButtonTintList(themed).getColorForState(checked, 0) != 0);
        // Turning theme colours off clears the tint list entirely rather than falling back to any
        // attribute.
        themed.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(themed));
    }

    @Test
    public void buttonBackgroundIsARippleOverInsetStrokeAndFill() {
        MaterialButton button = new MaterialButton(activity());
        // The helper wraps the button and an 8-unit ShapeModel; its fields are set before
        // createBackground() builds the layers, and later field changes reach the drawables only
        // through setShapeAppearance, updateStrokeStyle or updatePadding.
        MaterialButtonHelper helper = new MaterialButtonHelper(button, new ShapeModel(8));
        helper.strokeWidth = 3;
        helper.insetTop = 6;
        helper.createBackground();
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        assertSame(helper.background, ripple);
        // Layer 0 of the ripple is the content, an InsetDrawable around a two-layer LayerDrawable
        // with the stroke under the fill; layer 1 is the helper's ripple mask.
        InsetDrawable inset = (InsetDrawable) ripple.getDrawable(0);
        assertSame(helper.rippleMask, ripple.getDrawable(1));
        LayerDrawable layers = (LayerDrawable) inset.getDrawable();
        assertSame(helper.getStrokeLayer(), layers.getDrawable(0));
        assertSame(helper.getBackgroundLayer(), layers.getDrawable(1));
        // The fill layer carries the stroke width as well, 3 here.
        assertEquals(3f, helper.getBackgroundLayer().state.strokeWidth, 0f);

        ShapeModel round = new ShapeModel(20);
        // One setShapeAppearance call must reach both the fill layer and the ripple layer, as the
        // same instance.
        helper.setShapeAppearance(round);
        assertSame(round, helper.getBackgroundLayer().state.shapeModel);
        assertSame(round, ((ShapedDrawable) helper.getRippleLayer()).state.shapeModel);

        helper.strokeWidth = 5;
        helper.updateStrokeStyle();
        assertEquals(5f, helper.getStrokeLayer().state.strokeWidth, 0f);

        // updatePadding(10, 0) replaces the top inset of 6 with 10, so the button's top padding
        // grows by the 4-pixel difference and the inset content reports 10 as its own top padding.
        int top = button.getPaddingTop();
        helper.updatePadding(10, 0);
        assertEquals(top + 4, button.getPaddingTop());
        Rect padding = new Rect();
        ((LayerDrawable) button.getBackground()).getDrawable(0).getPadding(padding);
        assertEquals(10, padding.top);
    }

    @Test
    public void chipOutlineComesFromItsDrawable() {
        // The chips are built under a MaterialComponents theme wrapped over the activity.
        Context themed = new ContextThemeWrapper(activity(), R.style.Theme_MaterialComponents_Light);
        // Overriding getChipDrawable to return null covers a chip that has no drawable.
        Chip bare = new Chip(themed) {
            @Override
            public Drawable getChipDrawable() {
                return null;
            }
        };
        Outline outline = new Outline();
        // Alpha is primed to 1 so the provider setting it to 0 for a chip without a drawable is
        // observable.
        outline.setAlpha(1f);
        new ChipOutlineProvider(bare).getOutline(bare, outline);
        assertEquals(0f, outline.getAlpha(), 0f);

        Chip chip = new Chip(themed);
        chip.setChipCornerRadius(12);
        // Bounds give the drawable a 100×40 area; the outline must take the chip's corner radius
        // of 12 and stay fully opaque.
        chip.getChipDrawable().setBounds(0, 0, 100, 40);
        outline = new Outline();
        outline.setAlpha(1f);
        new ChipOutlineProvider(chip).getOutline(chip, outline);
        assertEquals(12f, outline.getRadius(), 0f);
        assertEquals(1f, outline.getAlpha(), 0f);
    }

    @Test
    public void revealAnimatesToTheEndRadiusAndTellsTheView() {
        Activity activity = activity();
        CircularRevealFrameLayout view = new CircularRevealFrameLayout(activity);
        activity.setContentView(view);
        view.setCircularRevealScrimColor(Color.BLUE);
        assertEquals(Color.BLUE, view.getCircularRevealScrimColor());
        // The reveal starts as a zero-radius circle at (50, 50), the same centre the animator is
        // given.
        view.setRevealInfo(new CircularRevealView.RevealInfo(50, 50, 0));
        Animator animator = CircularRevealAnimator.createCircularRevealAnimator(view, 50, 50, 200);
        // The listener flips revealAnimating on the view: true once start() runs, false again
        // after the animation ends.
        animator.addListener(new RevealAnimatorListener(view));
        animator.start();
        assertTrue(view.revealAnimating);
        // Idling the main looper for one second runs the animation to its end, so the final radius
        // is the requested 200.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(200f, view.getRevealInfo().radius, 0.01f);
        assertTrue(!view.revealAnimating);
    }
}
