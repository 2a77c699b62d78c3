/*
 * Stops and releases each MediaPlayer when its playback completes, so the one-shot fallback
 * players that SoundManager creates free their resources. Errors from stop or release are ignored.
 */
package game;

import android.media.MediaPlayer;

public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SoundManager owner;

    public SoundCompletionListener(SoundManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stop and release MediaPlayer object
        if (mp != null) {
            synchronized (mp) {
                try {
                    mp.stop();
                    mp.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
