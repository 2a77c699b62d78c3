/*
 * Checks the line-matching and scoring rules on Board directly, without an activity: a board is
 * built cell by cell, collectMatches is called at one ball, and the removed cells, the score and
 * the per-colour counts are read back. The lock order in isFull and SaveManager's record keys are
 * checked on their own.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.game.Board;
import app.game.Cell;
import app.game.SaveManager;

/** The rules the moves rest on: lines in each direction, scoring, record keys. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Balls are {x, y, colour} triples placed on a fresh 9×9 board of empty cells.
     */
    static Board board(int[][] balls) {
        Board board = new Board();
        board.cells = new Cell[9][9];
        for (int x = 0; x < 9; x++)
            for (int y = 0; y < 9; y++)
                board.cells[x][y] = new Cell(x, y, 0);
        for (int[] ball : balls)
            board.cells[ball[0]][ball[1]].color = ball[2];
        return board;
    }

    static int removed(Board board, int x, int y) {
        // collectMatches returns an array whose second element is the list of removed cells, or
        // null when no line formed; null counts as 0.
        ArrayList<?> cells = (ArrayList<?>) board.collectMatches(x, y)[1];
        return cells == null ? 0 : cells.size();
    }

    @Test
    public void fiveInEachDirectionAreRemovedForFifteen() {
        // Row, column, diagonal and anti-diagonal steps; starting at (2,4) keeps all five balls
        // inside the board (the anti-diagonal one reaches (6,0)), and the check starts from the
        // middle ball.
        int[][] steps = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] step : steps) {
            int[][] balls = new int[5][];
            for (int i = 0; i < 5; i++) balls[i] = new int[]{2 + i * step[0], 4 + i * step[1], 3};
            Board board = board(balls);
            assertEquals(5, removed(board, 2 + 2 * step[0], 4 + 2 * step[1]));
            // Five balls score 15, three each; colour 3 is counted at index 2, and the line's
            // first cell is empty afterwards.
            assertEquals(15, board.stats.score);
            assertEquals(5, board.stats.removedByColor[2]);
            assertEquals(0, board.cells[2][4].color);
        }
    }

    @Test
    public void longerLinesAndTwoLinesScoreOneMore() {
        Board six = board(new int[][]{{0, 0, 1}, {1, 0, 1}, {2, 0, 1}, {3, 0, 1}, {4, 0, 1}, {5, 0, 1}});
        assertEquals(6, removed(six, 5, 0));
        // Six in a row score 19, one more than 6 × 3.
        assertEquals(19, six.stats.score);

        Board cross = board(new int[][]{{0, 4, 2}, {1, 4, 2}, {2, 4, 2}, {3, 4, 2}, {4, 4, 2},
                {4, 0, 2}, {4, 1, 2}, {4, 2, 2}, {4, 3, 2}});
        // Two lines of five sharing (4,4) remove nine balls for 28, one more than 9 × 3.
        assertEquals(9, removed(cross, 4, 4));
        assertEquals(28, cross.stats.score);
    }

    @Test
    public void coloursAreNotMixedAndFourAreNoLine() {
        // Colour 5 at (2,0) splits the row, leaving only two colour-1 balls next to (4,0).
        Board mixed = board(new int[][]{{0, 0, 1}, {1, 0, 1}, {2, 0, 5}, {3, 0, 1}, {4, 0, 1}});
        assertEquals(0, removed(mixed, 4, 0));
        Board four = board(new int[][]{{0, 0, 1}, {1, 0, 1}, {2, 0, 1}, {3, 0, 1}});
        assertNull(four.collectMatches(3, 0)[1]);
        assertEquals(0, four.stats.score);
    }

    @Test
    public void isFullTakesTheBoardBeforeTheCellsAsAMoveDoes() throws InterruptedException {
        // The test holds the board's monitor so the thread calling isFull blocks; the move thread
        // then locks board.cells and can finish only if isFull has not taken the cells yet, that
        // is, if isFull takes the board first, in the same order as a move, so the two cannot
        // deadlock.
        Board board = board(new int[][]{});
        Thread save = new Thread(board::isFull);
        Thread move = new Thread(() -> {
            synchronized (board.cells) {
            }
        });
        synchronized (board) {
            save.start();
            while (save.getState() != Thread.State.BLOCKED) Thread.sleep(1);
            move.start();
            move.join(2000);
            assertFalse("isFull holds the cells while it waits for the board", move.isAlive());
        }
        save.join();
    }

    @Test
    public void recordKeysBySizeAndMode() {
        SaveManager saves = new SaveManager();
        // Colour mode gives C plus the size, the other mode L; BL is appended only when the third
        // flag is set and the size is 8 or 9, and size 6 gets an empty key.
        assertEquals("C7", saves.recordKey(7, true, false));
        assertEquals("L7", saves.recordKey(7, false, true));
        assertEquals("C8", saves.recordKey(8, true, true));
        assertEquals("L8", saves.recordKey(8, false, false));
        assertEquals("L8BL", saves.recordKey(8, false, true));
        assertEquals("L9BL", saves.recordKey(9, false, true));
        assertEquals("", saves.recordKey(6, false, false));
    }
}
