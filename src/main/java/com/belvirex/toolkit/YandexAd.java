/*
 * Wraps the Yandex Mobile Ads SDK for one banner, one interstitial and one rewarded ad, all tied
 * to the activity from FunctionLibrary.getAppActivity(). Each loader is created on first use and
 * reused until onDestroy. A successful load stores the ad in a field, and the show methods treat a
 * non-null field as loaded. Dismissing an interstitial or rewarded ad, or failing to show it,
 * clears the field, reports the close to FunctionLibrary and asks it for a delayed reload, while
 * load failures leave the retry to RussianAdHelper. The rewarded flow also keeps a flag that
 * records whether onRewarded fired before the ad was dismissed.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import org.cocos2dx.cpp.AppActivity;

public class YandexAd {
    public boolean initialized = false;
    /**
     * When true, every load request swaps the caller's placement for a demo ad unit id before it
     * is used.
     */
    private boolean TEST_MODE = false;
    private BannerAdView m_banner = null;
    /**
     * Ad unit id given to the most recently created banner, after any test-mode swap.
     */
    private String m_bannerID = "";
    private InterstitialAdLoader m_interstitialLoader = null;
    private InterstitialAd m_interstitial = null;
    private RewardedAdLoader m_rewardedLoader = null;
    private RewardedAd m_rewarded = null;
    private String m_rewardedID = "";

    /**
     * Reset to false each time loadRewardedAd runs and set to true only by onRewarded. It is read
     * on dismissal to tell FunctionLibrary whether the reward was earned.
     */
    private boolean m_userEarnedReward = false;

    /**
     * True from the loader's onAdLoaded until the ad is dismissed, fails to show, or onDestroy
     * clears the field.
     */
    public boolean isInterstitialAdLoaded() {
        return m_interstitial != null;
    }

    public boolean isRewardedAdLoaded() {
        return m_rewarded != null;
    }

    /**
     * Assigns a new BannerAdView to m_banner on every call. If no activity is available, nothing
     * is created and m_banner keeps its previous value.
     */
    private void createBanner(String placement) {
        final AppActivity appActivity = FunctionLibrary.getAppActivity();
        if (appActivity != null) {
            m_banner = new BannerAdView(appActivity);
            if (TEST_MODE) {
                placement = "demo-banner-yandex";
            }
            m_bannerID = placement;
            m_banner.setAdUnitId(placement);
            // Set the size of the ad. The banner will be the same width as the screen.
            m_banner.setAdSize(getAdSize());
            // A loaded banner goes to RussianAdHelper with its height, and a failed load asks
            // RussianAdHelper to reload. The other banner events are ignored.
            m_banner.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    // The sticky size's height is converted to pixels with the activity passed in,
                    // so the helper receives a pixel value rather than dp.
                    RussianAdHelper.displayBanner(m_banner, m_banner.getAdSize().getHeightInPixels(appActivity));
                }

                @Override
                public void onAdFailedToLoad(final AdRequestError error) {
                    RussianAdHelper.reloadBanner();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

                @Override
                public void onImpression(@Nullable final ImpressionData impressionData) {
                }
            });
        }
    }

    @NonNull
    private BannerAdSize getAdSize() {
        // Calculate the width of the ad in dp from the screen width; falls back to 100 dp.
        Activity activity = FunctionLibrary.getAppActivity();
        if (activity != null) {
            if (activity.getWindowManager() != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                // Width is converted from pixels to dp. For example, 1080 px at density 2.75 gives
                // 392.7, which rounds to 393 dp.
                int adWidth = Math.round(widthPixels / density);
                return BannerAdSize.stickySize(activity, adWidth);
            } else {
                return BannerAdSize.stickySize(activity, 100);
            }
        } else {
            // activity is null on this branch and is passed to stickySize as is.
            return BannerAdSize.stickySize(activity, 100);
        }
    }

    /**
     * The listener is detached before destroy so no callback reaches RussianAdHelper for the
     * destroyed view. Exceptions are swallowed, so if destroy throws, m_banner is not set to null.
     */
    public void destroyBanner() {
        try {
            if (m_banner != null) {
                m_banner.setBannerAdEventListener(null);
                m_banner.destroy();
                m_banner = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a fresh banner through createBanner, then sends a default AdRequest. The result
     * arrives only through the banner listener set in createBanner.
     */
    public void loadBanner(String placement) {
        createBanner(placement);
        if (m_banner != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            m_banner.loadAd(adRequest);
        }
    }

    public void loadInterstitialAd(String placement) {
        try {
            final AppActivity appActivity = FunctionLibrary.getAppActivity();
            if (appActivity != null) {
                // The load listener is attached only when the loader is first built, so later
                // calls simply issue a new request on the same loader.
                if (m_interstitialLoader == null) {
                    m_interstitialLoader = new InterstitialAdLoader(appActivity);
                    m_interstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Storing the ad here is what makes isInterstitialAdLoaded return true
                            // and lets showInterstitialAd act.
                            m_interstitial = interstitialAd;
                            m_interstitial.setAdEventListener(new InterstitialAdEventListener() {
                                @Override
                                public void onAdShown() {
                                }

                                @Override
                                public void onAdFailedToShow(@NonNull AdError adError) {
                                    // Detaching and dropping the ad keeps it from being shown
                                    // again. The null guard covers a field that has already been
                                    // cleared.
                                    if (m_interstitial != null) {
                                        m_interstitial.setAdEventListener(null);
                                        m_interstitial = null;
                                    }
                                    // A failed show is reported to FunctionLibrary exactly like a
                                    // dismissal, followed by the same delayed reload request with
                                    // 1000.
                                    FunctionLibrary.onInterstitialAdClosed();
                                    FunctionLibrary.delayLoadInterstitialAd(1000);
                                }

                                @Override
                                public void onAdDismissed() {
                                    if (m_interstitial != null) {
                                        m_interstitial.setAdEventListener(null);
                                        m_interstitial = null;
                                    }
                                    FunctionLibrary.onInterstitialAdClosed();
                                    FunctionLibrary.delayLoadInterstitialAd(1000);
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdImpression(@Nullable ImpressionData impressionData) {
                                }
                            });

                            RussianAdHelper.onInterstitialAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                            // Clearing the field means a failed load never leaves an older ad
                            // marked as loaded.
                            m_interstitial = null;

                            RussianAdHelper.reloadInterstitial();
                        }
                    });
                }
                // The swap happens per request, so test mode affects every load on the reused
                // loader.
                if (TEST_MODE) {
                    placement = "demo-interstitial-yandex";
                }
                final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(placement).build();
                m_interstitialLoader.loadAd(adRequestConfiguration);
            }
        } catch (Exception ex) {
        }
    }

    public void loadRewardedAd(String placement) {
        try {
            // Reset before each request so a reward from a previous ad cannot carry over to the
            // next one.
            m_userEarnedReward = false;
            final AppActivity appActivity = FunctionLibrary.getAppActivity();
            if (appActivity != null) {
                if (m_rewardedLoader == null) {
                    m_rewardedLoader = new RewardedAdLoader(appActivity);
                    m_rewardedLoader.setAdLoadListener(new RewardedAdLoadListener() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            m_rewarded = rewardedAd;
                            m_rewarded.setAdEventListener(new RewardedAdEventListener() {
                                @Override
                                public void onAdShown() {
                                }

                                @Override
                                public void onAdFailedToShow(@NonNull AdError adError) {
                                    if (m_rewarded != null) {
                                        m_rewarded.setAdEventListener(null);
                                        m_rewarded = null;
                                    }
                                    // A failed show reports true to onRewardedAdClosed, whereas a
                                    // dismissal reports the earned-reward flag.
                                    FunctionLibrary.onRewardedAdClosed(true);
                                    FunctionLibrary.delayLoadRewardedAd(1000);
                                }

                                @Override
                                public void onAdDismissed() {
                                    if (m_rewarded != null) {
                                        m_rewarded.setAdEventListener(null);
                                        m_rewarded = null;
                                    }
                                    // For example, if onRewarded fires and the user then closes
                                    // the ad, true is passed; if the ad is closed first, false is
                                    // passed, since the flag was reset when the load began.
                                    FunctionLibrary.onRewardedAdClosed(m_userEarnedReward);
                                    FunctionLibrary.delayLoadRewardedAd(1000);
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdImpression(@Nullable ImpressionData impressionData) {
                                }

                                @Override
                                public void onRewarded(@NonNull Reward reward) {
                                    m_userEarnedReward = true;
                                }
                            });
                            // The rewarded load is announced to both RussianAdHelper and
                            // FunctionLibrary, whereas an interstitial load is announced only to
                            // RussianAdHelper.
                            RussianAdHelper.onRewardedAdLoaded();
                            FunctionLibrary.onRewardedAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                            m_rewarded = null;

                            RussianAdHelper.reloadRewarded();
                        }
                    });
                }
                if (TEST_MODE) {
                    placement = "demo-rewarded-yandex";
                }
                final AdRequestConfiguration adRequestConfiguration =
                        new AdRequestConfiguration.Builder(placement).build();
                m_rewardedLoader.loadAd(adRequestConfiguration);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Pending loads are cancelled before their listeners are removed and the references dropped. A
     * later load call builds new loaders, because the loader fields are null again.
     */
    public void onDestroy() {
        destroyBanner();
        if (m_interstitialLoader != null) {
            m_interstitialLoader.cancelLoading();
            m_interstitialLoader.setAdLoadListener(null);
            m_interstitialLoader = null;
        }
        if (m_interstitial != null) {
            m_interstitial.setAdEventListener(null);
            m_interstitial = null;
        }
        if (m_rewardedLoader != null) {
            m_rewardedLoader.cancelLoading();
            m_rewardedLoader.setAdLoadListener(null);
            m_rewardedLoader = null;
        }
        if (m_rewarded != null) {
            m_rewarded.setAdEventListener(null);
            m_rewarded = null;
        }
    }

    /**
     * Does nothing without an activity or a loaded ad. Because the field is cleared only in the
     * event callbacks, a second call before dismissal calls show on the same ad again.
     */
    public void showInterstitialAd() {
        final AppActivity appActivity = FunctionLibrary.getAppActivity();
        if (appActivity != null) {
            if (isInterstitialAdLoaded()) {
                m_interstitial.show(appActivity);
            }
        }
    }

    public void showRewardedAd() {
        final AppActivity appActivity = FunctionLibrary.getAppActivity();
        if (appActivity != null) {
            if (isRewardedAdLoaded()) {
                m_rewarded.show(appActivity);
            }
        }
    }
}
