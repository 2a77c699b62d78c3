/*
 * Follows one Ticker spawn: it reposts itself while controller.busy is set, then checks whether
 * the spawned piece completed a match, checks for game over if it did not, and schedules the next
 * tick or stops.
 */
package game;

import app.game.Cell;

public class TickCheck implements Runnable{

    public boolean repeat;
    public final Cell cell;
    public final Ticker ticker;

    public TickCheck(Ticker ticker, Cell cell) {
        this.ticker = ticker;
        this.cell=cell;
        this.repeat = true;
    }

    @Override
    public void run() {
        if (this.ticker.controller.busy) {
            ticker.controller.timerHandler.post(this);
            return;
        } else {
            if (!this.ticker.controller.tryPlayMove(this.cell.row, this.cell.column)) {
                this.repeat = !GameController.checkGameOver(ticker.controller);
            }

            // The next tick is queued only when play continues and the timer is still scheduled.
            if (this.repeat && ticker.controller.delayHandler!=null)
                ticker.controller.delayHandler.postDelayed(ticker.controller.timerRunnable, ticker.delay);

            // condicion de finalizacion del programador
            else
                if (ticker.controller.timerHandler!=null)
                    ticker.controller.timerHandler.removeCallbacks(this);

        }
    }
}
