// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * A plain view. A load answers loaded for a non-empty unit id, failed otherwise.
 */
public class BannerAdView extends View {
    private String m_adUnitId = "";
    private BannerAdSize m_adSize;
    private BannerAdEventListener m_listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        m_adSize = adSize;
    }

    public BannerAdSize getAdSize() {
        return m_adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        m_listener = listener;
    }

    /**
     * Answers loaded for any non-empty id without fetching anything; the real view requests and
     * renders an ad.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d("YandexAds", "load banner " + m_adUnitId + " " + m_adSize.m_width + "dp");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null)
                return;
            if (m_adUnitId.isEmpty())
                m_listener.onAdFailedToLoad(new AdRequestError());
            else
                m_listener.onAdLoaded();
        });
    }

    public void destroy() {
        m_listener = null;
    }
}
