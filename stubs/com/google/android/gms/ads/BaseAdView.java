// Stand-in for the Google Mobile Ads SDK's banner view (not served by the registries): no network;
// a load answers through the listener on the main looper, and a loaded banner shows a plain
// placeholder of its size with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Extends TextView, unlike the SDK's BaseAdView, which is a ViewGroup.
 */
public class BaseAdView extends TextView {
    public String adUnitId = "";
    public AdSize adSize;
    public AdListener adListener;
    public boolean loading;
    public boolean paused;

    public BaseAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID"));
                return;
            }
            setText("Ad");
            setBackgroundColor(Color.rgb(0, 90, 160));
            adListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
        // pause and resume only set a flag here, whereas the SDK pauses and resumes the ad's
        // activity.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        adListener = null;
        setText("");
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
