/*
 * Runs the app as a long-lived process driven line by line from standard input, so an outside
 * program can operate it as it would a device. session() loads stored preferences from a storage
 * folder, launches, prints "launched", and answers each command with a line; command() turns each
 * command into touches, key events, looper time or a screenshot. Touch routing keeps gesture,
 * origin and downTime across the events of one gesture, and preferences are written back to
 * storage on relaunch and when the session ends, even after an exception.
 */
package rc4812.android.bubbleLines;

import android.app.QueuedWork;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.HardwareRenderingScreenshot;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The device's part, one command a line from standard input: touches to the topmost window under
 * the point, Back, the clock, pause and resume, the screen as a PNG, a process restart, storage.
 * It reads no game state.
 */
@RunWith(RobolectricTestRunner.class)
public class Session extends AppTest {
    /**
     * Window root that took the current gesture's ACTION_DOWN; moves and the release go to it even
     * when they leave its bounds.
     */
    View gesture;
    /**
     * Screen position of that window, subtracted from every event of the gesture.
     */
    int[] origin;

    @Test
    public void session() throws IOException {
        // The folder comes from the start.storage system property, or else a new temporary one;
        // its files are copied into shared_prefs before launch so the app starts from them.
        File storage = System.getProperty("start.storage") != null ? new File(System.getProperty("start.storage"))
                : Files.createTempDirectory("storage").toFile();
        storage.mkdirs();
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        copy(storage, prefs);
        try {
            blockingExit(() -> {
                launch();
                System.out.println("launched");
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                // End of input ends the session just as "quit" does; words are split on any run of
                // whitespace.
                for (String line; (line = in.readLine()) != null; ) {
                    String[] w = line.trim().split("\\s+");
                    if (w[0].equals("quit")) break;
                    System.out.println(command(w, storage, prefs));
                }
            });
        } finally {
            store(prefs, storage);
        }
    }

    String command(String[] w, File storage, File prefs) throws IOException {
        // relaunch first saves the preferences, then removes every window, clears toasts and
        // starts a new process, so the app starts again from what it stored; it is the one command
        // accepted after the app has exited.
        if (w[0].equals("relaunch")) {
            store(prefs, storage);
            for (View root : windows().toArray(new View[0]))
                WindowManagerGlobal.getInstance().removeView(root, true);
            ShadowToast.reset();
            newProcess();
            exited = false;
            launch();
            return "relaunched";
        }
        // Once the app has exited, every other command is refused with a message.
        if (exited) return line(w) + ": the app has exited (relaunch or quit)";
        switch (w[0]) {
            case "tap":
                touch(MotionEvent.ACTION_DOWN, n(w[1]), n(w[2]));
                touch(MotionEvent.ACTION_UP, n(w[1]), n(w[2]));
                break;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, n(w[1]), n(w[2]));
                for (int i = 1; i <= 5; i++) {
                    sleep(100);
                    // Five moves 100 ms apart in even steps with truncating integer division; from
                    // (100, 100) to (600, 300) the first move lands at (200, 140).
                    touch(MotionEvent.ACTION_MOVE, n(w[1]) + (n(w[3]) - n(w[1])) * i / 5, n(w[2]) + (n(w[4]) - n(w[2])) * i / 5);
                }
                touch(MotionEvent.ACTION_UP, n(w[3]), n(w[4]));
                break;
            case "hold":
                touch(MotionEvent.ACTION_DOWN, n(w[1]), n(w[2]));
                // The press lasts the given number of milliseconds of both real and looper time.
                sleep(n(w[3]));
                touch(MotionEvent.ACTION_UP, n(w[1]), n(w[2]));
                break;
            case "back":
                // Back goes to the last window added, the one on top.
                View top = windows().get(windows().size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                run(n(w[1]));
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "shot":
                shot(w[1]);
                break;
            default:
                return line(w) + ": unknown command";
        }
        // Every command but shot gets 100 ms for its effects before the reply; shot captures the
        // state as it stands.
        if (!exited && !w[0].equals("shot")) wait(100);
        return line(w) + (exited ? ": delivered\napp exited" : ": delivered");
    }

    static String line(String[] w) {
        return String.join(" ", w);
    }

    /**
     * A word that is not a number throws NumberFormatException out of command.
     */
    static int n(String s) {
        return Integer.parseInt(s);
    }

    /** Real time and the main looper's clock move on together, as on a device. */
    void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interrupt visible to the caller; the looper
            // is still advanced by ms.
            Thread.currentThread().interrupt();
        }
        run(ms);
    }

    static List<View> windows() {
        // Read by reflection from WindowManagerGlobal, in the order the windows were added, so the
        // last root is topmost.
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    static int[] originOf(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // A window with top-start gravity sits at its x and y; any other is centred on a 720×1280
        // screen and then offset, so a 600×400 dialog with zero offsets starts at (60, 440).
        if ((params.gravity & Gravity.TOP) == Gravity.TOP && (params.gravity & Gravity.START) == Gravity.START)
            return new int[]{params.x, params.y};
        return new int[]{(720 - root.getWidth()) / 2 + params.x, (1280 - root.getHeight()) / 2 + params.y};
    }

    /** A touch goes to the topmost window under the point; a gesture stays with its window. */
    void touch(int action, int x, int y) {
        // Only ACTION_DOWN picks the target, so each gesture must begin with it; before any down,
        // gesture and origin are null.
        if (action == MotionEvent.ACTION_DOWN) {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = roots.get(i);
                int[] at = originOf(root);
                boolean inside = x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight();
                int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
                // Scanning from the top, a window takes the touch when the point is inside it,
                // when it is touch-modal (FLAG_NOT_TOUCH_MODAL clear) even though the point lies
                // outside, or when it is the bottom window, which takes whatever no other window
                // did.
                if (inside || i == 0 || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                    gesture = root;
                    origin = at;
                    break;
                }
            }
            // Every event of the gesture reports this down time.
            downTime = SystemClock.uptimeMillis();
        }
        send(gesture, action, x - origin[0], y - origin[1], downTime);
    }

    long downTime;

    /**
     * The screen: each window rendered as the phone's hardware renderer does, on its own surface,
     * placed at its position; over them a showing toast's view where its window goes.
     */
    void shot(String file) throws IOException {
        // Windows are drawn in list order, so later ones cover earlier ones.
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View root : windows()) {
            int[] at = originOf(root);
            Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // takeScreenshot is called by reflection to render the root into a bitmap of the
            // root's own size, which is then placed at originOf.
            ReflectionHelpers.callStaticMethod(HardwareRenderingScreenshot.class, "takeScreenshot",
                    ReflectionHelpers.ClassParameter.from(View.class, root),
                    ReflectionHelpers.ClassParameter.from(Bitmap.class, window));
            canvas.drawBitmap(window, at[0], at[1], null);
        }
        Toast toast = ShadowToast.getLatestToast();
        // Only a toast whose shadow reports showing is drawn; it is measured within the screen,
        // laid out at its measured size and placed by its gravity and offsets on the 720×1280
        // frame.
        if (toast != null && ((ToastViewShadow) Shadow.extract(toast)).showing()) {
            View view = toast.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap window = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(window));
            Rect at = new Rect();
            Gravity.apply(toast.getGravity(), view.getWidth(), view.getHeight(), new Rect(0, 0, 720, 1280),
                    toast.getXOffset(), toast.getYOffset(), at);
            canvas.drawBitmap(window, at.left, at.top, null);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Writes the app's stored files back to the device's storage folder. */
    static void store(File prefs, File storage) throws IOException {
        // Waits for queued SharedPreferences writes, so the copied files are complete.
        QueuedWork.waitToFinish();
        copy(prefs, storage);
    }

    static void copy(File from, File to) throws IOException {
        // A missing source folder gives null here and nothing is copied; only the folder's direct
        // files are copied, each replacing any file of the same name.
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files)
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
