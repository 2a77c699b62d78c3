/*
 * Sets up the mobile ads library for the game and gives the banner and interstitial controllers a
 * shared online check and request builder. The constructor starts the library, turns on redirect
 * following for HttpURLConnection, and merges the test device ids from the resource array into the
 * request configuration. It then applies child-directed, under-age-of-consent and G-rated content
 * tags, and matches ad audio to the board's sound setting. Each ads library call sits in a try
 * block that swallows exceptions, so setup never throws to the game.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import game.GameController;
import rc4812.android.bubbleLines.R;

public class AdsManager {

    /**
     * Master switch read by isOnline; it starts true, and while it is false every online check
     * fails, so the controllers neither load nor attach ads.
     */
    public final AtomicBoolean available;

    public final GameController host;
    public BannerController bannerController;
    public InterstitialController interstitialController;

    public AdsManager(GameController host) {
        this.host = host;
        this.available = new AtomicBoolean(true);

        try {
            // The completion listener is empty, so nothing waits for initialization to finish
            // before requests are built.
            MobileAds.initialize(this.host.activity.getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception ignored) {
        }

        try {
            if (!HttpURLConnection.getFollowRedirects()) {
                HttpURLConnection.setFollowRedirects(true);
            }
        } catch (Exception ignored) {
        }

        // Starts null and takes the current configuration's list when there is one, else a new
        // list, and the resource ids are then appended to it; if getRequestConfiguration throws,
        // it stays null when passed to the builder below.
        List<String> testDeviceIds = null;
        try {
            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();

            if (requestConfiguration != null) {
                testDeviceIds = requestConfiguration.getTestDeviceIds();
            }

            try {
                if (testDeviceIds == null) {
                    testDeviceIds = new ArrayList<>();
                }
                String[] testdeviceid = null;

                try {
                    // A failed resource lookup leaves the array null, and nothing is appended.
                    testdeviceid = GameController.getInstance().activity.getResources().getStringArray(R.array.testDevicesID);
                } catch (Exception ignored) {
                }

                if (testdeviceid != null && testdeviceid.length > 0) {
                    Collections.addAll(testDeviceIds, testdeviceid);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }

        try {
            // A new builder is used, so the configuration set here holds only these test ids, tags
            // and rating, not other settings from the earlier configuration.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G).build());
        } catch (Exception ignored) {
        }
        // Run last, so ad audio matches the game's current sound state from the start.
        this.setMuted(this.host.board.soundOn);
    }

    /**
     * Returns true only when available is set and the active network is connected or connecting; a
     * null network or any exception, such as a failed service lookup, gives false.
     */
    public boolean isOnline() {
        if (this.available.get()) {
            try {
                ConnectivityManager cm = (ConnectivityManager) this.host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    return activeNetwork.isConnectedOrConnecting();
                }
                return false;
            } catch (Exception ignored) {
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null only when the builder throws, and both controllers check for null before
     * loading.
     */
    public synchronized AdRequest buildAdRequest() {
        AdRequest adRequest = null;
        try {
            adRequest = new AdRequest.Builder().build();
        } catch (Exception ignored) {
        }
        return adRequest;
    }

    /**
     * @param soundOn true to unmute ads at full volume, false to mute them
     */
    public void setMuted(boolean soundOn) {
        boolean muted = !soundOn;
        try {
            MobileAds.setAppMuted(muted);
            MobileAds.setAppVolume(soundOn ? 1.0f : 0.0f);
        } catch (Exception ignored) {
        }
    }
}
