/*
 * Loads interstitial, banner and rewarded ads, using either the scarv1 or the scarv2 ad classes
 * depending on adType. Each load method builds an ad from the context, the ad metadata, adsConfig
 * cast to the matching version's AdsConfig, and the adapter. It then attaches a listener that
 * forwards to the caller's handler and passes a runnable wrapping the ad to j_2.w. The constructor
 * leaves adsConfig, adRequestFactory and interstitialHandler unset. adsConfig must be set to the
 * AdsConfig type that matches adType, because a non-null config of the other version makes the
 * casts throw ClassCastException.
 */
package scar.ads;

import android.content.Context;

import adhandlers.InterstitialHandler;

import com.facebook.appevents.j_2;
import com.google.android.gms.ads.AdView;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.e_2;
import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

import java.util.concurrent.ConcurrentHashMap;

import runnables.TaskRunnable;

import scarmodels.AdMetadata;
import scarmodels.AdRequestFactory;

import scarv1.FullscreenAd;
import scarv1.RewardedAdListener;

import scarv2.BannerAdListener;

public final class ScarAdLoader implements e_2 {
    // 0 selects the scarv1 ad classes, any other value the scarv2 ones
    public final int adType;
    public AdRequestFactory adRequestFactory;
    public Object adsConfig;
    public final ConcurrentHashMap pendingLoads;
    public InterstitialHandler interstitialHandler;
    public final c_2 scarAdapter;

    public ScarAdLoader(c_2 adapter, int type)
    {
        adType = type;
        pendingLoads = new ConcurrentHashMap();
        scarAdapter = adapter;
    }

    @Override
    public final void a(Context context, final AdMetadata scarAd, final ScarInterstitialAdHandler interstitialAdHandler)
    {
        switch (adType) {
            default: {
                // The interstitial FullscreenAd gets 0 as its last argument; c builds the same
                // class with 1 for rewarded ads.
                scarv2.FullscreenAd interstitialAd = new scarv2.FullscreenAd(context, scarAd, (signalsv2.AdsConfig)adsConfig, scarAdapter, 0);

                // The listener gets both the caller's handler and this ad. It is attached before
                // the runnable is created, so it is already in place whenever that runnable runs.
                interstitialAd.listener = new scarv2.InterstitialAdListener(interstitialAdHandler, interstitialAd);

                // TaskRunnable receives this loader, the ad and its metadata, plus code 15; the
                // scarv1 branch passes 13, and the rewarded paths pass 16 and 14.
                j_2.w(new TaskRunnable(this, interstitialAd, scarAd, 15));
                break;
            }

            case 0: {
                FullscreenAd interstitialAd = new FullscreenAd(context, scarAd, (signalsv1.AdsConfig)adsConfig, scarAdapter, 0);
                interstitialAd.listener = new scarv1.InterstitialAdListener(interstitialAdHandler, interstitialAd);
                j_2.w(new TaskRunnable(this, interstitialAd, scarAd, 13));
                break;
            }
        }
    }

    @Override
    public final void b(Context context, BannerView bannerView, final AdMetadata scarAd, int width, int height, ScarBannerAdHandler bannerAdHandler)
    {
        switch (adType) {
            default: {
                scarv2.BannerAd bannerAd = new scarv2.BannerAd(context, scarAd, (signalsv2.AdsConfig)adsConfig, scarAdapter, 2);

                bannerAd.bannerView = bannerView;
                bannerAd.width = width;
                bannerAd.height = height;
                bannerAd.adView = new AdView(context);
                bannerAd.listener = new BannerAdListener(bannerAdHandler, bannerAd);

                // Banner loading is wrapped in an androidx.activity.i_2 runnable that holds only
                // the ad, not this loader, with code 21 here and 19 for scarv1.
                j_2.w(new androidx.activity.i_2(bannerAd, 21));
                break;
            }

            case 0: {
                scarv1.BannerAd bannerAd =
                        new scarv1.BannerAd(context, scarAd, (signalsv1.AdsConfig)adsConfig, scarAdapter, 0);

                // The caller's BannerView is stored on the ad along with the size.
                bannerAd.bannerView = bannerView;
                bannerAd.width = width;
                bannerAd.height = height;
                bannerAd.adView = new AdView(context);

                bannerAd.listener = new scarv1.BannerAdListener(bannerAdHandler, bannerAd);

                j_2.w(new androidx.activity.i_2(bannerAd, 19));
                break;
            }
        }
    }

    /**
     * Rewarded ads follow the same steps as interstitials in a, but use rewarded listeners and
     * pass 1 as the FullscreenAd kind.
     */
    @Override
    public final void c(Context context, final AdMetadata scarAd, final ScarRewardedAdHandler rewardedAdHandler)
    {
        switch (adType) {
            default: {
                scarv2.FullscreenAd rewardedAd = new scarv2.FullscreenAd(context, scarAd, (signalsv2.AdsConfig)this.adsConfig, scarAdapter, 1);

                rewardedAd.listener = new scarv2.RewardedAdListener(rewardedAdHandler, rewardedAd);

                j_2.w(new TaskRunnable(this, rewardedAd, scarAd, 16));
                break;
            }

            case 0: {
                // Unlike a, this scarv1 branch uses the imported RewardedAdListener, which is the
                // scarv1 class.
                FullscreenAd rewardedAd = new FullscreenAd(context, scarAd, (signalsv1.AdsConfig)adsConfig, scarAdapter, 1);
                rewardedAd.listener = new RewardedAdListener(rewardedAdHandler, rewardedAd);
                j_2.w(new TaskRunnable(this, rewardedAd, scarAd, 14));
                break;
            }
        }
    }
}
