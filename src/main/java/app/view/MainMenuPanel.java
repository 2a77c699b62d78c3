/*
 * Builds the start menu: play, settings and exit buttons sized from the bottom area of the screen
 * layout. Portrait lays the three side by side in one row, while landscape stacks play above a
 * nested row holding settings and exit. Each button is a square fitted to its slot, and play gets
 * different computeHitBounds arguments from the other two. The panel reads the GameController
 * singleton, so its activity and boardLayout must be ready first.
 */
package app.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import game.GameController;

import rc4812.android.bubbleLines.R;

public class MainMenuPanel extends LinearLayout {

    public ImageButton playButton, settingsButton, exitButton;

    public MainMenuPanel() {
        super(GameController.getInstance().activity);

        ScreenLayoutHelper.LayoutSpec boardLayout = GameController.getInstance().boardLayout;
        int[] panelSize = boardLayout.bottomSize.clone();

        LayoutParams params = new LayoutParams(panelSize[0], panelSize[1]);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);

        int[] size = { 312, 312 };
        int[] playId = { R.drawable.button_play_on, R.drawable.button_play_push, 0, 0};
        int[] settingsId = { R.drawable.button_settings_on, R.drawable.button_settings_push, 0, 0};
        int[] exitId = { R.drawable.button_exit_on, R.drawable.button_exit_push, 0, 0};

        if (boardLayout.isPortrait()) {
            setOrientation(HORIZONTAL);

            // Portrait uses three equal columns, and each button is a square of the smaller of
            // column width and panel height. For example, a 900x240 panel gives w=300 and m=240.
            int w = panelSize[0] / 3;
            int h = panelSize[1];
            int m = w > h ? h : w;

            // Each button sits centered in a full w by h column slot, so with w=300 and m=240
            // there are 30 pixels on each side.
            LayoutParams lp = new LayoutParams(w, h);
            lp.gravity = Gravity.CENTER;
            playButton = new ImageButton(m, m, playId, size, "button_play", "PanelPlay");
            playButton.computeHitBounds(25, 25);
            settingsButton = new ImageButton(m, m, settingsId, size, "button_settings", "PanelPlay");
            settingsButton.computeHitBounds(40, 40);
            exitButton = new ImageButton(m, m, exitId, size, "button_exit", "PanelPlay");
            exitButton.computeHitBounds(40, 40);
            // Views are added in exit, play, settings order, so play takes the middle column.
            addView(exitButton, lp);
            addView(playButton, lp);
            addView(settingsButton, lp);
        } else {
            // Landscape gives play the top half as a square, and settings and exit share the bottom
            // half side by side.
            int w = panelSize[0];
            int h = panelSize[1] / 2;
            int m = w > h ? h : w;

            // Play's slot is the m square itself; a 400x600 panel gives h=300 and m=300.
            LayoutParams lp = new LayoutParams(m, m);
            lp.gravity = Gravity.CENTER;
            setOrientation(VERTICAL);

            playButton = new ImageButton(lp.width, lp.height, playId, size, "button_play", "PanelPlay");
            playButton.computeHitBounds(25, 25);

            LayoutParams lp2 = new LayoutParams(panelSize[0], panelSize[1] / 2);
            lp2.gravity = Gravity.CENTER;

            LinearLayout llay = new LinearLayout(GameController.getInstance().activity);
            llay.setOrientation(HORIZONTAL);
            llay.setBackgroundColor(Color.TRANSPARENT);
            llay.setLayoutParams(lp2);

            // Settings and exit each get half the width, capped by the half height; the 400x600
            // panel gives m=200 here.
            m = (w / 2) > h ? h : (w / 2);
            LayoutParams lp3 = new LayoutParams(m, m);
            lp3.gravity = Gravity.CENTER;

            settingsButton = new ImageButton(lp3.width, lp3.height, settingsId, size, "button_settings", "PanelPlay");
            settingsButton.computeHitBounds(40, 40);
            exitButton = new ImageButton(lp3.width, lp3.height, exitId, size, "button_exit", "PanelPlay");
            exitButton.computeHitBounds(40, 40);

            llay.addView(settingsButton, lp3);
            llay.addView(exitButton, lp3);

            // Play's square goes first, then the settings-and-exit row, which is exactly half the
            // panel height.
            addView(playButton, lp);
            addView(llay, lp2);
        }
    }
}
