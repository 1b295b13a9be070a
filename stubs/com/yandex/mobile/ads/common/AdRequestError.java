// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served): only what the project calls;
// every answer comes later on the main thread, to the listener set when it is delivered.
package com.yandex.mobile.ads.common;

/**
 * Empty here; the real error carries a code and a description.
 */
public class AdRequestError {
}
