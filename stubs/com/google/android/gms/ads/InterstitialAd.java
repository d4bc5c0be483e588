/* Stand-in for the Google Mobile Ads SDK (not served here): only the members Dgame calls; no network. */
package com.google.android.gms.ads;

import android.content.Context;

/** The full-screen ad: a load ends at once as loaded; show() only marks it shown. */
public class InterstitialAd {
    private boolean loaded, shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only marks the ad shown; the SDK displays a full-screen ad.
     */
    public void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
