/*
 * Adapts a MobFox AdView to the AdMob custom event banner interface. requestBannerAd builds the
 * view with a fixed endpoint and publisher ID, maps each MobFox callback onto the AdMob listener,
 * and starts a single load. The view is kept in xBannerView so onDestroy can release it; pause and
 * resume only log.
 */
package com.gartaro.android.dgame;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

//ここでMobFox広告を管理
public class CustomAd_mobfox implements CustomEventBanner {
	/** バナービュー*/
	AdView xBannerView;
	@Override
	public void requestBannerAd(final Context context,final CustomEventBannerListener listener, String serverParameter, AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras)
	{
		final AdView mBannerView = new AdView(context, "http://my.mobfox.com/request.php","YOUR_MOBFOX_PUBLISHER_ID");
		xBannerView=mBannerView;
		// The adspace is requested as 50 by 320, with strict sizing off.
		mBannerView.setAdspaceHeight(50);
		mBannerView.setAdspaceWidth(320);
		mBannerView.setAdspaceStrict(false);


		mBannerView.setAdListener(new AdListener()
		{

			@Override
			public void adClicked() {
				listener.onAdClicked();
				Log.d("C_mobfox","clicked");
			}


			@Override
			public void adClosed(Ad ad, boolean completed) {
				listener.onAdClosed();
				// The view is released once the ad closes, after AdMob is told.
				mBannerView.release();
				Log.d("C_mobfox","adclosed");
			}

			@Override
			public void adLoadSucceeded(Ad ad) {
				// The loaded AdView itself is what AdMob places on screen.
				listener.onAdLoaded(mBannerView);
				Log.d("C_mobfox","Load success");
			}

			@Override
			public void adShown(Ad ad, boolean completed) {
				listener.onAdOpened();
				Log.d("C_mobfox","Ad show");
			}

			@Override
			public void noAdFound() {
				// On no fill the view is released first, then code 3 (no fill) is reported.
				mBannerView.release();
				listener.onAdFailedToLoad(3);
				Log.d("C_mobfox","No ad");
			}
		});

		// Starts the load; its outcome arrives only through the listener set above.
		mBannerView.loadNextAd();
	}

	@Override
	public void onDestroy() {
		// 破棄処理
		xBannerView.release();
		Log.d("C_mobfox","destroy");
	}

	@Override
	public void onPause() {
		// 一時停止処理
		Log.d("C_mobfox","Pause");
	}

	@Override
	public void onResume() {
		// 再開処理
		Log.d("C_mobfox","Resume");
	}
}
