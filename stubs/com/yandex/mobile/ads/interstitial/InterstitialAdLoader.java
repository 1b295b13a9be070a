// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.StandInAdLoader;

public class InterstitialAdLoader extends StandInAdLoader<InterstitialAdLoadListener> {

    /**
     * The context is ignored here, while the SDK's loader needs it to load ads.
     */
    public InterstitialAdLoader(Context context) {
        super("interstitial");
    }

    @Override
    protected void onLoaded(InterstitialAdLoadListener listener, String adUnitId) {
        listener.onAdLoaded(new InterstitialAd(adUnitId));
    }

    @Override
    protected void onFailed(InterstitialAdLoadListener listener) {
        listener.onAdFailedToLoad(new AdRequestError());
    }
}
