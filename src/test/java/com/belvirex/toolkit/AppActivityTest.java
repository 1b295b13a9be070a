/*
 * Drives the real AppActivity through Robolectric against the stub ad SDKs and checks start-up
 * order, banner layout, id rotations, retry limits, show fallbacks and teardown. Time moves only
 * through the paused main looper, which idle and idleFor advance, and through m_background, which
 * holds YandexInitTask back until runAll. Most checks read the log, where the stub SDKs record
 * each load and show and FunctionLibrary records each game event; logs() filters and formats those
 * lines.
 */
package com.belvirex.toolkit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Runs the app as the launcher starts it. RussianAdHelper's state is static and outlives a test, so
 * the tests look at the rotations relative to where they stand.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    // YandexInitTask runs here, so a test decides when Yandex answers.
    private final PausedExecutorService m_background = new PausedExecutorService();
    /**
     * Built by launch or by the test itself. tearDown destroys it only while FunctionLibrary still
     * holds an activity, so an activity the test already destroyed is not destroyed twice.
     */
    private ActivityController<AppActivity> m_controller;

    @Before
    public void setUp() {
        // Must come before any activity is built, or YandexInitTask would not be held back by
        // m_background.
        ShadowPausedAsyncTask.overrideExecutor(m_background);
    }

    @After
    public void tearDown() {
        // The skip flags are static on the stub SDK classes, so a flag left set would change how
        // the next test's shows end.
        RewardedAd.s_userSkips = false;
        UnityAds.s_userSkips = false;
        if (FunctionLibrary.getAppActivity() != null)
            m_controller.destroy();
        // the only public call that sets the banner height back to 0
        RussianAdHelper.removeBanner();
        RussianAdHelper.setAdRemoved(false);
        RussianAdHelper.setBannerVisible(true);
        m_background.shutdown();
    }

    private AppActivity launch() {
        // setup() takes the activity through create, start and resume, so onCreate has already
        // run. By then the Unity answer is posted for one second later and the Yandex task waits
        // in m_background.
        m_controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the Yandex task now, and idleFor(1000) then reaches the Unity answer, so both
        // networks have answered when launch returns.
        m_background.runAll();
        idleFor(1000);
        return m_controller.get();
    }

    private static void idle() {
        // Runs every main-looper task that is due now without moving the clock, such as the
        // answers the stub SDKs post with no delay.
        shadowOf(getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // the banner container is the only view the app adds to its content
    private static int contentViews(AppActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    private static FrameLayout container(AppActivity activity) {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // "tag message" for the log lines of the stand-ins and of FunctionLibrary whose tag or message
    // starts with the word, oldest first; "" gives them all
    private static List<String> logs(String word) {
        // Example: logs("load") keeps a line such as "YandexAds load banner ..." through the "
        // load" match, and logs("FunctionLibrary") keeps every FunctionLibrary line through the
        // prefix. Lines with other tags are dropped before either match.
        return ShadowLog.getLogs().stream()
                .filter(item -> item.tag.endsWith("Ads") || item.tag.equals("FunctionLibrary"))
                .map(item -> item.tag + " " + item.msg)
                .filter(line -> line.startsWith(word) || line.contains(" " + word))
                .collect(Collectors.toList());
    }

    // Makes the next load, lets it answer and returns its log line.
    private static String next(Runnable reload) {
        // Clearing first makes get(0) this load's own line, and idle() delivers the stub's answer,
        // so the loaded state is settled before the next call.
        ShadowLog.clear();
        reload.run();
        idle();
        return logs("load").get(0);
    }

    @Test
    public void launchShowsTheBannerThenLoadsRewardedAfterOneSecondAndInterstitialAfterTen() {
        AppActivity activity = launch();
        assertSame(activity, FunctionLibrary.getAppActivity());
        assertEquals(1, contentViews(activity));
        FrameLayout container = container(activity);
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(container.getChildAt(0) instanceof BannerAdView);

        // Launch ends just after both networks answered. The rewarded ad therefore arrives between
        // +500 and +1500 ms, and the interstitial between +9500 and +10500 ms, which brackets the
        // one and ten second delays in the test name.
        idleFor(500);
        assertFalse(RussianAdHelper.isRewardedAdLoaded());
        idleFor(1000);
        assertTrue(RussianAdHelper.isRewardedAdLoaded());
        idleFor(8000);
        assertFalse(RussianAdHelper.isInterstitialAdLoaded());
        idleFor(1000);
        assertTrue(RussianAdHelper.isInterstitialAdLoaded());
    }

    @Test
    public void startUpWaitsForBothNetworksInEitherOrderAndRunsOnce() {
        // Yandex first: its task runs at once, Unity answers a second later.
        m_controller = Robolectric.buildActivity(AppActivity.class).setup();
        m_background.runAll();
        idle();
        // Yandex has answered but Unity has not, so nothing has been added yet: start-up waits for
        // both networks.
        assertEquals(0, contentViews(m_controller.get()));
        idleFor(1000);
        assertEquals(1, contentViews(m_controller.get()));

        // Unity first: the Yandex task runs only after Unity has answered.
        m_controller.destroy();
        m_controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Unity answers within these two seconds while the Yandex task is still held in
        // m_background.
        idleFor(2000);
        assertEquals(0, contentViews(m_controller.get()));
        m_background.runAll();
        idle();
        assertEquals(1, contentViews(m_controller.get()));
    }

    @Test
    public void withAdsRemovedOnlyTheRewardedAdLoads() {
        RussianAdHelper.setAdRemoved(true);
        AppActivity activity = launch();
        idleFor(10000);
        assertEquals(0, contentViews(activity));
        assertTrue(RussianAdHelper.isRewardedAdLoaded());
        assertFalse(RussianAdHelper.isInterstitialAdLoaded());
    }

    @Test
    public void bannerLoadsTheNextIdAtScreenWidthAndPassesOnlyAChangedHeight() {
        AppActivity activity = launch();
        FrameLayout container = container(activity);
        BannerAdView banner = (BannerAdView) container.getChildAt(0);
        // The stub height is 50 dp times the density, for example 100 px at density 2.0, and the
        // helper must report that same number.
        int height = banner.getAdSize().getHeightInPixels(activity);
        assertEquals(height, RussianAdHelper.getBannerHeight());
        assertEquals(List.of("FunctionLibrary updateBannerHeight " + height), logs("FunctionLibrary"));
        String width = activity.getResources().getConfiguration().screenWidthDp + "dp";
        String first = logs("load").get(0);
        // The stub writes the width as "<n>dp" at the end of the banner load line.
        assertTrue(first, first.endsWith(width));

        String second = next(RussianAdHelper::reloadBanner);
        assertTrue(second, second.endsWith(width));
        // Same width but a different line, so the unit id moved on to the next one.
        assertNotEquals(first, second);
        assertEquals(1, container.getChildCount());
        // The old view was replaced by a new one rather than added beside it.
        assertNotEquals(banner, container.getChildAt(0));
        // The height did not change, so no event is passed to the game.
        assertEquals(List.of(), logs("FunctionLibrary"));
    }

    @Test
    public void rotationsMoveToTheNextIdWrapAndSendUnityPlacementsToUnity() {
        launch();
        Runnable[] reloads = {RussianAdHelper::reloadBanner, RussianAdHelper::reloadInterstitial, RussianAdHelper::reloadRewarded};
        // Rotation lengths for banner, interstitial and rewarded, in the order of reloads.
        int[] sizes = {23, 27, 26};
        for (int r = 0; r < reloads.length; r++) {
            List<String> loads = new ArrayList<>();
            // Example for the banner: 25 loads, where the first 23 all differ and loads 24 and 25
            // repeat loads 1 and 2, which proves the wrap.
            for (int i = 0; i < sizes[r] + 2; i++)
                loads.add(next(reloads[r]));
            assertEquals(sizes[r], new HashSet<>(loads.subList(0, sizes[r])).size());
            assertEquals(loads.subList(0, 2), loads.subList(sizes[r], sizes[r] + 2));
            // A line comes from UnityAds exactly when its id ends in INTRU or RVRU and one digit,
            // so only those ids go to Unity.
            for (String load : loads)
                assertEquals(load, load.startsWith("UnityAds"), load.matches(".*(INTRU|RVRU)\\d"));
        }
    }

    @Test
    public void loadsRetryAtOnceTenTimesThenWaitUntilALoadedAdResetsTheCount() {
        launch();
        for (Runnable reload : new Runnable[] {RussianAdHelper::reloadBanner, RussianAdHelper::reloadInterstitial, RussianAdHelper::reloadRewarded}) {
            ShadowLog.clear();
            // Eleven calls with no idle between them, so no answer arrives in between; the
            // eleventh logs no load.
            for (int i = 0; i < 11; i++)
                reload.run();
            assertEquals(10, logs("load").size());
            // Delivering the answers yields a loaded ad, which resets the count, so the next call
            // loads again.
            idle();
            reload.run();
            assertEquals(11, logs("load").size());
        }
    }

    @Test
    public void bannerVisibilitySetBeforeTheContainerIsAppliedWhenItIsMade() {
        RussianAdHelper.setBannerVisible(false);
        FrameLayout container = container(launch());
        assertEquals(View.GONE, container.getVisibility());
        RussianAdHelper.setBannerVisible(true);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void interstitialReportsItsCloseAndLoadsTheNextOneASecondLater() {
        launch();
        idleFor(10000);
        assertTrue(RussianAdHelper.isInterstitialAdLoaded());
        ShadowLog.clear();
        RussianAdHelper.showInterstitialAd();
        idle();
        assertEquals(List.of("FunctionLibrary onInterstitialAdClosed"), logs("FunctionLibrary"));
        assertFalse(RussianAdHelper.isInterstitialAdLoaded());
        idleFor(1000);
        assertTrue(RussianAdHelper.isInterstitialAdLoaded());
    }

    @Test
    public void rewardedReportsItsLoadAndAnEarnedReward() {
        launch();
        // Cleared before the one second wait, so the log holds only the event of the rewarded load
        // that finishes during it.
        ShadowLog.clear();
        idleFor(1000);
        assertEquals(List.of("FunctionLibrary onRewardedAdLoaded"), logs("FunctionLibrary"));
        RussianAdHelper.showRewardedAd();
        idle();
        // true because no skip flag is set, so the show completes with its reward.
        assertEquals(List.of("FunctionLibrary onRewardedAdLoaded", "FunctionLibrary onRewardedAdClosed true"), logs("FunctionLibrary"));
        assertFalse(RussianAdHelper.isRewardedAdLoaded());
        idleFor(1000);
        assertTrue(RussianAdHelper.isRewardedAdLoaded());
    }

    @Test
    public void showsPreferYandexThenUnityAndWithNothingReadyReportTheCloseAtOnce() {
        launch();
        idleFor(10000);
        // loads until a Yandex ad is followed by a Unity one, so that both networks hold one
        for (Runnable reload : new Runnable[] {RussianAdHelper::reloadInterstitial, RussianAdHelper::reloadRewarded}) {
            String last, now = "";
            do {
                last = now;
                now = next(reload);
            } while (!(last.startsWith("YandexAds") && now.startsWith("UnityAds")));
        }
        // Only the last rewarded load, a Unity one, appears here, because next() clears the log
        // before each load and UnityAd reports rewarded loads to the game.
        assertEquals(List.of("FunctionLibrary onRewardedAdLoaded"), logs("FunctionLibrary"));
        // the user closes each rewarded ad before its reward
        RewardedAd.s_userSkips = true;
        UnityAds.s_userSkips = true;
        ShadowLog.clear();
        // Round one shows the Yandex ads and round two the Unity ones; idle delivers each round's
        // closes before the next round.
        for (int i = 0; i < 2; i++) {
            RussianAdHelper.showInterstitialAd();
            RussianAdHelper.showRewardedAd();
            idle();
        }
        // Nothing is ready now, since every reload waits a second, so both closes are reported at
        // once and the rewarded one carries true.
        RussianAdHelper.showInterstitialAd();
        RussianAdHelper.showRewardedAd();
        String shows = String.join("\n", logs(""));
        assertTrue(shows, shows.matches("YandexAds show interstitial R-M-\\S+\nYandexAds show rewarded R-M-\\S+\n"
                + "FunctionLibrary onInterstitialAdClosed\nFunctionLibrary onRewardedAdClosed false\n"
                + "UnityAds show INTRU\\d\nUnityAds show RVRU\\d\n"
                + "FunctionLibrary onInterstitialAdClosed\nFunctionLibrary onRewardedAdClosed false\n"
                + "FunctionLibrary onInterstitialAdClosed\nFunctionLibrary onRewardedAdClosed true"));
        // each ad that closed loads the next one a second later
        idleFor(1000);
        // Four, not six: the two closes reported with nothing shown queue no load.
        assertEquals(4, logs("load").size());
    }

    @Test
    public void removeBannerHidesItAndDropsBothNetworks() {
        FrameLayout container = container(launch());
        idleFor(10000);
        RussianAdHelper.removeBanner();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(0, RussianAdHelper.getBannerHeight());
        assertNothingLoadedAndShowsReportTheCloseAtOnce();
    }

    @Test
    public void destroyDropsTheAdsAndEmptiesTheContainer() {
        AppActivity activity = launch();
        FrameLayout container = container(activity);
        idleFor(10000);
        m_controller.destroy();
        assertNull(FunctionLibrary.getAppActivity());
        assertEquals(0, container.getChildCount());
        assertNothingLoadedAndShowsReportTheCloseAtOnce();
    }

    private static void assertNothingLoadedAndShowsReportTheCloseAtOnce() {
        assertFalse(RussianAdHelper.isInterstitialAdLoaded());
        assertFalse(RussianAdHelper.isRewardedAdLoaded());
        ShadowLog.clear();
        RussianAdHelper.showInterstitialAd();
        RussianAdHelper.showRewardedAd();
        // With nothing loaded, each show reports its close at once, before any looper idle, and
        // the rewarded close reports true.
        assertEquals(List.of("FunctionLibrary onInterstitialAdClosed", "FunctionLibrary onRewardedAdClosed true"), logs("FunctionLibrary"));
    }
}
