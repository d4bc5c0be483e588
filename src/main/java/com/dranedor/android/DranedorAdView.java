/*
 * Fetches HTML ads from an ad server and shows them inside this WebView, fetching again on a timer
 * while the window is visible. A constructor reads settings from XML attributes or a string map,
 * shows loading text, and starts getAdTask. The task's background step gathers device, network,
 * location, demographic and tag parameters into a map, sends them as a GET query, and parses the
 * JSON reply into wrapped markup plus beacon URLs. A Runnable posted to DranedorHandler then loads
 * the markup, tells the listener, fires the beacons in a second task and schedules the next
 * refresh message; handling that message starts a new getAdTask. Demographic values are static, so
 * every instance shares them, while _adContent and _destType are written on the background thread
 * and read on the handler's thread.
 */
package com.dranedor.android;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DranedorAdListener itself with empty callbacks, so the view works with no listener
 * set; the real listener is kept in dranedorAdListener and reached through callAdReturned and
 * callAdFailed.
 */
public class DranedorAdView extends WebView implements DranedorAdListener {

    // Constants
    private static final String TAG = "DranedorAdView";

    /**
     * Static demographic values shared by every DranedorAdView. The value -1 means unset: setupAge
     * and setupAgeRange send a value only when it is above -1, so an age of 0 is still sent.
     */
    private static int         age            = -1;
    private static int         ageHigh        = -1;
    private static int         ageLow         = -1;
    /**
     * Static, so a date set through any view is sent by all of them; null means no u.dob
     * parameter.
     */
    private static Date        dateOfBirth;
    /**
     * Null or an empty string means no u.gender parameter is sent.
     */
    private static String      gender         = null;
    private static final boolean TEST_IP = false;

    /**
     * Lowest refresh delay in milliseconds. Both constructors raise any smaller refresh_time to
     * this value, so 5000 becomes 20000.
     */
    private static final int    MIN_REFRESH_TIME                     = 20000;
    // Ad Server URLs
    private static final String API_TEST_URL                         = "https://test.dranedor.net/ad/";
    /**
     * Base of every ad request; getDranedorAd appends the ad slot id and the query string to it.
     */
    private static final String API_PROD_URL                         = "https://dranedor.net/ad/";
    private static final String API_METHOD_TYPE                      = "GET";
    /**
     * JSON key for the ad format. getString throws a JSONException when it is missing, and the
     * whole reply then counts as a failure.
     */
    private static final String API_FORMAT = "format";
    /**
     * Connect and read timeouts in milliseconds, used by both the ad request and the beacon
     * requests.
     */
    private static final int    API_CONNECTION_TIMEOUT               = 10000;
    private static final int    API_READ_TIMEOUT                     = 30000;
    // URL building
    private static final char   QUERY_STRING_START                   = '?';
    private static final char   AMPERSAND                            = '&';
    /**
     * Splits a tapped link into the media URL before it and the follow-up URL after it, in
     * DranedorWebViewClient.
     */
    private static final String URL_SEPARATOR                        = "#";
    // Ad Server Parameter Names
    // Static
    private static final String PARAM_FORMAT                         = "t.format";
    private static final String PARAM_MARKUP                         = "t.markup";
    private static final String PARAM_CLIENT                         = "r.client";
    private static final String PARAM_BEACONS                        = "t.beacons";
    // Location
    private static final String PARAM_LATITUDE                       = "u.latitude";
    private static final String PARAM_LONGITUDE                      = "u.longitude";
    // Demographics
    private static final String PARAM_LANG                           = "u.lang";
    private static final String PARAM_DOB                            = "u.dob";
    private static final String PARAM_AGE                            = "u.age";
    private static final String PARAM_AGE_LOW                        = "u.ageLow";
    private static final String PARAM_AGE_HIGH                       = "u.ageHigh";
    private static final String PARAM_GENDER                         = "u.gender";

    /**
     * Carries the lowercased, comma-joined tag list built by setupTags.
     */
    private static final String PARAM_TAGS                           = "p.tags";

    private static final String PARAM_DPID                           = "d.dpid";
    private static final String PARAM_MMCMNC                         = "r.mccmnc";
    private static final String PARAM_NETWORKTYPE                    = "r.nettype";
    private static final String PARAM_TEST = "s.test";
    // SDK Version
    private static final String SDK_VERSION                          = "Dranedor/Android/1.1.4";
    // Encoding
    private static final String ENCODING                             = "utf-8";
    /**
     * MIME type and charset passed to every loadData and loadDataWithBaseURL call.
     */
    private static final String MIME_TYPE                            = "text/html";
    // Json parameter names
    private static final String JSON_ERROR                           = "error";
    /**
     * Keys read from the ad server's JSON reply in getDranedorAd. The type values below are
     * compared case-insensitively with _destType.
     */
    private static final String JSON_FORMAT                          = "format";
    private static final String JSON_DESTINATION                     = "destination";
    private static final String JSON_TYPE                            = "type";
    private static final String JSON_TYPE_VIDEO                      = "video";
    private static final String JSON_TYPE_AUDIO                      = "audio";
    private static final String JSON_TYPE_URL                        = "url";
    private static final String JSON_TYPE_CALL                       = "call";

    /**
     * Destination types for which onPostExecute removes the custom WebViewClient, so the WebView's
     * default link handling applies.
     */
    private static final String JSON_TYPE_EXTERNAL_URL               = "external_url";
    private static final String JSON_TYPE_MARKET                     = "android";
    private static final String JSON_ADCONTENT                       = "adContent";
    private static final String JSON_BEACONS                         = "beacons";
    private static final String JSON_COMPONENTS                      = "components";
    /**
     * The reply gives the beacon count as a string under numBeacons, and the URLs under keys made
     * from "beacon" plus an index: beacon1, beacon2 and so on up to that count.
     */
    private static final String JSON_NUM_BEACONS                     = "numBeacons";
    private static final String JSON_BEACON                          = "beacon";
    private static final String BEACON_TYPE                          = "metadata";
    // HTML tags
    private static final String HTML_TAG_OPEN                        = "<html>";
    private static final String HTML_TAG_CLOSE                       = "</html>";
    /**
     * Plain centered div. It wraps every ad's markup, and it also wraps the loading text when
     * text_colour is exactly "#000000".
     */
    private static final String DIV_TAG_NO_STYLE                     = "<div align=\"center\">";
    private static final String DIV_TAG_CLOSE                        = "</div>";
    private static final String BODY_TAG_OPEN                        = "<body style=\"margin: 0;padding: 0\">";
    private static final String BODY_TAG_CLOSE                       = "</body>";

    /**
     * Value of the activityStartType extra passed to AdActivity for video and audio ads.
     */
    private final String MEDIA_PLAYER = "MEDIA_PLAYER";

    private static final String WHITE = "#FFFFFF";
    private static final String BLACK = "#000000";

    // UserAgent for Emulator testing.
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.5; "
            + "en-us; T-Mobile G1 Build/CRB43) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 "
            + "Mobile Safari/525.20.1";
    // API url.
    private static final String API_URL                              = API_PROD_URL;

    // _config vars.
    private String              _adSpaceId;
    /**
     * Optional listener for returned and failed ads; when it is null, no one is notified.
     */
    private DranedorAdListener   dranedorAdListener;
    private String              _androidDeviceId;
    private String              _bgColour;
    /**
     * Non-null while a beacon task exists; its onPostExecute resets it so that callBeacons can
     * start another.
     */
    private AsyncTask<Void, Void, Void> beaconsTask;

    /**
     * Attributes from the XML constructor; the other constructors leave it null.
     */
    private TypedArray          _config;

    /**
     * Read from XML or from the map but not sent with the request, since setupAdSize adds nothing.
     */
    private int                 _height;
    /**
     * Schedules refresh messages and runs the Runnables posted from background threads. A Handler
     * made with no arguments binds to the Looper of the thread that runs the constructor, so the
     * view is changed on that thread.
     */
    private DranedorHandler      dranedorHandler;
    private String              loadingText;
    /**
     * When false, DranedorHandler neither queues nor handles refresh messages, so only the first
     * ad is fetched. XML defaults it to true; the map constructor leaves it false unless
     * refresh_ad is given.
     */
    private boolean             _refreshAd;
    private int                 _refreshTime;
    private String              _textColour;
    private boolean _testMode;

    private String             _language;

    // Instance vars.
    private String             _adContent;
    /**
     * Wrapped HTML of the latest ad. getDranedorAd writes it on the background thread and the
     * posted Runnable reads it; null means the last request produced no ad.
     */
    private String             _adFormat;
    /**
     * Destination type from the latest reply. It picks the WebViewClient in onPostExecute and
     * decides how taps are routed.
     */
    private String             _destType;
    private String             _userAgent;
    /**
     * Holds a %s placeholder that the constructor fills once with the text colour; for example
     * "#FF0000" gives a div styled color:#FF0000.
     */
    private String                           _divTagOpen               = "<div align=\"center\" " + "style=\"color:%s\">";

    /**
     * Tags sent with each request; null or empty means no p.tags parameter.
     */
    private ArrayList<String>   tagList;

    private boolean _allowLocation            = true;

    private int      _width;


    /**
     * Null when no fetch task exists. onPostExecute resets it, and DranedorHandler starts a new
     * task only when it is null or finished, so a refresh does not start a second fetch while one
     * is running.
     */
    private AsyncTask<Void, Void, Void> getAdTask = null;

    /**
     * Constructor used when we extend DranedorAdView
     *
     * @param context
     */
    public DranedorAdView(Context context) {
        super(context);
        // Only the handler is created here: no settings are read, the web view is not set up and
        // no fetch is started.
        dranedorHandler = new DranedorHandler();
    }

    /**
     * Constructor used by widget and from XML
     *
     * @param context
     * @param attrs
     */
    public DranedorAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dranedorHandler = new DranedorHandler();
        // Get the xml attributes.
        _config = context.obtainStyledAttributes(attrs, R.styleable.DranedorAdView);
        // Used as d.dpid. The first fetch starts only if both this id and the ad slot id are
        // non-null.
        _androidDeviceId = Utils.getDpid(context);
        _adSpaceId = _config.getString(R.styleable.DranedorAdView_dranedor_adslot_id);
        _bgColour = _config.getString(R.styleable.DranedorAdView_background_colour);
        _textColour = _config.getString(R.styleable.DranedorAdView_text_colour);
        // XML defaults are refresh on, 20000 ms, width 300, height 50, test mode off and location
        // allowed.
        _refreshAd = _config.getBoolean(R.styleable.DranedorAdView_refresh_ad, true);
        _refreshTime = _config.getInt(R.styleable.DranedorAdView_refresh_time, MIN_REFRESH_TIME);
        _testMode = _config.getBoolean(R.styleable.DranedorAdView_test_mode, false);
        _allowLocation = _config.getBoolean(R.styleable.DranedorAdView_allow_location, true);
        if (_refreshTime < MIN_REFRESH_TIME) {
            _refreshTime = MIN_REFRESH_TIME;
        }
        _width = _config.getInt(R.styleable.DranedorAdView_ad_width, 300);
        _height = _config.getInt(R.styleable.DranedorAdView_ad_height, 50);
        _language = _config.getString(R.styleable.DranedorAdView_language);
        // Picks the loading-text div. A missing or empty colour fills the placeholder with white,
        // exactly "#000000" drops the style, and any other string is inserted as given.
        if (_textColour == null || "".equals(_textColour)) {
            // white is default colour.
            _divTagOpen = String.format(_divTagOpen, WHITE);
        } else if (!(_textColour.equals(BLACK))) {
            _divTagOpen = String.format(_divTagOpen, _textColour);
        } else {
            _divTagOpen = DIV_TAG_NO_STYLE;
        }
        // A missing loading_text falls back to "Loading...".
        loadingText = _config.getString(R.styleable.DranedorAdView_loading_text);
        if (loadingText == null) {
            loadingText = "Loading...";
        }
        // With no background colour the view is fully transparent. Otherwise the string must be a
        // colour that Color.parseColor accepts, such as "#RRGGBB".
        if (_bgColour == null || "".equals(_bgColour)) {
            setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            setBackgroundColor(Color.parseColor(_bgColour));
        }
        // Loading text.
        loadData(_divTagOpen + loadingText + DIV_TAG_CLOSE, MIME_TYPE, ENCODING);
        // setupWebView has to run before the check below, because it is what reads _userAgent from
        // the WebView settings.
        setupWebView();

        // A user agent containing "Dev Phone" is replaced with DEFAULT_USER_AGENT for every later
        // ad and beacon request.
        if (_userAgent != null && _userAgent.contains("Dev Phone")) {
            _userAgent = DEFAULT_USER_AGENT;
        }
        // Starts the first fetch at once. It clears the cache, removes any pending refresh
        // message, and builds and executes a fresh task.
        if (_androidDeviceId != null && _adSpaceId != null) {
            clearCache(true);
            dranedorHandler.removeMessages(0);
            setupTask();
            getAdTask.execute();
        }
    }

    /**
     * Constructor used when programmatically creating ad
     *
     * @param context
     */
    public DranedorAdView(Context context, HashMap<String, String> mapValues) {
        super(context);

        dranedorHandler = new DranedorHandler();// handleMessage can trigger
        // ad.

        _androidDeviceId = Utils.getDpid(context);

        // A null map leaves everything unset: no loading text, no web view setup and no fetch.
        if (mapValues != null) {
            _adSpaceId = mapValues.get(MAP_KEY_SLOT_ID);
            _bgColour = mapValues.get(MAP_KEY_BACKGROUND_COLOUR);
            _textColour = mapValues.get(MAP_KEY_TEXT_COLOUR);
            // Only keys present in the map override the field defaults. Those defaults are false
            // for refresh and test mode, 0 for refresh time, width and height, and true for
            // location. Boolean.valueOf gives true only for "true" in any letter case.
            if (mapValues.get(MAP_KEY_REFRESH_AD) != null) {
                _refreshAd = Boolean.valueOf(mapValues.get(MAP_KEY_REFRESH_AD));
            }
            if (mapValues.get(MAP_KEY_REFRESH_TIME) != null) {
                // Integer.valueOf throws NumberFormatException for text that is not a number, and
                // the exception leaves the constructor.
                _refreshTime = Integer.valueOf(mapValues.get(MAP_KEY_REFRESH_TIME));
            }
            // Also lifts the default 0, so a map without refresh_time refreshes every 20000 ms
            // when refresh is on.
            if (_refreshTime < MIN_REFRESH_TIME) {
                _refreshTime = MIN_REFRESH_TIME;
            }
            if (mapValues.get(MAP_KEY_AD_WIDTH) != null) {
                _width = Integer.valueOf(mapValues.get(MAP_KEY_AD_WIDTH));
            }
            if (mapValues.get(MAP_KEY_AD_HEIGHT) != null) {
                _height = Integer.valueOf(mapValues.get(MAP_KEY_AD_HEIGHT));
            }
            if (mapValues.get(MAP_KEY_LANGUAGE) != null) {
                _language = mapValues.get(MAP_KEY_LANGUAGE);
            }
            if (mapValues.get(MAP_KEY_TEST_MODE) != null) {
                _testMode = Boolean.valueOf(mapValues.get(MAP_KEY_TEST_MODE));
            }
            if (mapValues.get(MAP_KEY_ALLOW_LOCATION) != null) {
                _allowLocation = Boolean.valueOf(mapValues.get(MAP_KEY_ALLOW_LOCATION));
            }
            // Same colour choice as the XML constructor: white when missing, no style for black,
            // otherwise the given colour.
            if (_textColour == null || "".equals(_textColour)) {
                // white is default colour.
                _divTagOpen = String.format(_divTagOpen, WHITE);
            } else if (!(_textColour.equals(BLACK))) {
                _divTagOpen = String.format(_divTagOpen, _textColour);
            } else {
                _divTagOpen = DIV_TAG_NO_STYLE;
            }
            loadingText = mapValues.get(MAP_KEY_LOADING_TEXT);
            if (loadingText == null) {
                loadingText = "Loading...";
            }
            if (_bgColour == null || "".equals(_bgColour)) {
                setBackgroundColor(Color.argb(0, 0, 0, 0));
            } else {
                setBackgroundColor(Color.parseColor(_bgColour));
            }
            // Loading text.
            loadData(_divTagOpen + loadingText + DIV_TAG_CLOSE, MIME_TYPE, ENCODING);
            setupWebView();

            if (_userAgent != null && _userAgent.contains("Dev Phone")) {
                _userAgent = DEFAULT_USER_AGENT;
            }
            // Same start-up sequence as the XML constructor: clear the cache, drop pending
            // refreshes, then build and run the first fetch.
            if (_androidDeviceId != null && _adSpaceId != null) {
                clearCache(true);
                dranedorHandler.removeMessages(0);
                setupTask();
                getAdTask.execute();
            }
        }

    }

    /**
     * Configures and sets up the webview.
     */
    private void setupWebView() {
        // JavaScript and plugins are turned on for the ad markup, and scroll bars are turned off.
        final WebSettings settings = getSettings();
        // These settings must be enabled for the dranedor javascript to work.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginsEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Disable scrolling.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Get the user agent.
        _userAgent = settings.getUserAgentString();
        // Consuming ACTION_MOVE keeps the ad content from being dragged or scrolled, while other
        // touch events still reach the WebView, so taps on links work.
        setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * This task handles the connection to the Dranedor server.
     */
    public void setupTask() {
        // Builds a new task each time because an AsyncTask can be executed only once; every caller
        // runs execute on getAdTask right after this.
        getAdTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The ad is fetched here, off the main thread; the view is updated on the main thread.
                final List<String> beaconList = new ArrayList<String>();
                // A SetupException, such as one for a missing device id, skips the request and
                // marks this run as failed.
                boolean failed = false;
                try {
                    setupAndGetAd(beaconList);
                } catch (SetupException e) {
                    Log.d(TAG, "Setup failed: " + e.getMessage());
                    failed = true;
                }
                final boolean setupFailed = failed;
                // The view may only be changed on the handler's thread, so the result of the
                // background fetch is applied inside this Runnable.
                dranedorHandler.post(new Runnable() {
                    public void run() {
                        // An INVISIBLE view is shown again first. It is hidden again if setup
                        // failed or no ad arrived. A GONE view keeps that state, and no ad loads
                        // into it.
                        if (getVisibility() == View.INVISIBLE) {
                            setVisibility(View.VISIBLE);
                        }
                        if (setupFailed) {
                            setVisibility(View.INVISIBLE);
                        }
                        if (_adContent != null && getVisibility() == View.VISIBLE) {
                            // The ad server's address is the base URL, so relative links in the
                            // markup resolve against it. The listener is told and the beacons fire
                            // only after the markup is loaded.
                            loadDataWithBaseURL("https://dranedor.net/", _adContent, MIME_TYPE, ENCODING, null);

                            callAdReturned();

                            callBeacons(beaconList);
                        } else if (_adContent == null) {
                            setVisibility(View.INVISIBLE);
                        }
                        // The next refresh is queued _refreshTime ms later whether or not an ad
                        // arrived, as long as _refreshAd is on.
                        startRefresh(false);
                    }

                });
                return null;
            }

            @Override
            protected void onPostExecute(Void voidObj) {
                // Runs on the main thread after the fetch. Clearing getAdTask lets DranedorHandler
                // start the next fetch.
                getAdTask = null;
                // The comparison ignores case, so "Android" matches the market type.
                // DranedorWebViewClient is installed only when _destType is non-null, and its
                // toLowerCase calls depend on that.
                if (_destType == null || JSON_TYPE_EXTERNAL_URL.equals(_destType.toLowerCase())
                        || JSON_TYPE_MARKET.equals(_destType.toLowerCase())) {
                    // The default Android web client forwards for us.
                    setWebViewClient(null);
                } else {
                    final DranedorWebViewClient dranedorWebViewClient = new DranedorWebViewClient();
                    setWebViewClient(dranedorWebViewClient);
                }
            }

        };

    }

    /**
     * Connects with dranedor servers and retrieves an advert.
     *
     * @throws SetupException
     */
    private void setupAndGetAd(List<String> beaconListOut) throws SetupException {

        // getDranedorAd fills this list with beacon URLs, and the posted Runnable later passes it
        // to callBeacons.
        if (beaconListOut == null) {
            throw new SetupException("You must pass in a list to receive beacon URLs");
        }

        // Each helper adds its own keys. Only setupUserId throws, so a missing device id ends the
        // fetch before any request. A HashMap keeps no insertion order, so the order of the query
        // parameters is unspecified.
        final Map<String, String> dranedorParams = new HashMap<String, String>();
        setupUserId(dranedorParams);
        setupIpAddress(dranedorParams);
        setupNetworkInfo(dranedorParams);
        setupGender(dranedorParams);
        setupDOB(dranedorParams);
        setupAge(dranedorParams);
        setupAgeRange(dranedorParams);
        setupLanguage(dranedorParams);
        setupTags(dranedorParams);
        setupAdSize(dranedorParams);
        setupTest(dranedorParams);
        setupLocation(dranedorParams);
        setupStatic(dranedorParams);
        getDranedorAd(_adSpaceId, dranedorParams, beaconListOut);
    }

    /**
     * Constructs the adserver url and attempts to retrieve the advert.
     *
     * @param adSpaceID
     *            String
     * @param params
     *            Map
     */
    private void getDranedorAd(String adSpaceID, Map<String, String> params,
            List<String> beaconListOut) {
        // A failed request must not leave the previous ad to be shown again.
        _adContent = null;
        // Build up the url we're going to connect to.
        final StringBuilder builder = new StringBuilder();
        // The URL is API_URL, then the slot id, then "?" and name=value pairs joined with "&".
        // Slot "42" with u.lang=en and s.test=1 gives API_URL + "42?u.lang=en&s.test=1", with the
        // pairs in map order.
        builder.append(API_URL);
        builder.append(adSpaceID);
        builder.append(QUERY_STRING_START);
        boolean firstParam = true;
        final Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<String, String> entry = iter.next();
            final String name = entry.getKey();
            final String value = entry.getValue();
            if (firstParam) {
                firstParam = false;
            } else {
                builder.append(AMPERSAND);
            }
            // Values are URL-encoded as UTF-8, so the slashes in SDK_VERSION become %2F; names are
            // appended unchanged.
            builder.append(name).append('=');
            try {
                builder.append(URLEncoder.encode(value, ENCODING));
            } catch (Exception e) {
                Log.e(TAG, "<!-- No ad available, exception caught: " + e.getClass().getName() + ": " + e.getMessage() + " -->");
            }
        }
        final String url = builder.toString();

        Log.d(TAG, "Ad request : " + url);
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(API_CONNECTION_TIMEOUT);
            conn.setReadTimeout(API_READ_TIMEOUT);
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod(API_METHOD_TYPE);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            // Redirects are not followed, so a 3xx answer counts as a non-200 response and is
            // reported as a failure.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-agent", _userAgent);

            // Any status other than 200 calls callAdFailed and leaves _adContent null, and the
            // posted Runnable then hides the view.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callAdFailed();
                Log.e(TAG, "<!-- No ad available, HTTP response code: " + conn.getResponseCode() + " -->");
            } else {
                inputStream = conn.getInputStream();

                // The whole body is read into a string and then parsed. The format, the
                // destination with its type, and adContent are required; a missing one throws a
                // JSONException, which the catch below handles.
                final String dranedorRespStr = Utils.convertStreamToString(inputStream);
                Log.d(TAG, "Full dranedor response: " + dranedorRespStr);

                try {
                    final JSONObject json = new JSONObject(dranedorRespStr);
                    JSONObject jsonComponents;
                    final String format;
                    String adContentValue = null;
                    JSONObject adDestination = null;

                    if (json != null) {
                        _adFormat = json.getString(API_FORMAT);

                        adDestination = json.getJSONObject(JSON_DESTINATION);
                        _destType = adDestination.getString(JSON_TYPE);
                        // The components (and so the beacons) are optional.
                        JSONObject jsonBeacons = null;
                        // A reply without components yields no beacons. If components is present
                        // it must contain beacons, or getJSONObject throws and the catch below
                        // reports a failure.
                        try {
                            jsonComponents = json.getJSONObject(JSON_COMPONENTS);
                        } catch (final JSONException e) {
                            jsonComponents = null;
                        }

                        final StringBuffer sb = new StringBuffer();

                        // The markup.
                        adContentValue = json.getString(JSON_ADCONTENT);

                        // We must now create a div element that wraps the advert.
                        sb.append(HTML_TAG_OPEN).append(BODY_TAG_OPEN).append(DIV_TAG_NO_STYLE);
                        sb.append(adContentValue).append(DIV_TAG_CLOSE).append(BODY_TAG_CLOSE)
                          .append(HTML_TAG_CLOSE);
                        _adContent = sb.toString();

                        final int numBeacons;
                        if (jsonComponents != null) {
                            jsonBeacons = jsonComponents.getJSONObject(JSON_BEACONS);
                        }
                        if (jsonBeacons != null) {
                            // The count arrives as a string. With no beacons object the count is
                            // -1, so the loop below runs zero times; a count of "2" reads beacon1
                            // and beacon2.
                            numBeacons = Integer.valueOf(jsonBeacons.getString(JSON_NUM_BEACONS));
                        } else {
                            numBeacons = -1;
                            Log.d(TAG, "Beacons null");
                        }
                        Log.d(TAG, "Beacons count: " + numBeacons);
                        for (int i = 1; i <= numBeacons; i++) {
                            final String beaconUrl = jsonBeacons.getString(JSON_BEACON + String.valueOf(i));
                            beaconListOut.add(beaconUrl);
                        }
                    }

                    if (_adContent == null && json != null) {
                        // Error case.
                        format = json.getString(JSON_ERROR);
                        callAdFailed();
                        Log.e(TAG, "<!-- No ad available, Dranedor error: " + format + "-->");
                    }
                } catch (final JSONException e) {
                    // Any JSON error, whether a required key is missing or the body is malformed,
                    // is logged and reported to the listener as a failure.
                    Log.e(TAG, "JSONException: " + e);
                    callAdFailed();
                }
            }
        } catch (final IOException e) {
            callAdFailed();
            Log.e(TAG, "<!-- No ad available, exception caught: " + e.getClass().getName() + ": " + e.getMessage() + " -->");
        } finally {
            // The stream and the connection are closed on every path, including failures.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    Log.e(TAG, "IOException: " + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Starts the dranedor refresh interval.
     *
     * @param skip
     *            boolean
     */
    private void startRefresh(boolean skip) {
        // set sleep time; 0 when should continue working immediately.
        if (!skip) {
            // Passing true asks for a fetch with no delay, which happens when the window becomes
            // visible; passing false waits _refreshTime. Both do nothing while _refreshAd is
            // false.
            dranedorHandler.sleep(_refreshTime);
        } else {
            dranedorHandler.sleep(0);
        }
    }

    /**
     * Stops the dranedor refresh intervals.
     */
    private void stopRefresh() {
        // clear all message so that it should be paused.
        if (dranedorHandler != null) {
            // Removes only the queued refresh message. A fetch already running goes on, and its
            // posted Runnable queues the next refresh.
            dranedorHandler.removeMessages(0);
        }
    }

    /**
     * Calls the provided beacons.
     *
     * @param beaconList
     *            List
     */
    private void callBeacons(final List<String> beaconList) {
        // An empty or null list is logged, and no request is sent.
        if (beaconList == null || beaconList.isEmpty()) {
            Log.e(TAG, "<!-- Could not call beacon, none found. -->");
        } else {
            // A new task starts only when none exists or the previous one has finished; otherwise
            // this list is not sent.
            if (beaconsTask == null
                    || beaconsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                beaconsTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Each beacon is a separate GET. A failure or exception on one is logged,
                        // and the loop goes on to the next.
                        for (final String beacon : beaconList) {
                            boolean success = false;
                            try {
                                final HttpURLConnection conn = (HttpURLConnection) new URL(beacon).openConnection();
                                conn.setConnectTimeout(API_CONNECTION_TIMEOUT);
                                conn.setReadTimeout(API_READ_TIMEOUT);
                                conn.setAllowUserInteraction(false);
                                conn.setRequestMethod(API_METHOD_TYPE);
                                conn.setDoInput(true);
                                conn.setDoOutput(false);
                                conn.setUseCaches(false);
                                conn.setInstanceFollowRedirects(false);
                                conn.setRequestProperty("User-agent", _userAgent);

                                // Only a 200 answer counts as success. Redirects are not followed,
                                // so a 3xx answer is logged as a failure.
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    success = true;
                                }
                                if (!success) {
                                    Log.e(TAG, "<!-- Could not call beacon " + beacon + "-->");
                                }
                                conn.disconnect();
                            } catch (final IOException e) {
                                Log.e(TAG, "<!-- Could not call beacon, exception caught: " +
                                             e.getClass().getName() + ": " + e.getMessage() + " -->");
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clearing the field lets callBeacons start a new task next time.
                        beaconsTask = null;
                    }
                };
                beaconsTask.execute();
            }

        }

    }

    /**
     * Called when the window visibility changes. Enables/disables refresh based on visibility.
     *
     * @param visibility
     *            The new visibility.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A GONE or INVISIBLE window drops the queued refresh. A window that becomes VISIBLE asks
        // for an immediate fetch, which DranedorHandler runs only when refresh is on and no fetch
        // is running.
        if (View.GONE == visibility) {
            stopRefresh();
        } else if (View.INVISIBLE == visibility) {
            stopRefresh();
        } else if (visibility == View.VISIBLE) {
            startRefresh(true);
        }
    }

    /**
     * Checks that the user-agent of the device is available.
     */

    private void setupUserAgent(Map<String, String> dranedorParams) throws SetupException {
        if (_userAgent == null || _userAgent.equals("")) {
            throw new SetupException("Cannot get device user-agent.");
        }
    }

    private void setupUserId(Map<String, String> dranedorParams) throws SetupException {
        // A null or empty device id throws SetupException. That ends the fetch before any request,
        // and the view is then hidden.
        if (_androidDeviceId == null || _androidDeviceId.equals("")) {
            throw new SetupException("Android device Id cannot be found.");
        }
        dranedorParams.put(PARAM_DPID, _androidDeviceId);
    }

    private void setupIpAddress(Map<String, String> dranedorParams) throws SetupException {
    }

    /**
     * Adds the network operator string, which Android gives as MCC followed by MNC, and the type
     * of the active network. Only mobile and Wi-Fi are mapped; other types add no r.nettype.
     */
    private void setupNetworkInfo(Map<String, String> dranedorParams) {
        final TelephonyManager telMgr = (TelephonyManager) getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            final String operator = telMgr.getNetworkOperator();
            if (operator != null) {
                dranedorParams.put(PARAM_MMCMNC, operator);
            }
        }
        final ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            final NetworkInfo mActive = connManager.getActiveNetworkInfo();
            if (mActive != null) {
                switch (mActive.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        dranedorParams.put(PARAM_NETWORKTYPE, "mobile");
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        dranedorParams.put(PARAM_NETWORKTYPE, "wifi");
                        break;
                }
            }
        }
    }

    private void setupTest(Map<String, String> dranedorParams) {
        // Test mode adds s.test=1; otherwise the parameter is absent.
        if (_testMode == true) {
            dranedorParams.put(PARAM_TEST, "1");
        }
    }

    /**
     * Uses only the last known position and requests no new fix, trying GPS first and then the
     * network provider. A SecurityException, as thrown when location permission is missing, is
     * logged, and the coordinates are left out.
     */
    private void setupLocation(Map<String, String> dranedorParams) {
        if (_allowLocation == true) {
            Location location = null;
            double latitude = 0.0, longitude = 0.0;
            try {
                final LocationManager lm = (LocationManager) getContext().getSystemService(
                        Context.LOCATION_SERVICE);
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    dranedorParams.put(PARAM_LATITUDE, String.valueOf(latitude));
                    dranedorParams.put(PARAM_LONGITUDE, String.valueOf(longitude));
                } else {
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        dranedorParams.put(PARAM_LATITUDE, String.valueOf(latitude));
                        dranedorParams.put(PARAM_LONGITUDE, String.valueOf(longitude));
                    }
                }
            } catch (final SecurityException sex) {
                Log.d(TAG, "Can't get location : " + sex.getMessage());
            }
        }
    }

    /**
     * Fixed parameters sent on every request: JSON format, markup, the beacon type and the SDK
     * version.
     */
    private void setupStatic(Map<String, String> dranedorParams) {
        dranedorParams.put(PARAM_FORMAT, "json");
        dranedorParams.put(PARAM_MARKUP, "1");
        dranedorParams.put(PARAM_BEACONS, BEACON_TYPE);
        dranedorParams.put(PARAM_CLIENT, SDK_VERSION);
    }

    private void setupGender(Map<String, String> dranedorParams) {
        // The gender is sent as given, with no checks on its value.
        if (gender != null && gender.equals("") == false) {
            dranedorParams.put(PARAM_GENDER, gender);
        }
    }

    private void setupDOB(Map<String, String> dranedorParams) {
        if (dateOfBirth != null) {
            String dobString;
            // The pattern yields eight digits: a four-digit year, then two-digit month and day. A
            // new formatter is built on each call, so no formatter is shared between fetch
            // threads.
            final SimpleDateFormat dobSdf = new SimpleDateFormat("yyyyMMdd");
            try {
                dobString = dobSdf.format(dateOfBirth);
                dranedorParams.put(PARAM_DOB, dobString);
            } catch (final Exception e) {
                // No need to print exception.
            }
        }
    }

    private void setupAge(Map<String, String> dranedorParams) {
        if (age > -1) {
            dranedorParams.put(PARAM_AGE, String.valueOf(age));
        }
    }

    private void setupAgeRange(Map<String, String> dranedorParams) {
        if (ageLow > -1) {
            dranedorParams.put(PARAM_AGE_LOW, String.valueOf(ageLow));
        }
        if (ageHigh > -1) {
            dranedorParams.put(PARAM_AGE_HIGH, String.valueOf(ageHigh));
        }
    }

    private void setupLanguage(Map<String, String> dranedorParams) {
        // A missing or empty language falls back to "en".
        if (_language == null || _language.length() <= 0) {
            dranedorParams.put(PARAM_LANG, "en");
        } else {
            dranedorParams.put(PARAM_LANG, _language);
        }
    }

    private void setupAdSize(Map<String, String> dranedorParams) {
        // The ad size is not sent to the ad server.
    }

    /**
     * Tags are lowercased, null entries are skipped, and the rest are joined with commas, so
     * ["Sports", null, "News"] gives "sports,news". A list holding only nulls still sends an empty
     * p.tags.
     */
    private void setupTags(Map<String, String> dranedorParams) {
        if (tagList == null || tagList.isEmpty()) {
            return;
        } else {
            final StringBuilder tags = new StringBuilder();
            final Iterator<String> tagIter = tagList.iterator();
            while (tagIter.hasNext()) {
                final String tag = tagIter.next();
                if (tag != null) {
                    if (tags.length() > 0) {
                        tags.append(',');
                    }
                    tags.append(tag.toLowerCase());
                }
            }
            dranedorParams.put(PARAM_TAGS, tags.toString());
        }
    }

    /**
     * Gets the age.
     *
     * @return Age
     */
    public static int getAge() {
        return age;
    }

    /**
     * Gets the DOB.
     *
     * @return Date of birth
     */
    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * An instance method that writes the static field, so it changes the date sent by every view.
     */
    public void setDateOfBirth(Date dateOfBirth) {
        DranedorAdView.dateOfBirth = dateOfBirth;
    }

    /**
     * These static setters affect every instance from its next fetch on; setting -1 stops the
     * value from being sent.
     */
    public static void setAge(int age) {
        DranedorAdView.age = age;
    }

    public static String getGender() {
        return gender;
    }

    public static void setGender(String gender) {
        DranedorAdView.gender = gender;
    }

    public static int getAgeLow() {
        return ageLow;
    }

    public static void setAgeLow(int ageLow) {
        DranedorAdView.ageLow = ageLow;
    }

    public static int getAgeHigh() {
        return ageHigh;
    }

    public static void setAgeHigh(int ageHigh) {
        DranedorAdView.ageHigh = ageHigh;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        // The list reference is stored, so later changes to the caller's list show up in the next
        // request.
        this.tagList = tagList;
    }

    /**
     * Stops the ad refresh before the view is destroyed.
     */
    @Override
    public void destroy() {
        // Removing the queued refresh first keeps the handler from starting a fetch on a destroyed
        // WebView.
        stopRefresh();
        super.destroy();
    }

    /**
     * These are the various keys to be sent in the arg map. dranedor_adslot_id - Ad slot id background_colour -
     * Background colour to set for AdView. text_colour - Text colour to set for the loading text.
     * refresh_ad - Indicates if the ad is to be refreshed. refresh_time - Time in milliseconds for ad refreshing. ad
     * width - To set the ad width you can pass an integer. ad height - To set the ad height you can pass an integer.
     * language - Language for the ad. test_mode - Turn on test mode.
     * allow_location - To allow Dranedor to use geo-location information.
     */

    public static final String MAP_KEY_SLOT_ID          = "dranedor_adslot_id";
    /**
     * Keys read by the map constructor. All values are strings and are parsed with Boolean.valueOf
     * or Integer.valueOf where a flag or a number is needed.
     */
    public static final String MAP_KEY_BACKGROUND_COLOUR = "background_colour";
    public static final String MAP_KEY_TEXT_COLOUR      = "text_colour";
    public static final String MAP_KEY_REFRESH_AD       = "refresh_ad";
    public static final String MAP_KEY_REFRESH_TIME     = "refresh_time";
    public static final String MAP_KEY_AD_WIDTH         = "ad_width";
    public static final String MAP_KEY_AD_HEIGHT        = "ad_height";
    public static final String MAP_KEY_LANGUAGE         = "language";
    public static final String MAP_KEY_TEST_MODE        = "test_mode";
    public static final String MAP_KEY_ALLOW_LOCATION   = "allow_location";
    public static final String MAP_KEY_PROGRESS_TITLE   = "progress_title";
    public static final String MAP_KEY_PROGRESS_TEXT    = "progress_text";
    public static final String MAP_KEY_SHOW_PROGRESS    = "show_progress_dialog";
    public static final String MAP_KEY_LOADING_TEXT     = "loading_text";

    /*
     * Sets the DranedorAdListener so that we can notify changes to the hosting activity.
     *
     * @param adListener The class that implements DranedorAdListener and has been set on this AdView.
     */
    public void setDranedorAdListener(DranedorAdListener adListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.dranedorAdListener = adListener;
    }

    /**
     * Notify the listener if set that an ad was returned.
     */
    private void callAdReturned() {
        // Called inside the Runnable posted to the handler, so the listener runs on the handler's
        // thread.
        if (dranedorAdListener != null) {
            dranedorAdListener.DranedorAdReturned();
        }
    }

    /**
     * Notify the listener if set that an ad failed.
     */
    private void callAdFailed() {
        // Called on the fetch task's background thread, so the listener callback is posted to the
        // handler. The queued refresh is removed only when a listener is set, and the fetch's own
        // Runnable later queues a new one.
        if (dranedorAdListener != null) {
            // Stop the refresh process.
            stopRefresh();
            // The ad is fetched off the main thread; the listener is told on the main thread.
            dranedorHandler.post(new Runnable() {
                public void run() {
                    dranedorAdListener.DranedorAdFailed();
                }
            });
        }
    }

    /**
     * This is a placeholder method for when we want to have an AdView without a listener.
     */
    public void DranedorAdReturned() {

    }

    /**
     * This is a placeholder method for when we want to have an AdView without a listener.
     */
    public void DranedorAdFailed() {

    }

    /**
     * This is simple webview client, used to forward to the correct native application if required.
     *
     */
    private class DranedorWebViewClient extends WebViewClient {
        /**
         * Returning true means the link was handled here; returning false lets the WebView load
         * the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains(URL_SEPARATOR)) {
                // The limit of -1 keeps a trailing empty part, so "a#" gives ["a", ""] and urls[1]
                // always exists. For example, "v.mp4#after.html" gives destUrl "v.mp4" and
                // mediaUrl "after.html".
                final String[] urls = url.split(URL_SEPARATOR, -1);
                final String destUrl = urls[0];
                final String mediaUrl = urls[1];
                final Context context = view.getContext();

                if (JSON_TYPE_VIDEO.equals(_destType.toLowerCase())) {
                    final Intent adActivity = new Intent(context, AdActivity.class);
                    adActivity.putExtra("afterMediaUrl", mediaUrl);
                    adActivity.putExtra("mediaUrl", destUrl);
                    adActivity.putExtra("mediaType", "video");
                    adActivity.putExtra("activityStartType", MEDIA_PLAYER);
                    try {
                        context.startActivity(adActivity);
                    } catch (final ActivityNotFoundException anfe) {
                        // MediaPlayer not installed.
                        final Intent vidIntent = new Intent(Intent.ACTION_VIEW);
                        vidIntent.setDataAndType(Uri.parse(destUrl), "video/*");
                        try {
                            context.startActivity(vidIntent);
                        } catch (final ActivityNotFoundException anfeVideo) {
                            Log.e("Error starting video", anfeVideo.getMessage());
                        }
                    }
                } else if (JSON_TYPE_AUDIO.equals(_destType.toLowerCase())) {
                    final Intent adActivity = new Intent(context, AdActivity.class);
                    adActivity.putExtra("afterMediaUrl", mediaUrl);
                    adActivity.putExtra("mediaUrl", destUrl);
                    adActivity.putExtra("mediaType", "audio");
                    adActivity.putExtra("activityStartType", MEDIA_PLAYER);
                    try {
                        context.startActivity(adActivity);
                    } catch (final ActivityNotFoundException anfe) {
                        // MediaPlayer not installed.
                        final Intent audioIntent = new Intent();
                        audioIntent.setAction(Intent.ACTION_VIEW);
                        audioIntent.setDataAndType(Uri.parse(destUrl), "audio/*");
                        try {
                            context.startActivity(audioIntent);
                        } catch (final ActivityNotFoundException anfeAudio) {
                            Log.e("Error starting audio", anfeAudio.getMessage());
                        }
                    }
                }

            } else // Will be a call event/webpage.
            {
                // A tel: link with the call type opens the dialer through ACTION_DIAL, which shows
                // the number without placing the call.
                if (url != null && url.startsWith("tel:") && JSON_TYPE_CALL.equals(_destType.toLowerCase())) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                } else if (url != null) {
                    // The url type opens the link in a new WebView inside a full-screen
                    // translucent dialog, with zoom controls on.
                    if (_destType != null && JSON_TYPE_URL.equals(_destType.toLowerCase())) {
                        // This is for web pages to be opened.
                        final WebView fullScreenWebView = new WebView(view.getContext());

                        // Prevent the page from being zoomed in.
                        fullScreenWebView.setInitialScale(1);

                        // These settings must be enabled for the dranedor
                        // javascript to work.
                        final WebSettings settings = fullScreenWebView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);
                        settings.setPluginsEnabled(true);

                        // Allow the user to zoom.
                        settings.setBuiltInZoomControls(true);

                        // Every further link in the dialog loads inside its own WebView, so the
                        // user stays in the dialog.
                        fullScreenWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        fullScreenWebView.loadUrl(url);

                        final Dialog dialog = new Dialog(view.getContext(),
                                android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.addContentView(fullScreenWebView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        // Show the dialog.
                        dialog.show();
                        return true;
                    } else {
                        // Any other destination type loads the link in the ad view itself.
                        view.loadUrl(url);
                        return true;
                    }
                }
            }
            // Reached for a null URL and for links containing '#', including after a media
            // activity is started, so the WebView also loads those links.
            return false;
        }
    }

    /**
     * This is a simple handler used to refresh the ad.
     */
    private class DranedorHandler extends Handler {
        /**
         * Message 0 is the only message used. It builds and runs a new fetch only when refresh is
         * on and no fetch task is running.
         */
        @Override
        public void handleMessage(Message msg) {
            // If refresh is off we stop calling getads.
            if (_refreshAd) {
                if (getAdTask == null || getAdTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    setupTask();
                    getAdTask.execute();
                }
            } // else not refresh the ad.

        }

        public void sleep(long delayTime) {
            // Removing any queued message before sending keeps at most one refresh pending.
            // Calling sleep(20000) twice in a row leaves one fetch, 20 s after the second call.
            if (_refreshAd == true) {
                this.removeMessages(0);
                sendMessageDelayed(obtainMessage(0), delayTime);
            }
        }
    }

    /**
     * Error class for passing exception messages during setup.
     *
     */
    private static final class SetupException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * A checked exception that carries only a message. The setup helpers throw it, and
         * doInBackground catches it, skips the request and hides the view.
         */
        public SetupException(String msg) {
            super(msg);
        }
    }

}
