package com.appsflyer;

/**
 * Stand-in for the AppsFlyer Android SDK's AppsFlyerConversionListener, the listener type that
 * AppsFlyerLib.init takes. The project passes null and the stand-in has no conversion data to
 * report, so it declares none of the callbacks.
 */
public interface AppsFlyerConversionListener {
}
