// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    public static void initialize(Context context, final InitializationListener listener) {
        // Posts completion at once; no SDK setup happens here.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
