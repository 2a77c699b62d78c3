/*
 * Drives blockMode spawning: each run places a random-color piece on a random empty cell while
 * holding the board lock, slides it in with animateMove, and posts a TickCheck that decides
 * whether the next run follows after delay.
 */
package game;

import android.os.Handler;

import java.util.ArrayList;

import app.game.Board;
import app.game.Cell;

public class Ticker implements Runnable{

    public final GameController controller;
    public final int delay;

    public Ticker(GameController controller, int delay) {
        this.controller = controller;
        this.delay = delay;
        // Handler() binds to the constructing thread's looper, so timerHandler is replaced on
        // every startTimer call.
        controller.timerHandler =new Handler();
    }

    @Override
    public void run()
    {
        // When the game is ending, pending checks and ticks are dropped and nothing spawns.
        if (this.controller.state.ending) {
            if(this.controller.timerHandler !=null)this.controller.timerHandler.removeCallbacksAndMessages(null);
            if(this.controller.delayHandler!=null)this.controller.delayHandler.removeCallbacks(this.controller.timerRunnable);
        }
        else {
            int index=0;
            Cell genCell = null;
            Board board = this.controller.board;
            synchronized (board) {
                // Waits for board.generating to clear, then holds it while picking the cell and
                // color.
                while (board.generating){}
                board.generating = true;
                ArrayList<Cell> vacias = board.emptyCells();
                int color;
                if (vacias != null) {
                    // The index lies in 0 to size - 1, and the color in 1 to colorCount. For
                    // example, color 3 increments spawnedByColor[2].
                    index = board.randomInt(0, vacias.size() - 1);
                    color = board.randomInt(1, board.colorCount);
                    genCell = vacias.get(index);
                    board.setColor(genCell.row, genCell.column, color);
                    Board.Stats stats = board.stats;
                    stats.spawnedByColor[color-1]++;
                    vacias.clear();
                }
                board.generating = false;
            }
            if (genCell != null) {
                // busy is set before the slide, so the posted TickCheck waits until it clears.
                this.controller.busy = true;
                try {
                    GameController.animateMove(this.controller, genCell);
                }catch (Exception e){
                    this.controller.cancelMovingPiece();
                }
                if(this.controller.timerHandler !=null)this.controller.timerHandler.post(new TickCheck(this, genCell));
            }
        }

    }
}
