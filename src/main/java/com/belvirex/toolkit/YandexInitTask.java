/*
 * Runs Yandex Mobile Ads SDK initialization from an AsyncTask's background method and notifies
 * RussianAdHelper when the SDK reports completion. If no activity is available or initialize
 * throws, nothing is reported and the exception is discarded.
 */
package com.belvirex.toolkit;

import android.os.AsyncTask;

import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

import org.cocos2dx.cpp.AppActivity;

public class YandexInitTask extends AsyncTask<Void, Integer, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        try {
            AppActivity appActivity = FunctionLibrary.getAppActivity();
            if (appActivity != null) {
                MobileAds.initialize( appActivity, new InitializationListener() {
                    @Override
                    public void onInitializationCompleted() {
                        RussianAdHelper.onInitializationYandexComplete();
                    }
                });
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
