/* Stand-in for the Smaato SOMA SDK (not served here): only the members CustomAd calls; no network. */
package com.smaato.soma;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

/**
 * Keeps its settings and listeners; a load hands each ad listener a received banner with status
 * SUCCESS. Other outcomes come only from a caller that uses getAdListeners() or
 * getBannerStateListener().
 */
public class BaseView extends RelativeLayout {
    private AdSettings adSettings = new AdSettings();
    private final List<AdListenerInterface> adListeners = new ArrayList<AdListenerInterface>();
    private BannerStateListener bannerStateListener;
    private boolean autoReloadEnabled = true;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        adListeners.add(listener);
    }

    public List<AdListenerInterface> getAdListeners() {
        return adListeners;
    }

    public void setBannerStateListener(BannerStateListener listener) {
        bannerStateListener = listener;
    }

    public BannerStateListener getBannerStateListener() {
        return bannerStateListener;
    }

    public void setScalingEnabled(boolean enabled) {
    }

    public void setAutoReloadEnabled(boolean enabled) {
        autoReloadEnabled = enabled;
    }

    public boolean isAutoReloadEnabled() {
        return autoReloadEnabled;
    }

    /**
     * Hands each listener a SUCCESS banner at once on the calling thread, unlike the SDK, which
     * fetches the banner over the network.
     */
    public void asyncLoadNewBanner() {
        ReceivedBannerInterface banner = new ReceivedBannerInterface() {
            public BannerStatus getStatus() {
                return BannerStatus.SUCCESS;
            }

            public String getErrorMessage() {
                return null;
            }

            public ErrorCode getErrorCode() {
                return null;
            }
        };
        for (AdListenerInterface listener : adListeners) {
            try {
                listener.onReceiveAd(null, banner);
            } catch (AdReceiveFailed e) {
                throw new RuntimeException(e);
            }
        }
    }
}
