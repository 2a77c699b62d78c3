package game;

import java.util.concurrent.CopyOnWriteArrayList;

import app.view.BoardCell;

public class BubbleSequenceRunner implements Runnable {

    public final GameController host;
    public final CopyOnWriteArrayList<BoardCell> cells;
    public final int pieceId;
    public int index;
    public int count;

    public BubbleSequenceRunner(GameController host, CopyOnWriteArrayList<BoardCell> cells, int pieceId) {
        this.host = host;
        this.cells = cells;
        this.pieceId = pieceId;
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
            GameController.checkAfterMove(host, cells.get(this.index));
        } else {
            cells.get(this.index).recycle();
            // Advances one cell per 40 ms. Intermediate cells show pieceId, the last one only
            // loses its highlight.
            BoardCell bc = cells.get(++this.index);
            if (this.index < count - 1) {
                bc.cachedId = pieceId;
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
