/* Stand-in for the MobFox SDK (not served here): only the members CustomAd_mobfox calls; no network. */
package com.adsdk.sdk;

public interface Ad {
}
