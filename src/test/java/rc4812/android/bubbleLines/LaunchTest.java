/*
 * Checks the state a first launch builds when no save exists: a 9x9 board in colour mode without
 * blocking, five starting balls, three upcoming colours within 1..7, a score of "0", and board and
 * next-ball views sized to match.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.Board;
import game.GameController;

/** The first start with no saved game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void firstStartShowsNewNineByNineGame() {
        launch();
        Board board = game().board;
        assertEquals(9, board.size);
        assertTrue(board.colorMode);
        assertFalse(board.blockMode);
        int balls = 0;
        // Counts through isEmpty instead of rows(), so the check does not depend on the colour
        // digits.
        for (int x = 0; x < 9; x++)
            for (int y = 0; y < 9; y++)
                if (!board.isEmpty(x, y)) balls++;
        assertEquals(5, balls);
        assertEquals(3, board.nextColors.length);
        for (int c : board.nextColors) assertTrue(c >= 1 && c <= 7);
        assertEquals("0", game().gameView.getMarcadorPuntuacion().score);
        assertEquals(9, game().getBoard().cells.length);
        assertEquals(3, game().gameView.getPanelUpGUI().getPanelNextGUI().cells.size());
    }
}
