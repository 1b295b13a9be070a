// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A show answers shown, then rewarded, then dismissed; while a test sets s_userSkips the user
 * closes the ad before its reward.
 */
public class RewardedAd {
    public static boolean s_userSkips = false;
    private final String m_adUnitId;
    private RewardedAdEventListener m_listener;

    RewardedAd(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        m_listener = listener;
    }

    public void show(Activity activity) {
        Log.d("YandexAds", "show rewarded " + m_adUnitId);
        // The skip flag is read once at show time, so changing s_userSkips afterwards leaves this
        // show's outcome unchanged; the SDK has no such switch.
        final boolean skips = s_userSkips;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (m_listener != null)
                m_listener.onAdShown();
        });
        handler.post(() -> {
            if (m_listener != null && !skips)
                m_listener.onRewarded(new Reward());
        });
        handler.post(() -> {
            if (m_listener != null)
                m_listener.onAdDismissed();
        });
    }
}
