// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/**
 * Keeps the width that it is given and a plain height, both in dp.
 */
public class BannerAdSize {
    /**
     * Fixed at 50 dp here; real sticky heights depend on the width.
     */
    private static final int HEIGHT = 50;
    final int m_width;

    private BannerAdSize(int width) {
        m_width = width;
    }

    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(HEIGHT * context.getResources().getDisplayMetrics().density);
    }
}
