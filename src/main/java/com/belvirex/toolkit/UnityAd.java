/*
 * Runs Unity Ads for the interstitial and rewarded kinds. The constructor starts the SDK when an
 * activity exists and passes the outcome to RussianAdHelper. A load records the placement id that
 * answered, and a show hands that id back to the SDK. A load failure goes straight to
 * RussianAdHelper's reload for that kind, while a finished or failed show is reported to
 * FunctionLibrary and queues the next load a second later. Exceptions from initialize and load are
 * caught and dropped, and no callback follows them.
 */
package com.belvirex.toolkit;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.cpp.AppActivity;

/**
 * Wraps one interstitial and one rewarded Unity Ads placement; banners only load through Yandex.
 * An ad counts as loaded exactly while its placement field is non-null, so every close or failure
 * path must null it.
 */
public class UnityAd {
    private static final String GAME_ID = "XXXXXXX";
    /**
     * 0 until Unity Ads answers; RussianAdHelper sets 1 on success and 2 on failure.
     */
    public int initializedResult = 0;
    private boolean TEST_MODE = false;
    /**
     * Holds the id from the last successful interstitial load, and showInterstitialAd hands
     * exactly this id to the SDK.
     */
    private String m_interstitialID = null;
    private String m_rewardedID = null;

    public UnityAd() {
        try {
            // Without an activity there is no initialize call, so this instance never calls
            // RussianAdHelper.onInitializationUnityComplete.
            AppActivity appActivity = FunctionLibrary.getAppActivity();
            if (appActivity != null) {
                UnityAds.initialize(appActivity, GAME_ID, TEST_MODE, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        RussianAdHelper.onInitializationUnityComplete(true);
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        RussianAdHelper.onInitializationUnityComplete(false);
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    public boolean isInterstitialAdLoaded() {
        return m_interstitialID != null;
    }

    public boolean isRewardedAdLoaded() {
        return m_rewardedID != null;
    }

    /**
     * There is no Unity banner to destroy.
     */
    public void destroyBanner() {
    }

    /**
     * Leaves an interstitial loaded earlier in place until this load answers, so that ad can still
     * be shown in the meantime.
     */
    public void loadInterstitialAd(String placement) {
        loadAd(placement, false);
    }

    public void loadRewardedAd(String placement) {
        loadAd(placement, true);
    }

    /**
     * Both kinds share this listener code, and the captured rewarded flag picks which field and
     * which callbacks an answer touches. Loads can overlap, each with its own listener, and the
     * last answer to arrive decides the field.
     */
    private void loadAd(String placement, final boolean rewarded) {
        try {
            UnityAds.load(placement, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    if (rewarded) {
                        m_rewardedID = placementId;
                        // Only rewarded loads are also reported to the game; an interstitial load
                        // reaches RussianAdHelper alone.
                        RussianAdHelper.onRewardedAdLoaded();
                        FunctionLibrary.onRewardedAdLoaded();
                    } else {
                        m_interstitialID = placementId;
                        RussianAdHelper.onInterstitialAdLoaded();
                    }
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    // Retry timing belongs to RussianAdHelper; nothing is retried here.
                    if (rewarded) {
                        // The field is shared, so a failed load also drops a rewarded ad that
                        // loaded earlier.
                        m_rewardedID = null;
                        RussianAdHelper.reloadRewarded();
                    } else {
                        m_interstitialID = null;
                        RussianAdHelper.reloadInterstitial();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Only clears the ids: a load answer that is still pending reaches its listener afterwards and
     * can set an id again.
     */
    public void onDestroy() {
        m_interstitialID = null;
        m_rewardedID = null;
    }

    /**
     * Does nothing if no activity or no ad is loaded. The caller gets no close callback in that
     * case.
     */
    public void showInterstitialAd() {
        showAd(m_interstitialID, false);
    }

    public void showRewardedAd() {
        showAd(m_rewardedID, true);
    }

    /**
     * The activity is read at show time rather than kept. The placement field stays set until the
     * SDK answers with a failure or a completion.
     */
    private void showAd(String placement, final boolean rewarded) {
        final AppActivity appActivity = FunctionLibrary.getAppActivity();
        if (appActivity != null && placement != null) {
            UnityAds.show(appActivity, placement, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    // A show failure is reported with true, as YandexAd does.
                    onAdClosed(rewarded, true);
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                }

                // Interstitials receive the same flag, but their branch of onAdClosed ignores it.
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    // Reports false when the user skipped the ad.
                    onAdClosed(rewarded, state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
                }
            });
        }
    }

    /**
     * The placement is cleared before notifying, so code reacting to the close already sees no
     * loaded ad; the next one is requested after a delay.
     */
    private void onAdClosed(boolean rewarded, boolean earned) {
        // Example: a rewarded ad that completes at time t gives onRewardedAdClosed(true) at t, and
        // the next rewarded load through RussianAdHelper.reloadRewarded at t + 1000 ms.
        if (rewarded) {
            m_rewardedID = null;
            FunctionLibrary.onRewardedAdClosed(earned);
            FunctionLibrary.delayLoadRewardedAd(1000);
        } else {
            m_interstitialID = null;
            FunctionLibrary.onInterstitialAdClosed();
            FunctionLibrary.delayLoadInterstitialAd(1000);
        }
    }
}
