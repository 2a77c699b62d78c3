/*
 * Shows the game's help text in a scrolling view placed over the board area of the parent dialog,
 * after adding a close button. The text comes from a string resource with an English fallback, is
 * sized from the board height, and is right-aligned for Arabic. onCreateView also tries to restyle
 * the vertical scrollbar thumb through reflection. onDestroyView clears the text and the scroll
 * contents before the parent tears the view down.
 */
package app.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import game.BitmapUtils;

import rc4812.android.bubbleLines.R;

public class HelpDialog extends BoardDialog {

    public AppCompatTextView helpText;
    public ScrollView scrollView;

    public HelpDialog() {
        super("DialogAyuda");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        addButton("close", "DialogAyuda"); // close button

        int width = boardWidthPx();
        int height = boardHeightPx();

        // The font is 11% of the board height, so a 600-pixel board gives 66-pixel text and a
        // 132-pixel fading edge.
        float textSize = 0.11f * height;

        scrollView = new ScrollView(game.activity);
        scrollView.setLayoutParams(boardLayoutParams());
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength((int) (2.0f * textSize));
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Reaches into View's private scroll cache to find the scrollbar drawable and set its
        // vertical thumb to a blue rectangle 8 pixels wide. These members are not public API, so
        // any reflection failure is caught and printed, and the default thumb stays.
        try {
            // mScrollCache
            Field f = View.class.getDeclaredField("mScrollCache");
            f.setAccessible(true);
            // Returns View.ScrollabilityCache instance
            Object scrollabilityCache = f.get(scrollView);

            // scrollBar
            f = scrollabilityCache.getClass().getDeclaredField("scrollBar");
            f.setAccessible(true);
            Object scrollBarDrawable = f.get(scrollabilityCache);

            // setVerticalThumbDrawable
            Method verticalScrollBarSetter = scrollBarDrawable.getClass()
                    .getDeclaredMethod("setVerticalThumbDrawable",
                            Drawable.class);
            verticalScrollBarSetter.setAccessible(true);

            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            Paint paint = shape.getPaint();
            paint.setColor(Color.BLUE);
            shape.setIntrinsicWidth(8);

            verticalScrollBarSetter.invoke(scrollBarDrawable, shape);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sized to the board with FILL gravity; the ScrollView lets text longer than that height
        // scroll.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.FILL;
        helpText = new AppCompatTextView(game.activity);
        helpText.setBackgroundColor(Color.TRANSPARENT);
        helpText.setPadding(2, 0, 8, 0);
        helpText.setTextColor(Color.WHITE);
        // START | END is replaced with RIGHT below when the device language is Arabic.
        helpText.setGravity(Gravity.START | Gravity.END);
        // COMPLEX_UNIT_PX keeps the size in raw pixels, matching the height-based value above
        // instead of scaling it again as sp.
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helpText.setTypeface(BitmapUtils
                .loadTypeface("SANS_SERIF"));
        String s = BitmapUtils
                .getStringResource(
                        R.string.ayuda,
                        "The game is to get the highest score possible eliminating vertical, horizontal or diagonal lines of 5 or more balls of the same color, more balls more score.\nThe game ends when the board is filled with balls.\nThe lines can get them moving balls to empty cells.\nTo move a ball just enough to drag or click on it and then press the empty cell where you want to place it.\nWhen you move a ball and does not remove a line, three new balls will appear, and if you delete a line, no ball does not appear.\nThe three new balls that appear are among the buttons on the top.\n\nBoards available:\n7x7, 8x8 or 9x9\nMoves available:\n- By path: to move a ball must be open path between source and destination.\n- Free: balls can move to any empty cell.\n\nTo complicate the game you can select the loca ball is a ball that appears randomly on the board every 2 seconds.\nYou can play with crazy ball in 8x8 and 9x9 boards with free movement.\n\n Example Games - 2016");
        helpText.setText(s);

        Locale defaultLocale = Locale.getDefault();
        // Only language codes are compared, so any Arabic region matches.
        if (defaultLocale.getLanguage().equals(new Locale("ar").getLanguage())) {
            helpText.setGravity(Gravity.RIGHT);
        }

        scrollView.addView(helpText, lp);

        boardLayout.addView(scrollView);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (helpText != null) {
            // Nulling the field makes a repeated call skip this block; the same holds for
            // scrollView below.
            synchronized (helpText) {
                helpText.setText("");
                helpText = null;
            }
        }

        if (scrollView != null) {
            synchronized (scrollView) {
                // Detaches helpText from the scroll view before the parent dialog destroys its own
                // views.
                scrollView.removeAllViews();
                scrollView = null;
            }
        }

        super.onDestroyView();
    }

}
