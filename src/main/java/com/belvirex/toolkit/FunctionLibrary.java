/*
 * Holds the static activity reference and receives the game events from the ad code. AppActivity
 * sets the reference in onCreate and clears it in onDestroy, and UnityAd reads it before it
 * initializes or shows. UnityAd also calls the event methods when ads load or close, and a delay
 * method to queue the next load of that kind on the main looper.
 */
package com.belvirex.toolkit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

/**
 * Static bridge between the ad helpers and the game. The game's native side is not part of this
 * source, so the events meant for it are written to the log.
 */
public class FunctionLibrary {

    private static final String TAG = "FunctionLibrary";
    /**
     * Static, so it outlives any one activity and every caller shares it until
     * setAppActivity(null) runs.
     */
    private static AppActivity s_appActivity = null;

    /**
     * Null before the activity is created and after it is destroyed.
     */
    public static AppActivity getAppActivity() {
        return s_appActivity;
    }

    public static void setAppActivity(AppActivity appActivity) {
        s_appActivity = appActivity;
    }

    // The next load starts on the UI thread after the given delay.
    public static void delayLoadInterstitialAd(long delayMillis) {
        // Each call makes its own Handler and keeps no reference to it, so nothing here can cancel
        // a reload once it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(RussianAdHelper::reloadInterstitial, delayMillis);
    }

    public static void delayLoadRewardedAd(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(RussianAdHelper::reloadRewarded, delayMillis);
    }

    // events for the game

    public static void updateBannerHeight(int bannerHeight) {
        Log.i(TAG, "updateBannerHeight " + bannerHeight);
    }

    public static void onInterstitialAdClosed() {
        Log.i(TAG, "onInterstitialAdClosed");
    }

    public static void onRewardedAdClosed(boolean earned) {
        Log.i(TAG, "onRewardedAdClosed " + earned);
    }

    public static void onRewardedAdLoaded() {
        Log.i(TAG, "onRewardedAdLoaded");
    }
}
