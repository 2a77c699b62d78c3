package game;

import java.util.ArrayList;

import app.game.Cell;

public class MoveCheckRunner implements Runnable {

    public final GameController host;
    public final ArrayList moves;
    public boolean retry;

    public MoveCheckRunner(GameController host, ArrayList moves) {
        this.host = host;
        this.moves = moves;
    }

    @Override
    public void run() {
        // While any of the three slots is busy, it reposts with no delay, re-checking on a later
        // handler pass.
        if (host.slotBusy[0] || host.slotBusy[1] || host.slotBusy[2]) {
            host.getHandler().post(this);
        } else {
            this.retry = false;
            for (Cell move : (ArrayList<Cell>) moves) {
                if (host.tryPlayMove(move.row, move.column)) {
                    this.retry = true;
                }
            }
            // The level starts only when none of the moves could be played.
            if (!retry) {
                GameController.startLevel(host);
            }
        }
    }
}
