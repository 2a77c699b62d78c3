/*
 * Drives the game's dialogs through the buttons that open them: game over on a full board,
 * settings, records, help and the play button. A test saves a game, launches, taps a button, then
 * reads game().dialog, which holds the open dialog and is null once it has closed after settle().
 * Records are read straight from the recordsLines preferences, under the keys recordKey builds.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.view.GameOverDialog;
import app.view.HelpDialog;
import app.view.ImageButton;
import app.view.RecordsDialog;
import app.view.SettingsDialog;

/** The panels and the play button. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends AppTest {

    /** A board where no five of a colour can ever line up, with the last row's last cells empty. */
    static String[] patternBoard(int size, int empty) {
        // Colour (x + 2y) mod 4 + 1 never repeats between neighbours in any of the four
        // directions, since a step changes x + 2y by 1, 2, 3 or -1, none a multiple of 4; with
        // size 9, row 0 reads 123412341 and row 1 reads 341234123.
        String[] rows = new String[size];
        for (int y = 0; y < size; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < size; x++)
                row.append(y == size - 1 && x >= size - empty ? 0 : (x + 2 * y) % 4 + 1);
            rows[y] = row.toString();
        }
        return rows;
    }

    /**
     * Maps a name to the button that opens that panel; any name not listed gives the help button.
     */
    ImageButton menu(String tag) {
        switch (tag) {
            case "play": return game().gameView.controlPanel.playButton;
            case "settings": return game().gameView.controlPanel.settingsButton;
            case "records": return game().gameView.getPanelUpGUI().recordButton;
            default: return game().gameView.getPanelUpGUI().helpButton;
        }
    }

    @Test
    public void aFullBoardEndsTheGameAndClosingStartsANewOne() {
        // Three cells are empty; the move frees (0,0) and fills (8,8), still leaving three, which
        // the three new balls take, so the board fills up.
        saveGame(false, false, 30, patternBoard(9, 3));
        launch();
        tap(cell(0, 0));
        tap(cell(8, 8));
        settle();
        assertTrue(game().dialog instanceof GameOverDialog);
        GameOverDialog over = (GameOverDialog) game().dialog;
        assertTrue(over.shown);
        // A score of 30 counts as a record here, so the dialog opens in record mode.
        assertTrue(over.recordMode);
        assertEquals("30", over.scoreView.score);
        // Closing stores 30 under L9 and starts a new game with five balls.
        tap(over.closeButton);
        settle();
        assertNull(game().dialog);
        assertEquals(30, prefs("recordsLines").getInt("L9", 0));
        assertEquals(5, balls());
        assertEquals("30", game().gameView.getMarcadorRecord().score);
    }

    @Test
    public void settingsApplyOnCloseOnlyWhenChanged() {
        launch();
        // rows() captures the board first, so a settings visit with no change can be shown to
        // leave it untouched.
        String before = rows();
        tap(menu("settings"));
        SettingsDialog settings = (SettingsDialog) game().dialog;
        assertTrue(settings.shown);
        assertFalse("crazy ball needs free movement", settings.crazyBallButton.enabled);
        // Tapping the settings button a second time closes the open dialog.
        tap(menu("settings"));
        settle();
        assertNull(game().dialog);
        assertEquals(before, rows());

        tap(menu("settings"));
        settings = (SettingsDialog) game().dialog;
        tap(settings.freeButton);
        assertTrue(settings.crazyBallButton.enabled);
        // Picking the 7×7 level disables the crazy-ball choice again; picking the next level, 8×8,
        // lets it be selected.
        tap(settings.levelButtons[0]);
        assertFalse("no crazy ball on 7x7", settings.crazyBallButton.enabled);
        tap(settings.levelButtons[1]);
        tap(settings.crazyBallButton);
        assertTrue(settings.crazyBallButton.selected);
        // The choices take effect only on close: size 8, free movement (colorMode false) and
        // blockMode on, with an 8-column cell array.
        tap(settings.closeButton);
        settle();
        assertNull(game().dialog);
        assertEquals(8, game().board.size);
        assertFalse(game().board.colorMode);
        assertTrue(game().board.blockMode);
        assertEquals(8, game().getBoard().cells.length);
    }

    @Test
    public void recordsShowBestScoresAndResetOnHold() {
        // C7 and L8BL are stored to be shown; C9's 5 is below the saved game's 42, which the table
        // shows in its place.
        prefs("recordsLines").edit().putInt("C7", 70).putInt("L8BL", 81).putInt("C9", 5).commit();
        saveGame(true, false, 42, patternBoard(9, 20));
        launch();
        tap(menu("records"));
        RecordsDialog records = (RecordsDialog) game().dialog;
        // cells is indexed by a size row (7 to 9) and a mode column (C, L, then the BL key);
        // recordKey never gives a BL key for size 7, so that cell shows "-".
        assertEquals("70", records.cells[0][0].text);
        assertEquals("-", records.cells[0][2].text);
        assertEquals("81", records.cells[1][2].text);
        assertEquals("42", records.cells[2][0].text);

        // A plain tap only shows a hint toast and keeps the records.
        tap(records.resetButton);
        assertEquals("Touch & hold to\nrestart records", ShadowToast.getTextOfLatestToast());
        assertEquals(70, prefs("recordsLines").getInt("C7", 0));

        View root = records.resetButton.getRootView();
        int[] at = new int[2];
        records.resetButton.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Held across wait(800), the press counts as a hold: every record is cleared, the table
        // shows 0, the 7×7 BL cell stays "-", and the reset sound plays.
        send(root, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, down);
        wait(800);
        send(root, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, down);
        assertTrue(prefs("recordsLines").getAll().isEmpty());
        assertEquals("0", records.cells[0][0].text);
        assertEquals("-", records.cells[0][2].text);
        assertTrue(shadowOf(game().soundPlayer.soundPool).wasResourcePlayed(R.raw.reset));
        tap(records.boardButton);
        settle();
        assertNull(game().dialog);
    }

    @Test
    public void helpShowsTheTextAndCloses() {
        launch();
        tap(menu("help"));
        HelpDialog help = (HelpDialog) game().dialog;
        assertTrue(help.helpText.getText().toString().startsWith("The game is to get the highest score"));
        assertSame(help.helpText, help.scrollView.getChildAt(0));
        tap(help.boardButton);
        settle();
        assertNull(game().dialog);
    }

    @Test
    public void playStartsANewGameOrClosesThePanel() {
        // Play on a running game stores its score of 12 under L9 and starts anew with five balls
        // and a score of 0.
        saveGame(false, false, 12, patternBoard(9, 30));
        launch();
        tap(menu("play"));
        settle();
        assertEquals(12, prefs("recordsLines").getInt("L9", 0));
        assertEquals(5, balls());
        assertEquals(0, game().board.stats.score);

        // With the settings panel open, play closes it instead of starting a new game.
        tap(menu("settings"));
        tap(menu("play"));
        settle();
        assertNull(game().dialog);
    }
}
