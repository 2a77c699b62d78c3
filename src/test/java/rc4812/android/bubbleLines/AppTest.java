package rc4812.android.bubbleLines;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.game.Board;
import game.GameController;
import game.TouchController;

/** Launches MainActivity as the host does, on a 720x1280 phone, each test as a new process. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    public ActivityController<MainActivity> controller;

    @Before
    public void newProcess() {
        GameController.instance = null;
        Board.instance = null;
        TouchController.instance = null;
    }

    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        draw();
        return controller.get();
    }

    public static GameController game() {
        return GameController.getInstance();
    }

    /** Idles the main looper and draws the window, as a device's screen does. */
    public void draw() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = controller.get().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
