package app.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import game.GameController;

import rc4812.android.bubbleLines.R;

/**
 * Strip holding the sound button, the next-balls panel, and the record and help buttons. It is
 * horizontal in portrait and vertical in landscape.
 */
public class BottomMenuPanel extends LinearLayout {

    public ImageButton soundButton, recordButton, helpButton;
    public CellGridLayout nextPanel;

    public BottomMenuPanel() {

        super(GameController.getInstance().activity);

        ScreenLayoutHelper.LayoutSpec boardLayout = GameController.getInstance().boardLayout;
        // Cloned so the layout config's array stays untouched.
        int panelSize[] = boardLayout.topSize.clone();
        int size[] = { 200, 200 };

        LayoutParams params = new LayoutParams(panelSize[0], panelSize[1]);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);

        setOrientation(boardLayout.isPortrait() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int m;
        // Buttons are squares of the strip's short side: the height in portrait, the width in
        // landscape.
        if (boardLayout.isPortrait()) {
            m = panelSize[1];
        } else {
            m = panelSize[0];
        }
        LayoutParams lp = new LayoutParams(m, m);
        lp.gravity = Gravity.CENTER;

        // Only this button fills the fourth slot, with a sound-off image. The other buttons leave
        // it 0.
        int soundButtonId[] = { R.drawable.button_sound_on, R.drawable.button_sound_push,
                0, R.drawable.button_sound_off};

        soundButton = new ImageButton(lp.width, lp.height, soundButtonId, size, "button_sound", "PanelUp");

        boolean soundEnabled = GameController.getInstance().board.soundOn;
        // Aligns the button with the stored sound setting, clearing any pressed state and
        // redrawing so it shows at once.
        if (soundButton.enabled != soundEnabled) {
            soundButton.enabled = soundEnabled;
            soundButton.pressed = false;
            soundButton.invalidate();
        }
        addView(soundButton, lp);

        int width;
        int height;
        // The next-balls panel takes three button lengths along the strip. For example, m=100 in
        // portrait gives 300x100.
        if (boardLayout.isPortrait()) {
            width = m * 3;
            height = m;
        } else {
            height = m * 3;
            width = m;
        }
        LayoutParams lp2 = new LayoutParams(width, height);
        lp2.gravity = Gravity.CENTER;
        nextPanel = new CellGridLayout(width, height);
        addView(nextPanel, lp2);

        int recordButtonId[] = { R.drawable.button_record_on, R.drawable.button_record_push, 0, 0 };
        recordButton = new ImageButton(lp.width, lp.height, recordButtonId, size, "button_record", "PanelUp");
        addView(recordButton, lp);

        int helpButtonId[] = { R.drawable.button_help_on, R.drawable.button_help_push, 0, 0 };
        helpButton = new ImageButton(lp.width, lp.height, helpButtonId, size, "button_help", "PanelUp");
        addView(helpButton, lp);
    }

    public CellGridLayout getPanelNextGUI() {
        return nextPanel;
    }

}
