/* Stand-in for the Google Mobile Ads SDK (not served here): only the members Dgame calls; no network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner: a load ends at once as loaded. */
public class AdView extends View {
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks the banner loaded at once, unlike the SDK, whose load runs asynchronously over the
     * network.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
