/* Stand-in for the MobFox SDK (not served here): only the members CustomAd_mobfox calls; no network. */
package com.adsdk.sdk;

public interface AdListener {
    void adClicked();

    void adClosed(Ad ad, boolean completed);

    void adLoadSucceeded(Ad ad);

    void adShown(Ad ad, boolean completed);

    void noAdFound();
}
