/*
 * Startup activity for the game. Its static block registers four platform extensions with the base
 * activity class when the class loads, before any instance exists, and builds each one with its
 * key string. It also supplies a key string to the base class and loads the native library before
 * the base creation runs.
 */
package com.sellevan.battle;

import android.os.Bundle;

import com.sellevan.common.AppsFlyerPlatformExtension;
import com.sellevan.common.DidomiPlatformExtension;
import com.sellevan.common.GPActivity;
import com.sellevan.common.IAPFxNativePlatformExtension;
import com.sellevan.common.VideoAdPlatformExtension;

public class Activity extends GPActivity
{
	private static final String didomi_notice_id = "YOUR_DIDOMI_NOTICE_ID";
	private static final String didomi_api_key = "YOUR_DIDOMI_API_KEY";
	private static final String appsflyer_dev_key = "YOUR_APPSFLYER_DEV_KEY";
	
	static
	{
		registerPlatformExtension(new VideoAdPlatformExtension("YOUR_VIDEO_AD_APP_KEY"));
		registerPlatformExtension(new IAPFxNativePlatformExtension());
		registerPlatformExtension(new DidomiPlatformExtension(didomi_api_key, didomi_notice_id));
		registerPlatformExtension(new AppsFlyerPlatformExtension(appsflyer_dev_key));

	}

	@Override
	public String get_Flurry_appKey() {
		return "YOUR_FLURRY_API_KEY";
	}

	@Override
	public void onCreate(Bundle b)
	{
		// the native library must be loaded before the base activity starts
		ensureLoadLibrary();
		super.onCreate(b);
	}
}
