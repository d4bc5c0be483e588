/* Stand-in for the MobFox SDK (not served here): only the members CustomAd_mobfox calls; no network. */
package com.adsdk.sdk.banner;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.AdListener;

/**
 * Keeps its listener; a load tells it at once that the ad loaded. Other outcomes come only from a
 * caller that uses getAdListener().
 */
public class AdView extends View {
    private AdListener adListener;
    private boolean released;

    public AdView(Context context, String requestUrl, String publisherId) {
        super(context);
    }

    public void setAdspaceWidth(int width) {
    }

    public void setAdspaceHeight(int height) {
    }

    public void setAdspaceStrict(boolean strict) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Reports success at once, unlike the SDK, which requests an ad over the network.
     */
    public void loadNextAd() {
        adListener.adLoadSucceeded(null);
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
