package game;

import app.view.BoardCell;

public class BubblePulseRunner implements Runnable {

    public final GameController host;
    public final BoardCell target;
    public final BoardCell origin;
    public boolean firstRun;

    public BubblePulseRunner(GameController host, BoardCell target, BoardCell origin) {
        this.host = host;
        this.target = target;
        this.origin = origin;
        this.firstRun = true;
    }

    @Override
    public void run() {
        // Runs twice: the first run recycles origin, clears the highlight and reposts after 50
        // ms; the second hands target to checkAfterMove and does not repost.
        if (!firstRun) {
            GameController.checkAfterMove(host, target);
        } else {
            origin.recycle();
            this.target.setHighlight(false);
            host.playSound(SoundManager.colocarSound, 1f);
            firstRun = false;
            host.getHandler().postDelayed(this, 50);
        }
    }
}
