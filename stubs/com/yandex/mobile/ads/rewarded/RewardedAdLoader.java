// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.StandInAdLoader;

public class RewardedAdLoader extends StandInAdLoader<RewardedAdLoadListener> {

    /**
     * The context is ignored here, while the SDK's loader needs it to load ads.
     */
    public RewardedAdLoader(Context context) {
        super("rewarded");
    }

    @Override
    protected void onLoaded(RewardedAdLoadListener listener, String adUnitId) {
        listener.onAdLoaded(new RewardedAd(adUnitId));
    }

    @Override
    protected void onFailed(RewardedAdLoadListener listener) {
        listener.onAdFailedToLoad(new AdRequestError());
    }
}
