package game;

import java.util.concurrent.CopyOnWriteArrayList;

import app.view.BoardCell;

public class BubbleSequenceRunner implements Runnable {

    public final GameController host;
    public final CopyOnWriteArrayList cells;
    public final int step;
    public int index;
    public int count;

    public BubbleSequenceRunner(GameController host, CopyOnWriteArrayList cells, int step) {
        this.host = host;
        this.cells = cells;
        this.step = step;
        this.index = 0;
        // The count is fixed here. At least one cell is required; with a single cell, the first
        // run plays both sounds and goes straight to checkAfterMove.
        this.count = cells.size();
    }

    @Override
    public void run() {
        if (this.index == 0) {
            host.playSound(SoundManager.caminoSound, 1f);
        }
        if (this.index >= count - 1) {
            host.playSound(SoundManager.colocarSound, 1f);
            GameController.checkAfterMove(host, (BoardCell) cells.get(this.index));
        } else {
            ((BoardCell) cells.get(this.index)).recycle();
            // Advances one cell per 40 ms. Intermediate cells show step, the last one only loses
            // its highlight.
            BoardCell bc = (BoardCell) cells.get(++this.index);
            if (this.index < count - 1) {
                bc.cachedId = step;
                bc.highlighted = false;
                bc.hidden = false;
                bc.invalidate();
            } else {
                bc.setHighlight(false);
            }
            host.getHandler().postDelayed(this, 40);
        }
    }
}
