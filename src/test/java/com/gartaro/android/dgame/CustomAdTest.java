/*
 * Robolectric tests for the two mediation banner adapters, CustomAd and CustomAd_mobfox. Each test
 * calls requestBannerAd through request() with a Mediation that logs every callback as a string.
 * It then drives the SDK view's stored listeners by hand to produce failures, clicks and
 * landing-page events, and compares the log with the expected order.
 */
package com.gartaro.android.dgame;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.adsdk.sdk.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.smaato.soma.AdSettings;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

@RunWith(RobolectricTestRunner.class)
public class CustomAdTest {
    /** Plays the mediation: records what the adapter reports. */
    class Mediation implements CustomEventBannerListener {
        /**
         * Callback log in call order; a failure is logged as "failed " plus its numeric code.
         */
        List<String> calls = new ArrayList<String>();
        /**
         * The view last passed to onAdLoaded, so tests can check what the adapter handed to the
         * mediation.
         */
        View view;

        public void onAdLoaded(View v) {
            view = v;
            calls.add("loaded");
        }

        public void onAdFailedToLoad(int errorCode) {
            calls.add("failed " + errorCode);
        }

        public void onAdClicked() {
            calls.add("clicked");
        }

        public void onAdOpened() {
            calls.add("opened");
        }

        public void onAdClosed() {
            calls.add("closed");
        }
    }

    /**
     * A fully set-up activity serves as the Context for every request.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Mediation mediation = new Mediation();

    <T extends CustomEventBanner> T request(T adapter, String serverParameter) {
        // The request size is fixed at 320x50, and the mediation request and extras are null, so
        // these tests pass only if the adapters do not use them.
        adapter.requestBannerAd(activity, mediation, serverParameter, new AdSize(320, 50), null, null);
        return adapter;
    }

    /**
     * Builds a received banner with status ERROR and the given code, to feed straight into the
     * adapter's ad listener.
     */
    static ReceivedBannerInterface failed(final ErrorCode code) {
        return new ReceivedBannerInterface() {
            public BannerStatus getStatus() {
                return BannerStatus.ERROR;
            }

            public String getErrorMessage() {
                return "failed";
            }

            public ErrorCode getErrorCode() {
                return code;
            }
        };
    }

    @Test
    public void smaatoLoadsWithServerIds() {
        CustomAd ad = request(new CustomAd(), "pid=12&sid=34");
        AdSettings settings = ad.xBannerView.getAdSettings();
        // The server parameter yields publisher 12 and adspace 34. The expected width is 350, not
        // the 320 the request asked for.
        assertEquals(12, settings.getPublisherId());
        assertEquals(34, settings.getAdspaceId());
        assertEquals(50, settings.getBannerHeight());
        assertEquals(350, settings.getBannerWidth());
        assertEquals(Arrays.asList("loaded"), mediation.calls);
        // The loaded view is a container that holds xBannerView under R.id.bannerView and is its
        // direct parent.
        assertSame(ad.xBannerView, mediation.view.findViewById(R.id.bannerView));
        assertSame(mediation.view, ad.xBannerView.getParent());
    }

    @Test
    public void smaatoReportsFailuresAndLandingPage() throws Exception {
        CustomAd ad = request(new CustomAd(), "pid=12&sid=34");
        // Drops the "loaded" that the load produced, so only the events below are compared.
        mediation.calls.clear();
        for (ErrorCode code : new ErrorCode[] {ErrorCode.NO_AD_AVAILABLE, ErrorCode.NO_CONNECTION_ERROR,
                ErrorCode.GENERAL_ERROR}) {
            // Per the expected log, NO_AD_AVAILABLE maps to 3, NO_CONNECTION_ERROR to 2 and
            // GENERAL_ERROR to 1.
            ad.xBannerView.getAdListeners().get(0).onReceiveAd(null, failed(code));
        }
        // Opening the landing page reports a click and then an open; closing it reports a close.
        ad.xBannerView.getBannerStateListener().onWillOpenLandingPage(ad.xBannerView);
        ad.xBannerView.getBannerStateListener().onWillCloseLandingPage(ad.xBannerView);
        assertEquals(Arrays.asList("failed 3", "failed 2", "failed 1", "clicked", "opened", "closed"),
                mediation.calls);
    }

    @Test
    public void smaatoPauseResumeDestroy() {
        CustomAd ad = request(new CustomAd(), "pid=12&sid=34");
        ad.onPause();
        // Pause turns auto-reload off and resume turns it back on; destroy detaches the banner
        // from its container.
        assertFalse(ad.xBannerView.isAutoReloadEnabled());
        ad.onResume();
        assertTrue(ad.xBannerView.isAutoReloadEnabled());
        ad.onDestroy();
        assertNull(ad.xBannerView.getParent());
    }

    /**
     * With only pid given, parsing the parameter indexes past the parts it found and throws.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void smaatoNeedsTwoIds() {
        request(new CustomAd(), "pid=12");
    }

    @Test
    public void mobfoxRelaysAndReleases() {
        // For MobFox the banner itself goes to the mediation, and a null server parameter is
        // accepted.
        CustomAd_mobfox ad = request(new CustomAd_mobfox(), null);
        assertSame(ad.xBannerView, mediation.view);
        AdListener events = ad.xBannerView.getAdListener();
        // adShown maps to opened and adClosed to closed; only adClosed releases the banner.
        events.adShown(null, true);
        events.adClicked();
        assertFalse(ad.xBannerView.isReleased());
        events.adClosed(null, true);
        assertTrue(ad.xBannerView.isReleased());
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), mediation.calls);

        final CustomAd_mobfox empty = new CustomAd_mobfox();
        // This listener checks, at the moment of the failure call, that the banner was already
        // released.
        mediation = new Mediation() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                assertTrue("released first", empty.xBannerView.isReleased());
                super.onAdFailedToLoad(errorCode);
            }
        };
        // The load reports success first, so "loaded" comes before the failure; noAdFound is then
        // reported as code 3.
        request(empty, null).xBannerView.getAdListener().noAdFound();
        assertEquals(Arrays.asList("loaded", "failed 3"), mediation.calls);

        ad = request(new CustomAd_mobfox(), null);
        // Destroy also releases the banner.
        ad.onDestroy();
        assertTrue(ad.xBannerView.isReleased());
    }
}
