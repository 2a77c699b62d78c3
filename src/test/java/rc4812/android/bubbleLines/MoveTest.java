/*
 * Plays moves on a launched game through simulated taps and drags, then checks the board, the ball
 * count, the sounds played and the preview of the next colours. Each test first writes a saved
 * game with saveGame (here a mode flag, true in the path tests, a second flag, the score, then
 * nine rows as digit strings, row y from the top and character x, 0 for an empty cell and other
 * digits a colour), and launch() starts from it. settle() comes before any check that depends on
 * an animation having finished.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import app.game.Board;

/** Selecting and moving balls, new balls and lines. */
@RunWith(RobolectricTestRunner.class)
public class MoveTest extends AppTest {
    /**
     * One empty row of the nine-cell board.
     */
    static final String EMPTY = "000000000";

    /**
     * Shadow of the game's SoundPool, which records every resource played, so each step can be
     * checked for its sound.
     */
    ShadowSoundPool sounds() {
        return shadowOf(game().soundPlayer.soundPool);
    }

    @Test
    public void pathModeMovesAlongAFreeRouteOnly() {
        // The target (8,8) is walled in by colour 2 at (8,7) and colour 3 at (7,8), so no free
        // route reaches it from (0,0).
        saveGame(true, false, 0, "100000000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "000000002", "000000030");
        launch();
        tap(cell(0, 0));
        assertTrue(sounds().wasResourcePlayed(R.raw.plop));
        assertNotNull("the selected ball blinks", cell(0, 0).handler);
        // With no route the move is refused with the error sound; the ball stays at (0,0) and no
        // new balls come, so the count stays 3.
        tap(cell(8, 8));
        assertTrue(sounds().wasResourcePlayed(R.raw.error));
        settle();
        assertEquals(1, game().board.cells[0][0].color);
        assertEquals(3, balls());

        tap(cell(0, 0));
        // (4,4) is reachable, so the ball travels there; three balls plus three new ones make 6.
        tap(cell(4, 4));
        assertTrue(sounds().wasResourcePlayed(R.raw.camino));
        settle();
        assertEquals("the ball left its cell and three came", 6, balls());
        assertEquals(1, game().board.cells[4][4].color);
    }

    @Test
    public void tappingAnotherBallSelectsIt() {
        saveGame(true, false, 0, "120000000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        launch();
        tap(cell(0, 0));
        tap(cell(1, 0));
        assertEquals(cell(1, 0), game().selected);
    }

    @Test
    public void freeModeMovesToAnyEmptyCell() {
        // Same board as the path test but with the first flag false: the walled-in cell is still a
        // legal target.
        saveGame(false, false, 0, "100000000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "000000002", "000000030");
        launch();
        tap(cell(0, 0));
        tap(cell(8, 8));
        settle();
        assertEquals(1, game().board.cells[8][8].color);
        assertEquals("the ball left its cell and three came", 6, balls());
    }

    /**
     * Drags as one gesture through the root view with a shared down time: a point 40 px into each
     * cell, four evenly spaced moves ending on the target, a real 350 ms pause, the release on the
     * target, then draw().
     */
    void drag(View from, View to) {
        int[] a = new int[2], b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        float x = a[0] + 40, y = a[1] + 40, x2 = b[0] + 40, y2 = b[1] + 40;
        send(root, MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; i <= 4; i++)
            send(root, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4, down);
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        send(root, MotionEvent.ACTION_UP, x2, y2, down);
        draw();
    }

    @Test
    public void dragAndDropMovesToAnEmptyCellOnly() {
        // (1,0) holds colour 2, so the first drop lands on an occupied cell.
        saveGame(false, false, 0, "120000000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        launch();
        drag(cell(0, 0), cell(1, 0));
        // Dropping on a ball plays the error sound, leaves nothing selected and keeps the ball in
        // place.
        assertTrue(sounds().wasResourcePlayed(R.raw.error));
        assertNull(game().selected);
        assertEquals(1, game().board.cells[0][0].color);

        // Dropping a ball back on its own cell is no move: the two balls stay and none are added.
        drag(cell(0, 0), cell(0, 0));
        settle();
        assertEquals(1, game().board.cells[0][0].color);
        assertEquals(2, balls());

        // An empty target takes the ball; two balls plus three new ones make 5.
        drag(cell(0, 0), cell(5, 5));
        settle();
        assertEquals(1, game().board.cells[5][5].color);
        assertEquals("the ball left its cell and three came", 5, balls());
    }

    @Test
    public void aMoveWithoutALineBringsThreeBallsOfThePreviewedColours() {
        saveGame(false, false, 0, "100000000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        launch();
        // Cloned so the colours previewed before the move survive any change the move makes to
        // nextColors.
        int[] previewed = game().board.nextColors.clone();
        tap(cell(0, 0));
        tap(cell(8, 8));
        settle();
        assertEquals(4, balls());
        // Counts the previewed colours up and the board's colours down, skipping the moved ball at
        // (8,8); an all-zero result means the three new balls match the preview exactly, wherever
        // they landed. Colour values index an array of 8.
        int[] spawned = new int[8];
        for (int c : previewed) spawned[c]++;
        Board board = game().board;
        for (int x = 0; x < 9; x++)
            for (int y = 0; y < 9; y++)
                if ((x != 8 || y != 8) && board.cells[x][y].color != 0) spawned[board.cells[x][y].color]--;
        assertArrayEquals(new int[8], spawned);
        // The preview images must follow nextColors, and the next panel's third cell must hold an
        // image.
        assertEquals(board.nextDrawables()[0], board.drawableFor(board.nextColors[0]));
        assertNotNull(game().gameView.getPanelUpGUI().getPanelNextGUI().cells.get(2).tileImage);
    }

    @Test
    public void aLineOfFiveIsRemovedAndScored() {
        // Colour 1 fills (0,0) to (3,0) and another colour-1 ball waits at (8,8); moving it to
        // (4,0) completes five in row 0.
        saveGame(false, false, 0, "111100000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "000000001");
        // A stored record of 10 under key L9 is lower than the 15 this move scores, so both score
        // boards must show 15.
        prefs("recordsLines").edit().putInt("L9", 10).commit();
        launch();
        assertEquals("10", game().gameView.getMarcadorRecord().score);
        tap(cell(8, 8));
        tap(cell(4, 0));
        settle();
        // A completed line brings no new balls: all five go and the board is left empty.
        assertEquals(0, balls());
        assertEquals(15, game().board.stats.score);
        // removedByColor is indexed by colour minus one, so colour 1 is counted at index 0.
        assertEquals(5, game().board.stats.removedByColor[0]);
        assertEquals("15", game().gameView.getMarcadorPuntuacion().score);
        assertEquals("15", game().gameView.getMarcadorRecord().score);
        assertFalse(sounds().wasResourcePlayed(R.raw.error));
    }
}
