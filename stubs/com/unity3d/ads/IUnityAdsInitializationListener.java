// Stand-in for the Unity Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
