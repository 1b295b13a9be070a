/*
 * Rotates through fixed lists of ad ids for banner, interstitial and rewarded ads, hands each id
 * to a YandexAd or UnityAd helper, and retries loads with a growing delay. init() fills the lists
 * and creates both helpers. The two onInitialization...Complete callbacks then meet in
 * onInitializationComplete(), which builds the banner container and schedules the first
 * interstitial and rewarded loads. Each load takes the next id from a per-kind index, and the
 * reload methods' counters decide whether to load now or later on the shared Timer, with the work
 * posted back to the UI thread. All state is static, so there is one set of helpers, lists and
 * counters per process.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RussianAdHelper {

    ////// variables

    private static boolean s_isAdRemoved = false;
    /**
     * Kept so that a visibility chosen before the container exists is applied when createBanner()
     * builds it.
     */
    private static boolean s_bannerVisible = true;

    /**
     * Null until createBanner() runs, and null again after onDestroy() or removeBanner(); the
     * banner methods return early while it is null.
     */
    private static FrameLayout s_containerView;
    private static boolean s_initialAdContainerComplete = false;
    /**
     * Last height passed to FunctionLibrary.updateBannerHeight, or 0 after removeBanner().
     */
    private static int s_bannerHeight = 0;
    private static List<String> s_bannerList = new ArrayList<>();
    /**
     * Position of the next banner id to load; loadBanner() wraps it back to the start once it
     * reaches the list size.
     */
    private static int s_curBannerIndex = 0;
    /**
     * Counts reloadBanner() calls since the last displayBanner(); above 10 it turns immediate
     * loads into delayed ones.
     */
    private static int s_bannerLoadTimes;

    private static List<String> s_interstitialList = new ArrayList<>();
    private static int s_curInterstitialIndex = 0;
    /**
     * Counts reloadInterstitial() calls since onInterstitialAdLoaded() last reset it.
     */
    private static int s_interstitialLoadTimes;

    private static List<String> s_rewardedList = new ArrayList<>();
    private static int s_curRewardedIndex = 0;
    /**
     * Counts reloadRewarded() calls since onRewardedAdLoaded() last reset it.
     */
    private static int s_rewardedLoadTimes;
    private static YandexAd s_yandexAdHelper = null;
    private static UnityAd s_unityAdHelper = null;
    // one thread runs the banner refresh and every delayed retry
    private static final Timer s_timer = new Timer();

    // local functions

    private static void createBanner() {

        // Both helpers must exist, so no container is built before init() or after removeBanner().
        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return;

        Activity appActivity = FunctionLibrary.getAppActivity();
        if (appActivity == null)
            return;

        try {
            s_containerView = new FrameLayout(appActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            // The container is laid over the existing content, full width, as tall as its child,
            // pinned to the bottom centre.
            appActivity.addContentView(s_containerView, layoutParams);
            // Applies any visibility chosen before the container existed.
            setBannerVisible(s_bannerVisible);

            // The first reloadBanner() waits until the container has been laid out. The listener
            // stays registered and fires on every layout, so the flag keeps this to a single call
            // for each new container.
            s_initialAdContainerComplete = false;
            s_containerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (!s_initialAdContainerComplete) {
                    s_initialAdContainerComplete = true;
                    reloadBanner();
                }
            });

        } catch (Exception ignore) {
        }
    }

    private static void loadBanner() {

        if (s_yandexAdHelper == null || s_unityAdHelper == null || s_containerView == null)
            return;

        try {
            // Both helpers' banners are destroyed and the container is emptied first, so only the
            // new banner's view can end up in it.
            s_yandexAdHelper.destroyBanner();
            s_unityAdHelper.destroyBanner();
            s_containerView.removeAllViews();

            int curBannerIndex;
            // Wrap-around: with 23 banner ids, after index 22 the counter is 23, so this call uses
            // 0 and leaves 1 for the next call. An empty list makes get(0) throw, and the catch
            // swallows that.
            if (s_curBannerIndex >= s_bannerList.size()) {
                curBannerIndex = 0;
                s_curBannerIndex = 1;
            } else {
                curBannerIndex = s_curBannerIndex++;
            }

            String bannerId = s_bannerList.get(curBannerIndex);
            // Banner ids go only to the YandexAd helper; the UnityAd banner is only ever destroyed
            // here.
            s_yandexAdHelper.loadBanner(bannerId);
        } catch (Exception ignore) {
        }
    }

    private static void loadInterstitialAd() {

        if (FunctionLibrary.getAppActivity() == null)
            return;
        
        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return;

        try {
            int curInterstitialIndex;
            // Same wrap-around as loadBanner(), over the interstitial list.
            if (s_curInterstitialIndex >= s_interstitialList.size()) {
                curInterstitialIndex = 0;
                s_curInterstitialIndex = 1;
            } else {
                curInterstitialIndex = s_curInterstitialIndex++;
            }

            // The index, not the id text, picks the helper: positions 6, 8 and 11 of the list
            // built in init() hold the INTRU entries, so reordering that list means changing these
            // numbers.
            String interstitialId = s_interstitialList.get(curInterstitialIndex);
            // these positions hold the unity placements
            if (curInterstitialIndex == 6 || curInterstitialIndex == 8 || curInterstitialIndex == 11)
                s_unityAdHelper.loadInterstitialAd(interstitialId);
            else
                s_yandexAdHelper.loadInterstitialAd(interstitialId);
        } catch (Exception ignore) {
        }
    }

    private static void loadRewardedAd() {

        if (FunctionLibrary.getAppActivity() == null)
            return;

        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return;

        try {
            int curRewardedIndex;
            if (s_curRewardedIndex >= s_rewardedList.size()) {
                curRewardedIndex = 0;
                s_curRewardedIndex = 1;
            } else {
                curRewardedIndex = s_curRewardedIndex++;
            }

            // Positions 5, 8 and 11 of the rewarded list built in init() hold the RVRU entries, so
            // these numbers must follow any reordering of that list.
            String rewardedId = s_rewardedList.get(curRewardedIndex);
            // these positions hold the unity placements
            if (curRewardedIndex == 5 || curRewardedIndex == 8 || curRewardedIndex == 11)
                s_unityAdHelper.loadRewardedAd(rewardedId);
            else
                s_yandexAdHelper.loadRewardedAd(rewardedId);
        } catch (Exception ignore) {
        }
    }

    ////// public APIs

    public static void displayBanner(View view, int bannerHeight) {

        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return;

        if (s_containerView == null || view == null)
            return;

        // Resetting the counter means the next reloadBanner() loads at once instead of waiting out
        // a backoff.
        s_bannerLoadTimes = 0;
        // Earlier views are not removed here; loadBanner() clears the container before each load.
        s_containerView.addView(view);

        // FunctionLibrary hears only of changes: a height of 50 followed by 50 again sends one
        // update.
        if (s_bannerHeight != bannerHeight) {
            s_bannerHeight = bannerHeight;
            FunctionLibrary.updateBannerHeight(bannerHeight);
        }

        // refresh the banner after one minute
        s_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread runs this task, so reloadBanner() is posted to the UI thread,
                // where the container may be changed. With no activity the refresh is dropped, and
                // each displayBanner() call schedules its own refresh.
                Activity appActivity = FunctionLibrary.getAppActivity();
                if (appActivity != null) {
                    appActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadBanner();
                        }
                    });
                }
            }
        }, 60000L);
    }

    public static void reloadBanner() {

        if (s_yandexAdHelper == null || s_unityAdHelper == null || s_containerView == null)
             return;

        // The first 10 calls load at once. Call n after that waits (n - 10) * 30000 ms, so the
        // 11th waits 30 s and the 13th waits 90 s. The delayed task calls loadBanner() directly,
        // so only outside calls advance the count.
        if (++s_bannerLoadTimes <= 10) {
            loadBanner();
        } else {
            s_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Activity appActivity = FunctionLibrary.getAppActivity();
                    if (appActivity != null)
                    appActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner();
                        }
                    });
                }
            }, (s_bannerLoadTimes - 10) * 30000);
        }
    }

    public static void reloadInterstitial() {

        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return;

        try {
            // Same schedule as reloadBanner(): ten immediate attempts, then 30 s more delay per
            // call until onInterstitialAdLoaded() resets the count.
            if (++s_interstitialLoadTimes <= 10) {
                loadInterstitialAd();
            } else {
                s_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Activity appActivity = FunctionLibrary.getAppActivity();
                        if (appActivity != null) {
                            appActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadInterstitialAd();
                                }
                            });
                        }
                    }
                }, (s_interstitialLoadTimes - 10) * 30000);
            }
        } catch (Exception ignore) {
        }
    }

    public static void reloadRewarded() {

        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return;

        try {
            // Same backoff as reloadInterstitial(); onRewardedAdLoaded() resets the count.
            if (++s_rewardedLoadTimes <= 10) {
                loadRewardedAd();
            } else {
                s_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Activity appActivity = FunctionLibrary.getAppActivity();
                        if (appActivity != null) {
                            appActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardedAd();
                                }
                            });
                        }
                    }
                }, (s_rewardedLoadTimes - 10) * 30000);
            }
        } catch (Exception ignore) {
        }
    }

    public static int getBannerHeight() {
        return s_bannerHeight;
    }

    /**
     * Can run again after onDestroy(). It does not reset the rotation indexes or the retry
     * counters, so rotation resumes where it stopped.
     */
    public static void init() {

        // setup banner ad mobs
        try {
            // A later init(), after onDestroy(), fills the lists anew instead of appending.
            s_bannerList.clear();
            s_interstitialList.clear();
            s_rewardedList.clear();

            // yandex
            s_bannerList.add("R-M-XXXXXXX-9");
            s_bannerList.add("R-M-XXXXXXX-1");
            s_bannerList.add("R-M-XXXXXXX-42");
            s_bannerList.add("R-M-XXXXXXX-10");
            s_bannerList.add("R-M-XXXXXXX-43");
            s_bannerList.add("R-M-XXXXXXX-2");
            s_bannerList.add("R-M-XXXXXXX-44");
            s_bannerList.add("R-M-XXXXXXX-31");
            s_bannerList.add("R-M-XXXXXXX-3");
            s_bannerList.add("R-M-XXXXXXX-45");
            s_bannerList.add("R-M-XXXXXXX-32");
            s_bannerList.add("R-M-XXXXXXX-4");
            s_bannerList.add("R-M-XXXXXXX-46");
            s_bannerList.add("R-M-XXXXXXX-8");
            s_bannerList.add("R-M-XXXXXXX-47");
            s_bannerList.add("R-M-XXXXXXX-33");
            s_bannerList.add("R-M-XXXXXXX-5");
            s_bannerList.add("R-M-XXXXXXX-48");
            s_bannerList.add("R-M-XXXXXXX-6");
            s_bannerList.add("R-M-XXXXXXX-49");
            s_bannerList.add("R-M-XXXXXXX-50");
            s_bannerList.add("R-M-XXXXXXX-7");
            s_bannerList.add("R-M-XXXXXXX-51");

            // add interstitial ad mobs
            // yandex
            s_interstitialList.add("R-M-XXXXXXX-11");
            s_interstitialList.add("R-M-XXXXXXX-52");
            s_interstitialList.add("R-M-XXXXXXX-19");
            s_interstitialList.add("R-M-XXXXXXX-12");
            s_interstitialList.add("R-M-XXXXXXX-53");
            s_interstitialList.add("R-M-XXXXXXX-20");

            // unity
            s_interstitialList.add("INTRU1");
            s_interstitialList.add("R-M-XXXXXXX-13");

            // unity
            s_interstitialList.add("INTRU2");
            s_interstitialList.add("R-M-XXXXXXX-14");
            s_interstitialList.add("R-M-XXXXXXX-54");

            // unity
            s_interstitialList.add("INTRU3");
            s_interstitialList.add("R-M-XXXXXXX-15");
            s_interstitialList.add("R-M-XXXXXXX-55");
            s_interstitialList.add("R-M-XXXXXXX-34");
            s_interstitialList.add("R-M-XXXXXXX-16");
            s_interstitialList.add("R-M-XXXXXXX-56");
            s_interstitialList.add("R-M-XXXXXXX-35");
            s_interstitialList.add("R-M-XXXXXXX-57");
            s_interstitialList.add("R-M-XXXXXXX-17");
            s_interstitialList.add("R-M-XXXXXXX-58");
            s_interstitialList.add("R-M-XXXXXXX-36");
            s_interstitialList.add("R-M-XXXXXXX-59");
            s_interstitialList.add("R-M-XXXXXXX-18");
            s_interstitialList.add("R-M-XXXXXXX-60");
            s_interstitialList.add("R-M-XXXXXXX-37");
            s_interstitialList.add("R-M-XXXXXXX-61");

            // add rewarded video ad mobs
            // yandex
            s_rewardedList.add("R-M-XXXXXXX-21");
            s_rewardedList.add("R-M-XXXXXXX-62");
            s_rewardedList.add("R-M-XXXXXXX-29");
            s_rewardedList.add("R-M-XXXXXXX-22");
            s_rewardedList.add("R-M-XXXXXXX-30");

            // unity
            s_rewardedList.add("RVRU1");
            s_rewardedList.add("R-M-XXXXXXX-23");
            s_rewardedList.add("R-M-XXXXXXX-63");

            // unity
            s_rewardedList.add("RVRU2");
            s_rewardedList.add("R-M-XXXXXXX-24");
            s_rewardedList.add("R-M-XXXXXXX-64");

            // unity
            s_rewardedList.add("RVRU3");
            s_rewardedList.add("R-M-XXXXXXX-25");
            s_rewardedList.add("R-M-XXXXXXX-65");
            s_rewardedList.add("R-M-XXXXXXX-38");
            s_rewardedList.add("R-M-XXXXXXX-26");
            s_rewardedList.add("R-M-XXXXXXX-66");
            s_rewardedList.add("R-M-XXXXXXX-39");
            s_rewardedList.add("R-M-XXXXXXX-67");
            s_rewardedList.add("R-M-XXXXXXX-27");
            s_rewardedList.add("R-M-XXXXXXX-68");
            s_rewardedList.add("R-M-XXXXXXX-40");
            s_rewardedList.add("R-M-XXXXXXX-69");
            s_rewardedList.add("R-M-XXXXXXX-28");
            s_rewardedList.add("R-M-XXXXXXX-70");
            s_rewardedList.add("R-M-XXXXXXX-41");

        } catch (Exception exception) {
        }

        // The helpers are created only after the lists are filled, and every other method checks
        // for them before doing any work.
        s_yandexAdHelper = new YandexAd();
        s_unityAdHelper = new UnityAd();
    }

    public static boolean isInterstitialAdLoaded() {

        // Returns false before init() and after onDestroy() or removeBanner(), since those null
        // the helpers.
        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return false;

        // Either helper having an ad ready counts, in the same order in which showInterstitialAd()
        // tries them.
        if (s_yandexAdHelper.isInterstitialAdLoaded() == true) {
            return true;
        }

        if (s_unityAdHelper.isInterstitialAdLoaded() == true) {
            return true;
        }

        return false;
    }

    public static boolean isRewardedAdLoaded() {

        // Same rule as isInterstitialAdLoaded(), applied to rewarded ads.
        if (s_yandexAdHelper == null || s_unityAdHelper == null)
            return false;

        if (s_yandexAdHelper.isRewardedAdLoaded() == true) {
            return true;
        }

        if (s_unityAdHelper.isRewardedAdLoaded() == true) {
            return true;
        }

        return false;
    }

    /**
     * Releases both helpers and empties the container, but keeps the id lists, indexes and
     * counters. A task already queued on the Timer then finds the helpers null and returns.
     */
    public static void onDestroy() {
        if (s_yandexAdHelper != null) {
            s_yandexAdHelper.onDestroy();
            s_yandexAdHelper = null;
        }

        if (s_unityAdHelper != null) {
            s_unityAdHelper.onDestroy();
            s_unityAdHelper = null;
        }

        if (s_containerView != null) {
            s_containerView.removeAllViews();
            s_containerView = null;
        }
    }

    /**
     * Reached once both start-up callbacks have reported. With ads removed, no banner is built and
     * no interstitial is scheduled, but the rewarded load is still scheduled after 1000 ms.
     */
    public static void onInitializationComplete() {
        // display banner
        if (!s_isAdRemoved) {
            // createBanner() triggers the first reloadBanner() itself, once the container has been
            // laid out.
            createBanner();

            // load interstitial ad
            FunctionLibrary.delayLoadInterstitialAd(10000L);
        }

        // load rewarded video ad
        FunctionLibrary.delayLoadRewardedAd(1000L);
    }

    /**
     * initializedResult 1 means success and 2 means failure; either nonzero value counts as
     * reported, so a failed UnityAd start still lets onInitializationComplete() run.
     */
    public static void onInitializationUnityComplete(boolean bSuccess) {

        if (bSuccess)
            s_unityAdHelper.initializedResult = 1;
        else
            s_unityAdHelper.initializedResult = 2;

        // Whichever of the two callbacks arrives second makes the call.
        if (s_yandexAdHelper.initialized && s_unityAdHelper.initializedResult != 0)
            onInitializationComplete();
    }

    public static void onInitializationYandexComplete() {

        // If the UnityAd helper has not reported yet, its callback makes the call instead.
        s_yandexAdHelper.initialized = true;

        if (s_unityAdHelper.initializedResult != 0)
            onInitializationComplete();
    }

    public static void onInterstitialAdLoaded() {
        // A successful load ends the backoff, so the next reloadInterstitial() loads at once.
        s_interstitialLoadTimes = 0;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onRewardedAdLoaded() {
        // A successful load ends the backoff, so the next reloadRewarded() loads at once.
        s_rewardedLoadTimes = 0;
    }

    /**
     * Besides the banner, this nulls both helpers. Afterwards every load returns early, the loaded
     * checks return false, and the show methods go straight to the closed callbacks.
     */
    public static void removeBanner() {

        // The flag also stops a later onInitializationComplete() from scheduling an interstitial
        // load.
        s_isAdRemoved = true;
        setBannerVisible(false);

        s_bannerHeight = 0;

        if (s_yandexAdHelper != null) {
            s_yandexAdHelper.destroyBanner();
            s_yandexAdHelper = null;
        }

        if (s_unityAdHelper != null) {
            s_unityAdHelper.destroyBanner();
            s_unityAdHelper = null;
        }

        if (s_containerView != null) {
            s_containerView.removeAllViews();
            s_containerView = null;
        }
    }

    /**
     * Only stores the flag, which is read in onInitializationComplete(); an existing banner stays
     * until removeBanner() runs.
     */
    public static void setAdRemoved(boolean removed) {
        s_isAdRemoved = removed;
    }

    public static void setBannerVisible(boolean visible) {

        s_bannerVisible = visible;

        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        if (s_containerView != null)
            s_containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void showInterstitialAd() {

        try {
            // The YandexAd helper is tried first. If neither helper has an ad, or the helpers are
            // gone, onInterstitialAdClosed() is called at once so a waiting caller still gets a
            // closed callback.
            if (s_yandexAdHelper != null && s_unityAdHelper != null) {
                if (s_yandexAdHelper.isInterstitialAdLoaded() == true)
                    s_yandexAdHelper.showInterstitialAd();
                else if (s_unityAdHelper.isInterstitialAdLoaded() == true)
                    s_unityAdHelper.showInterstitialAd();
                else
                    FunctionLibrary.onInterstitialAdClosed();
            } else
                FunctionLibrary.onInterstitialAdClosed();
        } catch (Exception ignore) {
        }
    }

    public static void showRewardedAd() {

        try {
            // Same order as showInterstitialAd(); with nothing loaded or no helpers,
            // onRewardedAdClosed is called with true right away.
            if (s_yandexAdHelper != null && s_unityAdHelper != null) {
                if (s_yandexAdHelper.isRewardedAdLoaded() == true)
                    s_yandexAdHelper.showRewardedAd();
                else if (s_unityAdHelper.isRewardedAdLoaded() == true)
                    s_unityAdHelper.showRewardedAd();
                else
                    FunctionLibrary.onRewardedAdClosed(true);
            } else
                FunctionLibrary.onRewardedAdClosed(true);
        } catch (Exception ignore) {
        }
    }
}
