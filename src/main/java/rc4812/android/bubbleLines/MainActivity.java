/*
 * Hosts the game. On creation it makes the window full screen, links the GameController singleton
 * to this activity and a shared Board, loads the saved game, and sets up tiered interstitial and
 * adaptive banner ads. On a fresh start with a network it also asks the consent SDK for an update.
 * Taps on the content view toggle the system UI through a Handler and three runnables: hiding the
 * action bar schedules immersive mode after 300 ms, and showing it cancels that switch and shows
 * the bar after 300 ms. The pause, resume, back and destroy callbacks are passed on to the game.
 */
package rc4812.android.bubbleLines;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import consent.ConsentFailureListener;
import consent.ConsentHelper;
import consent.ConsentSuccessListener;

import app.ads.AdsManager;
import app.ads.BannerController;
import app.ads.InterstitialController;

import game.GameController;

import app.game.Board;

public class MainActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    public GameController game;
    public ConsentHelper consentHelper;
    /**
     * Bound to the looper of the thread that builds the activity; it runs the delayed UI runnables
     * below.
     */
    public final android.os.Handler handler;
    public final Runnable immersiveRunnable;
    public final Runnable showActionBarRunnable;
    public final Runnable hideActionBarRunnable;
    /**
     * Records whether the bars are meant to be visible; the tap listener picks between hiding and
     * showing by this flag.
     */
    public boolean uiVisible;

    public MainActivity() {
        this.consentHelper = null;
        this.handler = new Handler();
        this.immersiveRunnable = new Runnable() {
            @SuppressLint({"InlinedApi"})
            @Override
            public void run() {
                // Keeps the current visibility flags and adds low profile, so the dimming applies
                // on every API level.
                int flags = MainActivity.this.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                // The immersive flags exist only from API 19.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sticky immersive lets a swipe show the bars for a moment without clearing
                    // the hidden state.
                    flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                // The layout flags lay out content as if the bars were hidden, so the content
                // doesn't shift when the bars appear or disappear.
                MainActivity.this.getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        };
        this.showActionBarRunnable = new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = MainActivity.this.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
        };
        this.hideActionBarRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity.this.hideActionBar();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate for the window to use it.
        setTheme(R.style.TranslucentTheme);
        super.onCreate(savedInstanceState);
        // This must run before any content is added, because the call throws once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        enterFullscreen();
        this.game = GameController.getInstance();
        this.game.activity = this;
        // Reuses the static Board when one survives from an earlier instance in the same process,
        // so the game keeps the same board.
        Board boardInstance = Board.instance;
        if (boardInstance == null) {
            boardInstance = new Board();
            Board.instance = boardInstance;
        }
        this.game.board = boardInstance;
        this.game.layoutBoard();
        this.game.loadGame();
        // Interstitial slots per eCPM tier; loading starts with the highest one
        AdsManager newAds = new AdsManager(this.game);
        this.game.adManager = newAds;
        if (newAds.interstitialController == null) {
            newAds.interstitialController = new InterstitialController(this.game, newAds);
        }
        InterstitialController interstitialController = newAds.interstitialController;
        // Each slot pairs an ad unit resource with a tier number from 1 to 3.
        interstitialController.primarySlot = interstitialController.new InterstitialSlot(R.string.admob_interNormal_id, 1);
        interstitialController.secondarySlot = interstitialController.new InterstitialSlot(R.string.admob_interECPM_id, 2);
        interstitialController.tertiarySlot = interstitialController.new InterstitialSlot(R.string.admob_interECPM_HIGH_id, 3);
        interstitialController.loadInterstitial(interstitialController.tertiarySlot);
        AdsManager ads = this.game.adManager;
        if (ads.interstitialController != null) {
            ads.interstitialController.showInterval = 2;
        }
        Activity activity = ads.host.activity;
        AdSize adSizeFinal = null;
        // Any failure here leaves the size null, which falls back to a full banner below.
        try {
            Display display;
            // Activity.getDisplay() exists only from API 30; older versions read the window
            // manager's default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = activity.getDisplay();
            } else {
                display = activity.getWindowManager().getDefaultDisplay();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // The adaptive banner width is given in dp, so 1080 px at a density of 2.625 gives
            // 411.
            int pWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            adSizeFinal = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, pWidth);
        } catch (Exception e_adsize) {
        }
        // Uses FULL_BANNER when the adaptive size could not be computed or came back INVALID.
        AdSize adSizeFinal2 = (adSizeFinal == null || adSizeFinal.equals(AdSize.INVALID))?AdSize.FULL_BANNER : adSizeFinal;
        if (ads.bannerController == null) {
            ads.bannerController = new BannerController(ads.host, ads);
        }
        if (adSizeFinal2 != null && !adSizeFinal2.equals(AdSize.INVALID)) {
            BannerController bannerController = ads.bannerController;
            // Old banner slots are destroyed before the new ones replace them, and loading starts
            // with tier 3.
            bannerController.destroyAll();
            bannerController.primarySlot = bannerController.createSlot(R.string.admob_bannerNormal_id, 1, adSizeFinal2);
            bannerController.secondarySlot = bannerController.createSlot(R.string.admob_bannerECPM_id, 2, adSizeFinal2);
            bannerController.tertiarySlot = bannerController.createSlot(R.string.admob_bannerECPM_HIGH_id, 3, adSizeFinal2);
            bannerController.loadSlot(bannerController.tertiarySlot);
        }
        // Consent is requested only on a fresh start; an activity restored from saved state skips
        // the request.
        if (savedInstanceState == null) {
            this.consentHelper = new ConsentHelper(this.game);
            boolean connected;
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.consentHelper.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            } catch (Exception e_network) {
                // A failure while reading connectivity counts as offline, so no consent request is
                // made.
                connected = false;
            }
            if (connected) {
                try {
                    ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(this.consentHelper.activity);
                    String[] testDeviceIds = null;
                    try {
                        // The test device ids come from a string array resource; a failed lookup
                        // leaves the array null, and empty entries are skipped.
                        testDeviceIds = GameController.getInstance().activity.getResources().getStringArray(R.array.testDevicesID);
                    } catch (Exception e_testDevices) {
                    }
                    if (testDeviceIds != null && testDeviceIds.length > 0) {
                        for (String testDeviceId : testDeviceIds) {
                            if (testDeviceId != null && !testDeviceId.isEmpty()) {
                                debugSettingsBuilder.addTestDeviceHashedId(testDeviceId);
                            }
                        }
                    }
                    // The SDK applies debug geography only to the test devices added above,
                    // treating them as if they were in the EEA.
                    debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
                    ConsentDebugSettings debugSettings = debugSettingsBuilder.build();
                    ConsentRequestParameters.Builder parametersBuilder = new ConsentRequestParameters.Builder();
                    parametersBuilder.setTagForUnderAgeOfConsent(true);
                    parametersBuilder.setConsentDebugSettings(debugSettings);
                    // The ConsentInformation is kept on the helper, and the result goes to the
                    // success or failure listener built around that helper.
                    ConsentRequestParameters parameters = parametersBuilder.build();
                    (this.consentHelper.consentInformation = UserMessagingPlatform.getConsentInformation(this.consentHelper.activity))
                            .requestConsentInfoUpdate(this.consentHelper.activity, parameters,
                                    new ConsentSuccessListener(this.consentHelper),
                                    new ConsentFailureListener(this.consentHelper));
                } catch (Exception e_consent) {
                }
            }
        }
        // The UI starts as visible; onPostCreate hides the bar 100 ms later, which clears this
        // flag.
        this.uiVisible = true;
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the bars are visible hides them; otherwise it keeps only the layout
                // flags, which brings the system bars back.
                if (MainActivity.this.uiVisible) {
                    MainActivity.this.hideActionBar();
                    return;
                }
                // The layout flags of the immersive set, without the hiding flags.
                MainActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                MainActivity.this.uiVisible = true;
                // Cancels any pending immersive switch so it can't hide the bars that were just
                // shown, then shows the action bar after 300 ms.
                MainActivity.this.handler.removeCallbacks(MainActivity.this.immersiveRunnable);
                MainActivity.this.handler.postDelayed(MainActivity.this.showActionBarRunnable, 300);
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            // game.cleanup runs even if super.onDestroy throws, and it is skipped when onCreate
            // never set the game.
            super.onDestroy();

        } finally {
            if (this.game != null) {
                this.game.cleanup();
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing before posting leaves only one hide pending.
        this.handler.removeCallbacks(this.hideActionBarRunnable);
        this.handler.postDelayed(this.hideActionBarRunnable, 100);
    }

    /**
     * Hides the action bar at once and the system bars 300 ms later, and cancels any pending show
     * so it can't undo the hide. Any exception is swallowed, leaving the state as far as it got.
     */
    public final void hideActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            this.uiVisible = false;
            this.handler.removeCallbacks(this.showActionBarRunnable);
            this.handler.postDelayed(this.immersiveRunnable, 300);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus re-applies full screen, because the system can show the bars again while
        // the window is unfocused.
        if (hasFocus) {
            enterFullscreen();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Events that are null or have no input source are consumed without dispatch, and a
            // NullPointerException raised during dispatch is also treated as consumed.
            if (ev == null || ev.getSource() == 0) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            return true;
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
        } finally {
            // The keep-screen-on flag is cleared and the game released even if super.onPause
            // throws; enterFullscreen sets the flag again when focus returns.
            clearKeepScreenOn();
            this.game.release();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        } finally {
            // The game resumes even if super.onResume throws.
            this.game.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the game when one exists; otherwise the default handling finishes the
        // activity.
        if (this.game != null) {
            this.game.exitApp();
        } else {
            super.onBackPressed();
        }
    }

    public final void enterFullscreen() {
        // LAYOUT_NO_LIMITS lets the window extend beyond the screen's decor areas.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edges mode lets content draw into the display cutout on API 28 and up.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        hideActionBar();
        // The screen stays on while this window is shown until clearKeepScreenOn runs in onPause.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public final void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
