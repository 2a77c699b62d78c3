/*
 * Runs the Session tests through JUnit, passing any storage folder on as the start.storage
 * property, and exits with 0 when all pass, else 1.
 */
package rc4812.android.bubbleLines;

import org.junit.runner.JUnitCore;

/**
 * The start: launches MainActivity under Robolectric and plays the device's part (see Session).
 * Its one argument is the folder that keeps the app's stored files between runs.
 */
public class Start {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("start.storage", args[0]);
        boolean ok = new JUnitCore().run(Session.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }
}
