/*
 * Calls finishGame(true) on the host whenever it is run.
 */
package game;

public class RefreshRunner implements Runnable {

    public final GameController host;

    public RefreshRunner(GameController host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.finishGame(true);
    }

}
