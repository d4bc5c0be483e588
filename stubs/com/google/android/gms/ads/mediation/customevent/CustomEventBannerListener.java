/* Stand-in for the Google Mobile Ads SDK (not served here): only the members Dgame calls; no network. */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

/** What an adapter reports to the mediation. */
public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
