/*
 * The base for the app's tests. Each test begins with the game's singletons and the consent
 * information cleared, launches MainActivity, and drives it with touches and by running the main
 * looper against a simulated clock. Helpers write a saved game into the preferences the app reads,
 * read the board back as digit rows, and block System.exit so exit paths can be tested. Call
 * launch before any helper that reaches the activity or the game, since those helpers read
 * controller and the game instance that launch creates.
 */
package rc4812.android.bubbleLines;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;

import java.io.IOException;
import java.security.Permission;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import com.google.android.ump.UserMessagingPlatform;

import app.game.Board;
import app.view.BoardCell;
import game.GameController;
import game.TouchController;

/** Launches MainActivity as the host does, on a 720x1280 phone, each test as a new process. */
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ToastViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    public ActivityController<MainActivity> controller;

    @Before
    public void newProcess() {
        // These statics outlive a test in the same JVM. Clearing them makes each launch build a
        // new controller, board and touch handler, as a fresh process would.
        GameController.instance = null;
        Board.instance = null;
        TouchController.instance = null;
        // Reset as well, so a later launch does not find an earlier test's consent object.
        UserMessagingPlatform.consentInformation = null;
    }

    /** Set once the app has called System.exit under blockingExit. */
    public boolean exited;

    public interface Action {
        void run() throws IOException;
    }

    /** Runs an action while System.exit from the app's main thread is refused and noted. */
    public void blockingExit(Action action) throws IOException {
        // The previous manager is put back in finally, even when the action throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is granted, so only exits are affected.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Only exits from a thread whose name contains "Main Thread" are refused; exits
                // from other threads go ahead.
                if (Thread.currentThread().getName().contains("Main Thread")) {
                    exited = true;
                    // Throwing stops the exit, and the exception unwinds back through the app's
                    // code into the action.
                    throw new SecurityException("the app exited");
                }
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(previous);
        }
    }

    public MainActivity launch() {
        // setup runs the activity through its start-up lifecycle, and the draw after it lets the
        // first layout and frame happen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        draw();
        return controller.get();
    }

    public static GameController game() {
        return GameController.getInstance();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Writes a saved game as the app writes it: row i of the board is FILA i, a digit a cell. */
    public static void saveGame(boolean path, boolean block, int score, String... rows) {
        // DI is taken from the number of rows, so pass as many rows as the board is wide, each
        // with that many digits.
        SharedPreferences.Editor editor = prefs("partidaLines").edit().putInt("DI", rows.length)
                .putBoolean("CA", path).putBoolean("BL", block).putBoolean("SND", true).putInt("PT", score);
        // Every colour counter starts at zero.
        for (String color : new String[]{"ROJA", "NARANJA", "NEGRA", "AZUL", "ROSA", "VERDE", "AMARILLA"})
            editor.putInt("BR_" + color, 0);
        for (int i = 0; i < rows.length; i++)
            editor.putString("FILA" + i, rows[i]);
        // commit writes synchronously, so the app sees the save when it launches.
        editor.commit();
    }

    /** Balls on the board, rows as in a saved game. */
    public static String rows() {
        Board board = game().board;
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < board.size; y++) {
            // cells is indexed [x][y], so the inner loop walks across one row; a 9-cell row reads
            // as 9 digits.
            for (int x = 0; x < board.size; x++) s.append(board.cells[x][y].color);
            s.append('\n');
        }
        return s.toString();
    }

    public static int balls() {
        // Drops the empty cells (0) and the line breaks. For example "120\n003\n" leaves "123",
        // which is three balls; this relies on each colour being a single digit.
        return rows().replaceAll("[0\n]", "").length();
    }

    /** Runs the main looper for a frame and draws the window, as a device's screen does. */
    public void draw() {
        // One 16 ms frame runs first so posted layout work is done. The decor view then draws into
        // a 720x1280 bitmap, matching the configured screen, and anything the draw posted runs
        // without the clock moving.
        run(16);
        View decor = controller.get().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        run(0);
    }

    /** Lets the main looper's clock move on, and the window is drawn. */
    public void wait(int ms) {
        run(ms);
        draw();
    }

    /**
     * Runs the main looper for ms of its clock as a device's main thread does: each message takes
     * a millisecond, so a message that posts itself again does not hold the clock still.
     */
    public static void run(long ms) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The end time is fixed on entry; messages due after it stay queued for the next call.
        long end = SystemClock.uptimeMillis() + ms;
        while (true) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            long now = SystemClock.uptimeMillis();
            // Stops when the queue is empty or the next message is due after end, leaving the
            // clock at exactly end. For example run(16) with nothing queued advances the clock 16
            // ms.
            if (looper.isIdle() && next == 0 || next > end) {
                if (now < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
                return;
            }
            // Moves the clock to a delayed message's due time before running it.
            if (next > now) ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
            looper.runOneTask();
            // Counting one millisecond per message stops a message that reposts itself with no
            // delay from looping forever at a single instant.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    public static void send(View root, int action, float x, float y, long downTime) {
        // Both events of a tap share downTime, and each event is stamped with the current clock.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        // Recycled after dispatch, since the view has already handled it.
        event.recycle();
    }

    /** A touch on the middle of a view, sent to its window in that window's coordinates. */
    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // The centre of the view in window coordinates; a 100x50 view at (20, 40) is tapped at
        // (70, 65).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        send(root, MotionEvent.ACTION_DOWN, x, y, down);
        send(root, MotionEvent.ACTION_UP, x, y, down);
        // Allows 100 ms for the tap to be handled and the window redrawn.
        wait(100);
    }

    public BoardCell cell(int x, int y) {
        return game().getBoard().cells[x][y];
    }

    /** Settles a move: the ball's run, the new balls' flights and the checks after them. */
    public void settle() {
        // Tests that count balls after a move rely on 3000 ms being enough for every step of the
        // move to finish.
        wait(3000);
    }
}
