/*
 * Robolectric tests for Utils. Install tracking is checked against a local TrackingServer, whose
 * reply status decides whether the INSTALL_TRACKED preference gets written. Dpid and stream
 * conversion are checked against fixed values.
 */
package com.dranedor.android;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void putAndroidId() {
        // Sets the same ANDROID_ID before each test. The expected dpid strings below are fixed, so
        // they hold only for this id.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    String tracked() {
        // Reads the flag straight from the com.dranedor preferences. Null means no install has
        // been recorded yet.
        return ctx.getSharedPreferences("com.dranedor", Context.MODE_PRIVATE).getString("INSTALL_TRACKED", null);
    }

    @Test
    public void trackInstallRemembersOnlyA200() throws Exception {
        TrackingServer server = new TrackingServer();
        try {
            // A 500 reply must leave the flag unset, but the request is still made and its path
            // still recorded.
            server.status = 500;
            Utils.trackInstall(ctx, "my.pkg");
            assertNull(tracked());

            server.status = 200;
            // The one-argument form uses com.gartaro.android.dgame as the package, as the second
            // expected path shows.
            Utils.trackInstall(ctx);
            assertEquals("true", tracked());
            // With the flag already true this call sends nothing, so paths holds just the two
            // earlier requests.
            Utils.trackInstall(ctx);
            String dpid = "fe5567e8d769550852182cdf69d74bb16dff8e29";
            assertEquals(Arrays.asList("/is/my.pkg/" + dpid, "/is/com.gartaro.android.dgame/" + dpid),
                    server.paths);
        } finally {
            server.stop();
        }
    }

    @Test
    public void dpidIsSha1OfAndroidId() {
        assertEquals("fe5567e8d769550852182cdf69d74bb16dff8e29", Utils.getDpid(ctx));
    }

    @Test
    public void convertStreamToStringReadsPastItsBuffer() {
        // 20000 chars with a different last one, so a read that stops after one buffer fill or
        // drops the tail fails the comparison.
        char[] text = new char[20000];
        Arrays.fill(text, 'x');
        text[19999] = 'y';
        assertEquals(new String(text),
                Utils.convertStreamToString(new ByteArrayInputStream(new String(text).getBytes())));
    }
}
