/*
 * Covers behaviour tied to the lifecycle and to timers: the periodic crazy ball and its pauses,
 * the sound toggle and its save, saving on pause and restoring on the next launch, dropping a save
 * that cannot be read, storing the score on exit and on back, stopping timers and banners on
 * pause, and the full-screen toggle. Saved games come from PanelsTest.patternBoard written through
 * saveGame, and time moves only through AppTest's wait.
 */
package rc4812.android.bubbleLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.view.GameOverDialog;
import app.view.ImageButton;

/** Crazy ball, sound, save and restore, pause and resume, full screen. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends AppTest {

    @Test
    public void crazyBallFliesInEveryTwoSecondsUntilTheBoardIsFull() {
        // Saved with the block flag set, as in the other crazy ball tests.
        saveGame(false, true, 0, PanelsTest.patternBoard(9, 30));
        launch();
        int start = balls();
        // At 1.9 s no ball has arrived. One second later a ball has flown in and the board holds
        // one more.
        wait(1900);
        assertEquals(start, balls());
        wait(1000);
        assertEquals(start + 1, balls());
        // The crazy ball plays its own sound as it arrives.
        assertTrue(shadowOf(game().soundPlayer.soundPool).wasResourcePlayed(R.raw.loca));

        // A tap on settings stops the timer, so five seconds pass with no new ball. A second tap
        // starts it again, and a ball arrives within 2.5 s.
        tap(game().gameView.controlPanel.settingsButton);
        wait(5000);
        assertEquals(start + 1, balls());
        tap(game().gameView.controlPanel.settingsButton);
        wait(2500);
        assertEquals(start + 2, balls());

        // Pausing the activity halts the timer the same way, and resuming brings it back.
        controller.pause();
        wait(5000);
        assertEquals(start + 2, balls());
        controller.resume();
        wait(2500);
        assertEquals(start + 3, balls());
    }

    @Test
    public void crazyBallFillingTheBoardEndsTheGame() {
        // With this saved board, the crazy ball arriving within three seconds ends the game and
        // opens the game over dialog.
        saveGame(false, true, 0, PanelsTest.patternBoard(8, 1));
        launch();
        wait(3000);
        assertTrue(game().dialog instanceof GameOverDialog);
    }

    @Test
    public void soundButtonTurnsSoundOffAndOn() {
        launch();
        ImageButton sound = game().gameView.getPanelUpGUI().soundButton;
        // The tap turns sound off on the board, shows the off image and mutes the ads.
        tap(sound);
        assertFalse(game().board.soundOn);
        assertFalse("the sound-off image shows", sound.enabled);
        assertTrue(MobileAds.appMuted);
        // On pause, the sound setting reaches the saved game under SND.
        controller.pause();
        assertFalse(prefs("partidaLines").getBoolean("SND", true));
        controller.resume();
        // Played sounds are cleared so that the check below sees only the beep from turning sound
        // back on.
        shadowOf(game().soundPlayer.soundPool).clearPlayed();
        tap(sound);
        assertTrue(game().board.soundOn);
        assertTrue(sound.enabled);
        assertFalse(MobileAds.appMuted);
        assertTrue(shadowOf(game().soundPlayer.soundPool).wasResourcePlayed(R.raw.beep));
    }

    @Test
    public void pauseSavesAndANewStartRestoresTheGame() {
        saveGame(false, false, 27, PanelsTest.patternBoard(8, 20));
        launch();
        // Set directly so the restore of the per-colour counts can be checked; the sound tap then
        // turns soundOn off.
        game().board.stats.removedByColor[2] = 4;
        tap(game().gameView.getPanelUpGUI().soundButton);
        String board = rows();
        // A full teardown followed by newProcess clears the statics, so the second launch can only
        // get its state from the preferences.
        controller.pause().stop().destroy();
        newProcess();
        launch();
        assertEquals(board, rows());
        assertEquals(8, game().board.size);
        assertFalse(game().board.colorMode);
        assertEquals(27, game().board.stats.score);
        assertEquals(4, game().board.stats.removedByColor[2]);
        assertFalse(game().board.soundOn);
    }

    @Test
    public void aSaveThatCannotBeReadIsDropped() {
        saveGame(false, false, 27, PanelsTest.patternBoard(8, 20));
        // Row 3 gets a non-digit, which makes the save unreadable. The app then starts a new 9x9
        // game with five balls and score 0 instead of restoring.
        prefs("partidaLines").edit().putString("FILA3", "12x41234").commit();
        launch();
        assertEquals(9, game().board.size);
        assertEquals(5, balls());
        assertEquals(0, game().board.stats.score);
    }

    @Test
    public void exitAndBackStoreTheRecordAndTheGame() throws IOException {
        saveGame(false, false, 33, PanelsTest.patternBoard(9, 20));
        launch();
        // The exit button makes the app call System.exit from its main thread; blockingExit
        // refuses that call and records it in exited.
        blockingExit(() -> tap(game().gameView.controlPanel.exitButton));
        assertTrue(exited);
        assertTrue(controller.get().isFinishing());
        // Before exiting, the score was stored both as the record and in the saved game.
        assertEquals(33, prefs("recordsLines").getInt("L9", 0));
        assertEquals(33, prefs("partidaLines").getInt("PT", 0));

        newProcess();
        // The save is cleared so that the DI read below can only come from the back press saving
        // the new game.
        prefs("partidaLines").edit().clear().commit();
        launch();
        // Back also finishes the activity and saves the new game's board size.
        blockingExit(() -> controller.get().onBackPressed());
        assertTrue(controller.get().isFinishing());
        assertEquals(9, prefs("partidaLines").getInt("DI", 0));
    }

    @Test
    public void pauseStopsTimersAndBannersAndResumeRestartsThem() {
        saveGame(false, true, 0, PanelsTest.patternBoard(9, 30));
        launch();
        // delayHandler exists while the game runs, is null after pause and is rebuilt on resume.
        assertNotNull(game().delayHandler);
        controller.pause();
        assertNull(game().delayHandler);
        assertTrue(game().adManager.bannerController.tertiarySlot.view.paused);
        // The keep-screen-on flag is cleared on pause.
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.resume();
        assertNotNull(game().delayHandler);
        assertFalse(game().adManager.bannerController.tertiarySlot.view.paused);
    }

    @Test
    public void fullScreenAndATapOutsideTheGameTogglesTheBars() {
        MainActivity activity = launch();
        // Half a second lets the app enter full screen after launch.
        wait(500);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(activity.uiVisible);
        long down = SystemClock.uptimeMillis();
        // A tap at (360, 10), the top centre of the 720-wide screen, lands on the decor outside
        // the game and shows the bars; a second tap hides them again.
        send(decor, MotionEvent.ACTION_DOWN, 360, 10, down);
        send(decor, MotionEvent.ACTION_UP, 360, 10, down);
        wait(500);
        assertTrue(activity.uiVisible);
        assertEquals(1792, decor.getSystemUiVisibility());
        send(decor, MotionEvent.ACTION_DOWN, 360, 10, down);
        send(decor, MotionEvent.ACTION_UP, 360, 10, down);
        wait(500);
        assertFalse(activity.uiVisible);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
