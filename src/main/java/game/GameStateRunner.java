package game;

public class GameStateRunner implements Runnable {

    public final GameController host;
    public final int level;
    public final boolean animateFlag;
    public final boolean resetFlag;

    public GameStateRunner(GameController host, int level, boolean animate, boolean reset) {
        this.host = host;
        this.level = level;
        this.animateFlag = animate;
        this.resetFlag = reset;
    }

    @Override
    public void run() {
            // The record is saved before the modes and size change.
            host.board.saveRecord(0);
            host.state.active = true;
            host.board.blockMode = resetFlag;
            host.board.colorMode = animateFlag;
            // The board is laid out again only when the size actually changes; loadGame runs last
            // so it sees the new settings.
            if (level != host.board.size) {
                host.board.size = level;
                host.layoutBoard();
            }
            host.loadGame();
        }
}
