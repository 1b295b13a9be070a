/*
 * Ties the ad code to the activity lifecycle: onCreate publishes the activity, starts
 * RussianAdHelper and launches YandexInitTask, and the other callbacks forward to RussianAdHelper.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.belvirex.toolkit.FunctionLibrary;
import com.belvirex.toolkit.RussianAdHelper;
import com.belvirex.toolkit.YandexInitTask;

/**
 * The launcher activity. The cocos2d-x engine and the game's native code are not part of this
 * source; the activity starts the ad helpers and passes its lifecycle on to them.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helpers start, so any code they run can reach the activity through
        // FunctionLibrary.
        FunctionLibrary.setAppActivity(this);
        RussianAdHelper.init();
        new YandexInitTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RussianAdHelper.onResume();
    }

    @Override
    protected void onPause() {
        RussianAdHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RussianAdHelper.onDestroy();
        // Cleared only after the helper's onDestroy, which can still read it.
        FunctionLibrary.setAppActivity(null);
        super.onDestroy();
    }
}
