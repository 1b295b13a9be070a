// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The stand-in's own base of the interstitial and rewarded loaders: a load answers loaded for a
 * non-empty unit id, failed otherwise; cancelLoading() drops the answers still pending.
 */
public abstract class StandInAdLoader<L> {
    private final String m_kind;
    private L m_listener;
    private int m_cancelCount = 0;

    protected StandInAdLoader(String kind) {
        m_kind = kind;
    }

    protected abstract void onLoaded(L listener, String adUnitId);

    protected abstract void onFailed(L listener);

    public void setAdLoadListener(L listener) {
        m_listener = listener;
    }

    /**
     * Answers loaded for any non-empty id without making a request, unlike the real loaders; a
     * cancelLoading() after this call drops the answer.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        final String adUnitId = configuration.getAdUnitId();
        final int cancelCount = m_cancelCount;
        Log.d("YandexAds", "load " + m_kind + " " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null || cancelCount != m_cancelCount)
                return;
            if (adUnitId.isEmpty())
                onFailed(m_listener);
            else
                onLoaded(m_listener, adUnitId);
        });
    }

    public void cancelLoading() {
        m_cancelCount++;
    }
}
