// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A show answers shown, then dismissed.
 */
public class InterstitialAd {
    private final String m_adUnitId;
    private InterstitialAdEventListener m_listener;

    InterstitialAd(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        m_listener = listener;
    }

    /**
     * This stub shows nothing and only posts shown then dismissed; it never calls onAdImpression,
     * which the SDK sends for a real show.
     */
    public void show(Activity activity) {
        Log.d("YandexAds", "show interstitial " + m_adUnitId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (m_listener != null)
                m_listener.onAdShown();
        });
        handler.post(() -> {
            if (m_listener != null)
                m_listener.onAdDismissed();
        });
    }
}
