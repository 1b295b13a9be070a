// Stand-in for the Unity Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * initialize answers a second later, complete for a non-empty game id; load answers loaded for a
 * non-empty placement id; each answers failed otherwise. show answers start, then complete with
 * COMPLETED, or with SKIPPED while a test sets s_userSkips.
 */
public class UnityAds {
    public static boolean s_userSkips = false;

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INVALID_ARGUMENT }

    public enum UnityAdsShowError { }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /**
     * Ignores context and testMode and always answers after one second; the real SDK answers when
     * its own setup ends.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (gameId.isEmpty())
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
            else
                listener.onInitializationComplete();
        }, 1000);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        Log.d("UnityAds", "load " + placementId);
        post(() -> {
            if (placementId.isEmpty())
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "empty placement id");
            else
                listener.onUnityAdsAdLoaded(placementId);
        });
    }

    /**
     * Plays nothing and never reports a failure, unlike the real SDK, whose shows can fail.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        Log.d("UnityAds", "show " + placementId);
        final UnityAdsShowCompletionState state = s_userSkips ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED;
        post(() -> listener.onUnityAdsShowStart(placementId));
        post(() -> listener.onUnityAdsShowComplete(placementId, state));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
