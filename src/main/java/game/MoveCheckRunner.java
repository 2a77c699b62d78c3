/*
 * Waits until none of the host's three slots is busy, then tries a move at every given cell. It
 * checks for game over only when no cell made a line.
 */
package game;

import java.util.ArrayList;

import app.game.Cell;

public class MoveCheckRunner implements Runnable {

    public final GameController host;
    public final ArrayList<Cell> cells;
    public boolean matched;

    public MoveCheckRunner(GameController host, ArrayList<Cell> cells) {
        this.host = host;
        this.cells = cells;
    }

    @Override
    public void run() {
        if (host.slotBusy[0] || host.slotBusy[1] || host.slotBusy[2]) {
            // Reposts with no delay, so the check repeats on each handler pass until all slots are
            // free.
            host.getHandler().post(this);
        } else {
            this.matched = false;
            for (Cell cell : cells) {
                if (host.tryPlayMove(cell.row, cell.column)) {
                    this.matched = true;
                }
            }
            // The board is checked for game over only when none of the cells made a line.
            if (!matched) {
                GameController.checkGameOver(host);
            }
        }
    }
}
