/*
 * Applies new settings to the host's board and starts a game: it saves record 0, marks the state
 * active and sets the block and color modes. The board is laid out again only when its size
 * changed, before loadGame runs.
 */
package game;

public class GameStateRunner implements Runnable {

    public final GameController host;
    public final int size;
    public final boolean colorMode;
    public final boolean blockMode;

    public GameStateRunner(GameController host, int size, boolean colorMode, boolean blockMode) {
        this.host = host;
        this.size = size;
        this.colorMode = colorMode;
        this.blockMode = blockMode;
    }

    @Override
    public void run() {
            host.board.saveRecord(0);
            host.state.active = true;
            host.board.blockMode = blockMode;
            host.board.colorMode = colorMode;
            if (size != host.board.size) {
                host.board.size = size;
                host.layoutBoard();
            }
            host.loadGame();
        }
}
