/*
 * Adapts a Smaato banner to the AdMob custom event banner interface. requestBannerAd inflates the
 * soma layout, takes its BannerView, sets the IDs parsed from serverParameter, and registers
 * listeners that turn Smaato results and landing-page events into calls on the AdMob listener
 * before starting an asynchronous load. The inflated root and the banner are kept in fields so
 * that onDestroy, onPause and onResume act on the most recently requested banner. Those three
 * methods therefore need requestBannerAd to have run first.
 */
package com.gartaro.android.dgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdSettings;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.exception.ClosingLandingPageFailed;

//ここでスマアドテクノロジーアドを管理
public class CustomAd implements CustomEventBanner {
	/** バナービュー*/
	BannerView xBannerView;
	/**
	 * Inflated root of the last request; onDestroy detaches the banner from it.
	 */
	ViewGroup Rx;
	//Viewを作成してバナーを読み込む
	@Override
	public void requestBannerAd(final Context context,
			final CustomEventBannerListener listener, String serverParameter,
			AdSize size, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {



		// XMLファイルからViewを生成して返すコード
		final ViewGroup Rl= (ViewGroup) ((Activity)context).getLayoutInflater().inflate(R.layout.soma, null);
		//バナービューの設定
		BannerView mBannerView = (BannerView) Rl.findViewById(R.id.bannerView);
		// Both fields are overwritten on every request, so the lifecycle methods only ever reach
		// the latest banner and root.
		xBannerView=mBannerView;
		Rx=Rl;

		//サイズの設定
		int height=size.getHeight();
		int width=size.getWidth();
		//&で区切って=の後ろをIDとして取り出す
		// serverParameter must hold at least two "&"-separated "key=value" pairs; the first value
		// is the publisher ID and the second the adspace ID, so "pid=1&sid=2" gives pid 1 and spid
		// 2. A missing pair or "=" throws ArrayIndexOutOfBoundsException.
		String[] ids=serverParameter.split("&");
		String pid=ids[0].split("=")[1];
		String spid=ids[1].split("=")[1];

		AdSettings adSettings = mBannerView.getAdSettings();
		adSettings.setAdspaceId(Integer.parseInt(spid));
		adSettings.setPublisherId(Integer.parseInt(pid));
		// The banner is fixed at 50 high by 350 wide here; the width and height read from size
		// above are not applied to the settings.
		adSettings.setBannerHeight(50);
		adSettings.setBannerWidth(350);
		// The edited settings object is written back so the banner loads with these IDs and
		// dimensions.
		mBannerView.setAdSettings(adSettings);


		mBannerView.addAdListener(new AdListenerInterface() {

			@Override
			public void onReceiveAd(AdDownloaderInterface arg0, ReceivedBannerInterface receivedBanner) throws AdReceiveFailed {
				// On success the whole inflated layout Rl, not just the banner, is handed to AdMob
				// as the ad view.
				if (receivedBanner.getStatus() == BannerStatus.SUCCESS){
					Log.d("smaato Rx","OK");
					String adx=receivedBanner.getErrorMessage();
					Log.d("smaato Rx","OK"+ adx);
					listener.onAdLoaded(Rl);
				}else if (receivedBanner.getErrorCode() == ErrorCode.NO_AD_AVAILABLE) {
					Log.d("smaato Rx","No add");
					// Failure codes passed on match the AdRequest constants: 3 is no fill, 2 is
					// network error and 1 is invalid request.
					listener.onAdFailedToLoad(3);
				}else if (receivedBanner.getErrorCode() == ErrorCode.NO_CONNECTION_ERROR) {
					Log.d("smaato Rx","No connection");
					listener.onAdFailedToLoad(2);
				}else{
					Log.d("smaato Rx","Other Error");
					listener.onAdFailedToLoad(1);
				}
			}
		});




		mBannerView.setBannerStateListener(new BannerStateListener(){

			@Override
			public void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed {
				Log.d("smaato Rx","add close");
				listener.onAdClosed();
			}

			@Override
			public void onWillOpenLandingPage(BaseView baseView) {
				// Opening the landing page is reported to AdMob as both a click and an ad opening,
				// in that order.
				Log.d("smaato Rx","add open");
				listener.onAdClicked();
				listener.onAdOpened();
			}


		});




		// The listeners above are registered before this load starts, so every result of the load
		// reaches them.
		mBannerView.setScalingEnabled(false);
		mBannerView.asyncLoadNewBanner();
		mBannerView.setGravity(Gravity.BOTTOM);


	}

	//遷移時終了
	@Override
	public void onDestroy() {
		// 破棄処理
		Log.d("smaato Rx","add destroy");
		// Only the banner is removed; the root group given to AdMob stays as it is.
		Rx.removeView(xBannerView);
	}
	@Override
	public void onPause() {
		// 一時停止処理
		Log.d("smaato Rx","add pause");
		// Auto reload is switched off while paused and back on in onResume, so no banners are
		// fetched in the background.
		xBannerView.setAutoReloadEnabled(false);
	}
	@Override
	public void onResume() {
		// 再開処理
		Log.d("smaato Rx","add resume");
		xBannerView.setAutoReloadEnabled(true);
	}

}
