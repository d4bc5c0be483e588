package com.dranedor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {
    private static final String TAG = Utils.class.getName();
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private static final String PREFS_PACKAGE = "com.dranedor";
    private static final String INSTALL_TRACKED = "INSTALL_TRACKED";
    private static final String INSTALL_TRACKING_URL = "http://tracking.example/is/";

    // not instantiable
    private Utils() {
        // no-op
    }

    /**
     * @return dpid, which is the SHA-1 hash of the Android device ID
     */
    public static String getDpid(Context ctx) {
        String androidDeviceId = Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
        return SHA1(androidDeviceId);
    }

    /**
     * Returns lowercase hex of the SHA-1 digest: always 40 characters, or "" if the platform has
     * no SHA-1 provider. A null text throws NullPointerException, since it is never checked.
     */
    private static String SHA1(String text){
        String rv = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // under a different default.
            md.update(text.getBytes());
            rv = asHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // falls back to an empty string
        }
        return rv;
    }

    private static String asHex(byte[] buf)
    {
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i)
        {
            // Masking with 0xF0 before shifting keeps a negative byte from carrying sign bits into
            // the index. For example, byte -1 (0xFF) gives 'f' then 'f'.
            chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Track install, using application/package specific context.
     *
     * @param ctx
     */
    public static void trackInstall(Context ctx) {
        trackInstall(ctx, null);
    }

    /**
     * Track install, using application/package specific context.
     *
     * @param ctx
     * @param pkg
     */
    public static void trackInstall(Context ctx, String pkg) {
        // Starts true and is cleared only by a failed request, so the flag is written after a 200
        // response only.
        boolean tracked = true;

        SharedPreferences appPrefs = ctx.getSharedPreferences(PREFS_PACKAGE, Context.MODE_PRIVATE);
        String content = appPrefs.getString(INSTALL_TRACKED, null);

        // if there is no mention of prev tracking
        if (content == null) {
            // the device id goes out hashed, as the dpid, never as the raw ANDROID_ID
            String appUuid = getDpid(ctx);

            if (pkg == null || pkg.length() <= 0) {
                pkg = ctx.getPackageName();
            }

            // get an http client
            HttpClient httpclient = new DefaultHttpClient();

            // prepare a get request
            String url = String.format("%s%s/%s", INSTALL_TRACKING_URL, pkg, appUuid);
            HttpGet get = new HttpGet(url);

            HttpResponse resp = null;

            try {
                // execute the request and get the response
                resp = httpclient.execute(get);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only status 200 counts as success. Network errors leave resp null and take this
            // branch too.
            if (resp == null || resp.getStatusLine() == null
                    || resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.d(TAG, "Install tracking failed.");

                tracked = false;
            }
            httpclient.getConnectionManager().shutdown();

            if (tracked) {
                // remember this is done, for further reference
                SharedPreferences.Editor editPrefs = appPrefs.edit();
                editPrefs.putString(INSTALL_TRACKED, Boolean.TRUE.toString());
                editPrefs.commit();
            }
        }
    }

    /**
     * @param is
     * @return text represented by the given stream
     */
    public static String convertStreamToString(InputStream is) {
        String out = "";
        ByteArrayOutputStream oos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            do {
                int nRead = is.read(buf);
                // A read of zero bytes also stops the loop, so a stream that returns 0 before its
                // end is cut short there.
                if (nRead <= 0) {
                    break;
                } else {
                    oos.write(buf, 0, nRead);
                }
            } while (true);
        } catch (IOException e) {
            Log.d(TAG, "Error reading stream: " + e);
        }
        // Decodes with the platform default charset.
        out = oos.toString();
        return out;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("Utils [");
        b.append("]");

        return b.toString();
    }   
    
}
