/*
 * Loads the game's sounds into a SoundPool and plays them, falling back to a one-shot MediaPlayer
 * when the pool is missing or cannot play. The constructor builds the pool, then fills static
 * {pool id, resource id} pairs that callers pass to playSound. Because those pairs are static,
 * each new instance overwrites them for every caller.
 */
package game;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeoutException;

import rc4812.android.bubbleLines.R;

@SuppressLint("NewApi")
public class SoundManager {

	public AppCompatActivity activity;
	public SoundPool soundPool;

	// Static sound ids: {pool id, raw resource id}
	public static int[]
		locaSound, colocarSound, caminoSound,
		eliminarSound, plopSound, beepSound,
		resetSound, errorSound, openPanelSound;

	public static int delayMs;

	public SoundManager(AppCompatActivity activity) {
		this.activity = activity;
		// The volume keys then adjust the music stream.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Sound pool
		this.soundPool = null;

		// Build audio attributes
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AudioAttributes audioAttributes =
						new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_GAME)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.build();
				this.soundPool = new SoundPool.Builder()
									.setMaxStreams(20).setAudioAttributes(audioAttributes).build();
			}
		} catch (Exception e) {
			this.soundPool = null;
		}
		// The legacy constructor is used below Lollipop or when the builder failed. If it fails
		// too, the pool stays null and every sound plays through MediaPlayer.
		if (soundPool == null) {
			try {
				this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
			} catch (Exception e) {
				this.soundPool = null;
			}
		}

		locaSound = this.loadSound(R.raw.loca);
		colocarSound = this.loadSound(R.raw.colocar);
		eliminarSound = this.loadSound(R.raw.eliminar);
		plopSound = this.loadSound(R.raw.plop);
		beepSound = this.loadSound(R.raw.beep);
		caminoSound = this.loadSound(R.raw.camino);
		resetSound = this.loadSound(R.raw.reset);
		errorSound = this.loadSound(R.raw.error);
		openPanelSound = this.loadSound(R.raw.open_panel);

		delayMs = 650;
	}

	// Load a Sound (on RAW directory) and return its ID
	public final synchronized int[] loadSound(int resId) {
		int [] soundId;

		try {
			soundId = new int[2];
			// Pool id 0 marks a sound the pool cannot play, and playSound skips the pool for it.
			soundId[0] = this.soundPool != null ? this.soundPool.load(this.activity, resId, 1) : 0;
			soundId[1] = resId;

		} catch (Exception e) {
			// The resource id is kept even on failure, so the MediaPlayer fallback can still play
			// it.
			soundId = new int[] {0, resId};
		}
		return soundId;
	}

	// Pause all audios
	public void pauseAll() {
		try {
			if (this.soundPool != null) {
				synchronized (this.soundPool) {
					this.soundPool.autoPause();
				}
			}
		} catch (Exception e) {
		}
	}

	// Play an audio file. If the sound pool could not play it, returns 0 and falls back to MediaPlayer.
	public synchronized int playSound(int[] soundId, float volume) {

		if (soundId != null) {
			// SoundPool.play returns 0 on failure; the sound plays at priority 1, with no loop, at
			// normal rate.
			int streamId = this.soundPool != null && soundId[0] != 0 ? this.soundPool.play(soundId[0], volume, volume, 1, 0, 1f) : 0;

			// Use MediaPlayer
			if (streamId == 0) {

				int resId = soundId[1];
				MediaPlayer mp = null;
				try {
					mp = MediaPlayer.create(this.activity, resId);
					// The listener releases the player once playback ends.
					mp.setOnCompletionListener(new SoundCompletionListener(this));
					mp.setVolume(volume, volume);
					mp.seekTo(0);
					mp.start();
				} catch (Exception e) {
					// If create returned null, the exception leaves mp null and nothing needs
					// releasing; otherwise the half-started player is released.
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

			// Returns 0 even when the MediaPlayer fallback played the sound.
			return streamId;
		}
		return 0;
	}

	@Override
	public void finalize() throws Throwable {
		try {
			super.finalize();
		} catch (TimeoutException ignore) {
		}
	}
}
