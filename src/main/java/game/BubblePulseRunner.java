package game;

import app.view.BoardCell;

public class BubblePulseRunner implements Runnable {

    public final GameController host;
    public final BoardCell firstLine;
    public final BoardCell secondLine;
    public boolean firstRun;

    public BubblePulseRunner(GameController host, BoardCell firstLine, BoardCell secondLine) {
        this.host = host;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.firstRun = true;
    }

    @Override
    public void run() {
        // Runs twice: the first run recycles secondLine, clears the highlight and reposts after 50
        // ms; the second hands firstLine to checkAfterMove and does not repost.
        if (!firstRun) {
            GameController.checkAfterMove(host, firstLine);
        } else {
            secondLine.recycle();
            this.firstLine.setHighlight(false);
            host.playSound(SoundManager.colocarSound, 1f);
            firstRun = false;
            host.getHandler().postDelayed(this, 50);
        }
    }
}
