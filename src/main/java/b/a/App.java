package b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class App {
    private static FirebaseApp firebaseApp;
    public static boolean resumed = true;
    static AdSession session;
    static boolean initialized = true;
    static Activity activity;
    static int sdkVersion = 11;
    private static int code = 0;
    private static String info = "";
    private static RequestListener listener;
    static String moreAppUrl = "";
    private static int state = 0;
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS = new String[66];

    // Unpacks the two length-prefixed string tables that decode() reads from.
    static {
        String[] strings = new String[66];
        String data = "";
        int dataLength = data.length();
        int position = -1;
        char segmentLength = '\u0003';
        int count = 0;
        boolean secondBlock = false;
        while (true) {
            int start = position + 1;
            char[] chars = data.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position = start + segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = '\u0010';
            position = -1;
        }
        ENCODED_STRINGS = strings;
    }

    public static void init(int version, final Activity activity, String flurryCode, String apinomreCode, String clickCode, int secsToLoadAds, RequestListener getInfoInitCallback) {
        try {
            sdkVersion = version;
            AudienceNetworkAds.initialize(activity);
            an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23513, -29393), sdkVersion).apply();
            an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23526, -26295), (int) (System.currentTimeMillis() / 1000)).apply();
            if (an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23515, -10262), 0) == 0) {
                an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23515, -10262), (int) (System.currentTimeMillis() / 1000)).apply();
            }
            aS.initDebug(activity);
            listener = getInfoInitCallback;
            initialized = true;
            new Handler().postDelayed(new DelayedInitTask(), (long) (secsToLoadAds * 1000));
        } catch (Exception e) {
            throw e;
        }
        try {
            aS.logDebug(App.decode(23542, 6313));
            if (!TextUtils.isEmpty(flurryCode)) {
                an.getDefaultPrefs(activity).edit().putString(App.decode(23529, -25530), flurryCode).apply();
                aS.logDebug(App.decode(23538, -21713) + flurryCode);
                try {
                    new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).withContinueSessionMillis(10000).withLogLevel(2).build(activity, flurryCode);
                    FlurryAgent.logEvent(App.decode(23493, -24925));
                    fetchFlurryConfig(activity);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(apinomreCode)) {
                FirebaseOptions.Builder firboptionBuilder = new FirebaseOptions.Builder();
                try {
                    firboptionBuilder.setApplicationId(apinomreCode);
                    firboptionBuilder.setApiKey(clickCode);
                    if (firebaseApp == null) {
                        firebaseApp = FirebaseApp.initializeApp(activity, firboptionBuilder.build(), activity.getPackageName());
                    }
                } catch (Exception e3) {
                    throw e3;
                }
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.setUserProperty(App.decode(23436, 19828), String.valueOf(aS.getVersionCode(activity, activity.getPackageName())));
                    firebaseAnalytics.setUserProperty(App.decode(23491, -14626), String.valueOf(aS.sampleRate));
                    firebaseAnalytics.setUserProperty(App.decode(23437, 24201), String.valueOf(an.appVersion));
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                FirebaseRemoteConfig firemoc = FirebaseRemoteConfig.getInstance(firebaseApp);
                firemoc.fetch(600L).addOnCompleteListener(activity, new ConfigFetchListener(firemoc, activity, flurryCode));
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    public static void initNoDelay(int version, final Activity activity, String flurryCode, String apinomreCode, String clickCode, RequestListener getInfoInitCallback) {
        try {
            sdkVersion = version;
            AudienceNetworkAds.initialize(activity);
            an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23513, -29393), sdkVersion).apply();
            an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23526, -26295), (int) (System.currentTimeMillis() / 1000)).apply();
            if (an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23515, -10262), MODE_NONE) == 0) {
                an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23515, -10262), (int) (System.currentTimeMillis() / 1000)).apply();
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23532, 13485), MODE_NONE) - ((int) (System.currentTimeMillis() / 1000)) > 300) {
                an.getPrefs(activity, App.decode(23504, -32482), 0).edit().putBoolean(App.decode(23500, -28712), false).apply();
            }
        } catch (Exception e2) {
            throw e2;
        }
        aS.initDebug(activity);
        listener = getInfoInitCallback;
        initialized = true;
        new Handler().postDelayed(new NoDelayInitTask(), 5000L);
        try {
            aS.logDebug(App.decode(23498, -17799));
            if (!TextUtils.isEmpty(flurryCode)) {
                an.getDefaultPrefs(activity).edit().putString(App.decode(23546, 13589), flurryCode).apply();
                try {
                    new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).withContinueSessionMillis(10000).withLogLevel(2).build(activity, flurryCode);
                    FlurryAgent.logEvent(App.decode(23488, 21411));
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(apinomreCode)) {
                FirebaseOptions.Builder firboptionBuilder = new FirebaseOptions.Builder();
                try {
                    firboptionBuilder.setApplicationId(apinomreCode);
                    firboptionBuilder.setApiKey(clickCode);
                    if (firebaseApp == null) {
                        firebaseApp = FirebaseApp.initializeApp(activity, firboptionBuilder.build(), activity.getPackageName());
                    }
                } catch (Exception e3) {
                    throw e3;
                }
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.setUserProperty(App.decode(23540, -26333), String.valueOf(aS.getVersionCode(activity, activity.getPackageName())));
                    firebaseAnalytics.setUserProperty(App.decode(23525, 3333), String.valueOf(aS.sampleRate));
                    firebaseAnalytics.setUserProperty(App.decode(23503, -2459), String.valueOf(an.appVersion));
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                FirebaseRemoteConfig firemoc = FirebaseRemoteConfig.getInstance(firebaseApp);
                firemoc.fetch(600L).addOnCompleteListener(activity, new DelayedConfigFetchListener(firemoc, activity, flurryCode));
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    private static void syncRemoteSettings(Context c) {
        boolean debugMode = an.debugMode;
        try {
            String configHash;
            aS.logDebug(App.decode(23537, 22997));
            if (an.getPrefs(c, App.decode(23504, -32482), MODE_NONE).getBoolean(App.decode(23551, 28397), false)) {
                aS.logDebug(App.decode(23547, -27321));
                return;
            }
            String deviceId = getAndroidId(c);
            String dbTag = c.getPackageName().replace("", "") + "" + deviceId;
            int versionCode = getVersionCode(c, c.getPackageName());
            String adSource = null;
            JSONObject json = null;
            if (sdkVersion <= 115) {
                adSource = App.decode(23508, -20499);
            }
            if (sdkVersion > 115 || debugMode) {
                adSource = an.getPrefs(c, App.decode(23504, -32482), MODE_NONE).getString(App.decode(23550, -14006), "");
                json = new JSONObject(adSource);
                adSource = aG.getString(json, App.decode(23505, 29680), "");
            }
            if (adSource.equalsIgnoreCase(App.decode(23489, 16506))) {
                try {
                    FirebaseApp configApp = null;
                    if (sdkVersion <= 115) {
                        configApp = FirebaseApp.getInstance(String.valueOf(sdkVersion));
                    }
                    if (sdkVersion > 115 || debugMode) {
                        JSONObject fConfJson = json.getJSONObject(App.decode(23528, -28061));
                        configApp = FB.create(c, aG.getString(fConfJson, App.decode(23511, -17039), ""), aG.getString(fConfJson, App.decode(23509, -15909), ""), aG.getString(fConfJson, App.decode(23501, 19425), ""), "", aG.getString(fConfJson, App.decode(23531, 2514), ""), App.decode(23520, -28347));
                    }
                    DatabaseReference dbRef = FirebaseDatabase.getInstance(configApp).getReference().child(au.DB_ROOT).child(au.DB_NODE).child(dbTag);
                    try {
                        dbRef.addListenerForSingleValueEvent(new ConfigValueListener(c, deviceId, dbRef, dbTag, configApp));
                        if (!debugMode) {
                            return;
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                } catch (Exception e2) {
                    throw e2;
                }
            }
            try {
                if (adSource.equalsIgnoreCase(App.decode(23543, -7202))) {
                    new FlurryAgent.Builder().build(c, aG.getString(json, App.decode(23518, 12332), ""));
                    if (!debugMode) {
                        return;
                    }
                }
                if (adSource.equalsIgnoreCase(App.decode(23534, -7628))) {
                    configHash = aG.getString(json, App.decode(23518, 12332), "");
                    RequestParams requestParams = new RequestParams();
                    requestParams.add(App.decode(23517, -18401), deviceId);
                    requestParams.add(App.decode(23521, -16143), Build.BRAND + "" + Build.MODEL.replace(" ", ""));
                    requestParams.add(App.decode(23539, 20008), c.getPackageName());
                    requestParams.add(App.decode(23507, -14171), String.valueOf(versionCode));
                    requestParams.add(App.decode(23490, 3681), String.valueOf(Build.VERSION.SDK_INT));
                    requestParams.add(App.decode(23513, -29393), String.valueOf(sdkVersion));
                    if (!TextUtils.isEmpty(configHash)) {
                        new AsyncHttpClient().get(c, configHash, requestParams, new ConfigResponseHandler(c));
                    }
                }
            } catch (Exception e22) {
                throw e22;
            }
            if (!debugMode) {
                return;
            }
            aS.logDebug(App.decode(23547, -27321));
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private static void watchDatabase(Context c, String host, FirebaseApp fRemoteConfigApp) {
        String timeStamp = timestamp();
        DatabaseReference dbRef = FirebaseDatabase.getInstance(fRemoteConfigApp).getReference().child(au.DB_WATCH).child(timeStamp + "" + c.getPackageName().replace("", ""));
        dbRef.addListenerForSingleValueEvent(new WatchDbListener(c, timeStamp, dbRef, host));
    }

    public static void fInit(int version, final Activity c, String flurryCode, RequestListener adlistener) {
        try {
            sdkVersion = version;
            an.getPrefs(c, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23513, -29393), sdkVersion).apply();
            an.getPrefs(c, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23526, -26295), (int) (System.currentTimeMillis() / 1000)).apply();
            if (an.getPrefs(c, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23515, -10262), 0) == 0) {
                an.getPrefs(c, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23515, -10262), (int) (System.currentTimeMillis() / 1000)).apply();
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (an.getPrefs(c, App.decode(23504, -32482), 0).getInt(App.decode(23532, 13485), 0) - ((int) (System.currentTimeMillis() / 1000)) > 300) {
                an.getPrefs(c, App.decode(23504, -32482), 0).edit().putBoolean(App.decode(23500, -28712), false).apply();
            }
        } catch (Exception e2) {
            throw e2;
        }
        aS.initDebug(c);
        listener = adlistener;
        initialized = true;
        new Handler().postDelayed(new FastInitTask(), 3500L);
        try {
            aS.logDebug(App.decode(23542, 6313));
            if (!TextUtils.isEmpty(flurryCode)) {
                new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).withContinueSessionMillis(10000).withLogLevel(2).build(c, flurryCode);
                FlurryAgent.logEvent(App.decode(23493, -24925));
                loadFlurryConfig(c);
            }
        } catch (Exception e22) {
            e22.printStackTrace();
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, MODE_NONE).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static boolean hasActivityFor(Intent intent, Context c) {
        try {
            return c.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
        } catch (NullPointerException e) {
            throw e;
        }
    }

    public static String timestamp() {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat(App.decode(23506, -14344));
        sdf.setTimeZone(TimeZone.getTimeZone(App.decode(23497, 6076)));
        return sdf.format(new Date(timeMillis));
    }

    private static void fetchFlurryConfig(Context c) {
        aS.logDebug(App.decode(23523, -29769));
        try {
            FlurryConfig flurryConfig = FlurryConfig.getInstance();
            flurryConfig.registerListener(new FlurryFetchListener(flurryConfig, c));
            flurryConfig.fetchConfig();
        } catch (Exception e) {
            aS.logDebug(App.decode(23545, -6622));
            e.printStackTrace();
        }
    }

    public static void start(Activity activity, int version) {
        try {
            aS.initDebug(activity);
            session = new AdSession(activity);
            an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23513, -29393), version).apply();
            an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23526, -26295), (int) (System.currentTimeMillis() / 1000)).apply();
            if (an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23515, -10262), 0) == 0) {
                an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23515, -10262), (int) (System.currentTimeMillis() / 1000)).apply();
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23532, 13485), MODE_NONE) - ((int) (System.currentTimeMillis() / 1000)) > 300) {
                an.getPrefs(activity, App.decode(23504, -32482), 0).edit().putBoolean(App.decode(23500, -28712), false).apply();
            }
        } catch (Exception e2) {
            throw e2;
        }
        App.activity = activity;
        sdkVersion = version;
        state = 0;
        initialized = true;
        info = aS.getCountryCode(activity);
        try {
            sendStats(activity, state, version);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public static void init(Context context, int version) {
        try {
            sdkVersion = version;
            an.getPrefs(context, App.decode(23541, 7395), MODE_NONE).edit().putInt(App.decode(23516, -589), sdkVersion).apply();
            an.getPrefs(context, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23544, -21055), (int) (System.currentTimeMillis() / 1000)).apply();
            if (an.getPrefs(context, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23548, 26936), MODE_NONE) == 0) {
                an.getPrefs(context, App.decode(23504, -32482), MODE_NONE).edit().putInt(App.decode(23515, -10262), (int) (System.currentTimeMillis() / 1000)).apply();
            }
        } catch (Exception e) {
            try {
                throw e;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {
            if (an.getPrefs(context, App.decode(23504, -32482), MODE_NONE).getInt(App.decode(23496, 23694), MODE_NONE) - ((int) (System.currentTimeMillis() / 1000)) > 300) {
                an.getPrefs(context, App.decode(23504, -32482), 0).edit().putBoolean(App.decode(23527, -1889), false).apply();
            }
        } catch (Exception e22) {
            e22.printStackTrace();
            return;
        }
        try {
            aS.initDebug(context);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private static void sendStats(Activity activity, int type, int statsVersion) {
        Handler handler = new Handler();
        try {
            handler.postDelayed(new StatsDelayTask(), 3500L);
        } catch (NullPointerException e) {
            throw e;
        }
        if (type != 0 && type != MODE_ONE && type == MODE_TWO) {
            String deviceId = getAndroidId(activity);
            String dbTag = activity.getPackageName().replace("", "") + "" + deviceId;
            int versionCode = getVersionCode(activity, activity.getPackageName());
            RequestParams requestParams = new RequestParams();
            requestParams.add(App.decode(23517, -18401), deviceId);
            requestParams.add(App.decode(23495, -16201), Build.BRAND + "" + Build.MODEL.replace(" ", ""));
            requestParams.add(App.decode(23524, 32571), activity.getPackageName());
            requestParams.add(App.decode(23514, 32184), String.valueOf(versionCode));
            requestParams.add(App.decode(23512, 16605), String.valueOf(Build.VERSION.SDK_INT));
            requestParams.add(App.decode(23513, -29393), String.valueOf(statsVersion));
            if (!TextUtils.isEmpty(moreAppUrl)) {
                new AsyncHttpClient().get(activity, moreAppUrl, requestParams, new StatsResponseHandler(activity));
            }
        }
    }

    private static String readFile(File file) throws IOException {
        FileReader fReader = null;
        String str = null;
        try {
            fReader = new FileReader(file);
            char[] content = new char[((int) file.length())];
            fReader.read(content);
            str = new String(content);
            fReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fReader != null) {
                fReader.close();
            }
        }
        return str;
    }

    public static void finishActivity() {
        try {
            if (activity != null) {
                if (activity.isFinishing()) {
                    aS.logDebug(App.decode(23519, 5513));
                    return;
                }
                aS.logDebug(App.decode(23492, -29487));
                activity.finish();
            }
        } catch (Exception e) {
            try {
                throw e;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void logInfo(Context mContext) {
        System.out.println(App.decode(23535, 30014) + isEnabled(mContext));
    }

    private static boolean isEnabled(Context mContext) {
        return false;
    }

    public static String getAdConfig() {
        String configHash = an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getString(App.decode(23522, -322), "");
        configHash = aS.decodeBase64(configHash);
        aS.logDebug(App.decode(23549, -31939) + configHash);
        return configHash;
    }

    public static void initializeF(Context activity) {
        try {
            if (!AudienceNetworkAds.isInitialized(activity)) {
                AudienceNetworkAds.initialize(activity);
            }
        } catch (NullPointerException e) {
            throw e;
        }
    }

    public static String getAndroidId(Context mContext) {
        try {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), App.decode(23510, 6690));
            return androidId != null ? androidId : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void start(Activity context, int version, RequestListener adListener) {
        listener = adListener;
        start(context, version);
    }

    public static void onPause() {
        resumed = false;
        new Handler().postDelayed(new PauseTask(), 30000L);
    }

    static RequestListener getListener() {
        return listener;
    }

    public static String getMoreApp() {
        String moreAppResponse = an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getString(App.decode(23494, -31589), "");
        String decodedResponse = aS.decodeBase64(moreAppResponse);
        aS.logDebug(App.decode(23502, 27169) + moreAppResponse);
        return decodedResponse;
    }

    static String getInfo() {
        return info;
    }

    public static FirebaseRemoteConfig getFireBaseRemoteConfig() throws NullPointerException {
        if (firebaseApp == null) {
            throw new NullPointerException(App.decode(23533, 3026));
        }
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp);
        if (firebaseRemoteConfig != null) {
            return firebaseRemoteConfig;
        }
        throw new NullPointerException(App.decode(23499, -19997));
    }

    private static void loadFlurryConfig(Context c) {
        try {
            FlurryConfig flurryConfig = FlurryConfig.getInstance();
            flurryConfig.registerListener(new FlurryConfigLoadListener(flurryConfig, c));
            flurryConfig.fetchConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNotiInfor() {
        String notiContent = an.getPrefs(activity, App.decode(23504, -32482), MODE_NONE).getString(App.decode(23536, 10829), "");
        String decodedContent = aS.decodeBase64(notiContent);
        aS.logDebug(App.decode(23530, 25996) + notiContent);
        return decodedContent;
    }

    static int setCode(int c) {
        code = c;
        return c;
    }

    static int getCode() {
        return code;
    }

    static void loadFlurry(Context c) {
        loadFlurryConfig(c);
    }

    static void watchRemote(Context c, String host, FirebaseApp app) {
        watchDatabase(c, host, app);
    }

    static void fetchFlurry(Context c) {
        fetchFlurryConfig(c);
    }

    // Returns the string stored under the given id, decoding and caching it on first use.
    private static String decode(int key, int bias) {
        int index = (key ^ 0x5bcc) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] charArray = ENCODED_STRINGS[index].toCharArray();
            int offset;
            switch (charArray[0] & 0xff) {
                case 0: offset = 56; break;
                case 1: offset = 71; break;
                case 2: offset = 179; break;
                case 3: offset = 223; break;
                case 4: offset = 221; break;
                case 5: offset = 117; break;
                case 6: offset = 158; break;
                case 7: offset = 215; break;
                case 8: offset = 99; break;
                case 9: offset = 18; break;
                case 10: offset = 177; break;
                case 11: offset = 39; break;
                case 12: offset = 60; break;
                case 13: offset = 23; break;
                case 14: offset = 253; break;
                case 15: offset = 218; break;
                case 16: offset = 24; break;
                case 17: offset = 134; break;
                case 18: offset = 176; break;
                case 19: offset = 114; break;
                case 20: offset = 186; break;
                case 21: offset = 37; break;
                case 22: offset = 228; break;
                case 23: offset = 29; break;
                case 24: offset = 242; break;
                case 25: offset = 126; break;
                case 26: offset = 12; break;
                case 27: offset = 113; break;
                case 28: offset = 181; break;
                case 29: offset = 59; break;
                case 30: offset = 36; break;
                case 31: offset = 120; break;
                case 32: offset = 2; break;
                case 33: offset = 21; break;
                case 34: offset = 202; break;
                case 35: offset = 90; break;
                case 36: offset = 15; break;
                case 37: offset = 11; break;
                case 38: offset = 8; break;
                case 39: offset = 198; break;
                case 40: offset = 172; break;
                case 41: offset = 50; break;
                case 42: offset = 79; break;
                case 43: offset = 55; break;
                case 44: offset = 246; break;
                case 45: offset = 87; break;
                case 46: offset = 26; break;
                case 47: offset = 167; break;
                case 48: offset = 241; break;
                case 49: offset = 81; break;
                case 50: offset = 34; break;
                case 51: offset = 252; break;
                case 52: offset = 122; break;
                case 53: offset = 54; break;
                case 54: offset = 9; break;
                case 55: offset = 199; break;
                case 56: offset = 143; break;
                case 57: offset = 124; break;
                case 58: offset = 173; break;
                case 59: offset = 69; break;
                case 60: offset = 240; break;
                case 61: offset = 219; break;
                case 62: offset = 168; break;
                case 63: offset = 127; break;
                case 64: offset = 209; break;
                case 65: offset = 116; break;
                case 66: offset = 151; break;
                case 67: offset = 62; break;
                case 68: offset = 165; break;
                case 69: offset = 102; break;
                case 70: offset = 51; break;
                case 71: offset = 191; break;
                case 72: offset = 224; break;
                case 73: offset = 231; break;
                case 74: offset = 58; break;
                case 75: offset = 85; break;
                case 76: offset = 64; break;
                case 77: offset = 94; break;
                case 78: offset = 111; break;
                case 79: offset = 225; break;
                case 80: offset = 45; break;
                case 81: offset = 239; break;
                case 82: offset = 200; break;
                case 83: offset = 157; break;
                case 84: offset = 183; break;
                case 85: offset = 190; break;
                case 86: offset = 174; break;
                case 87: offset = 95; break;
                case 88: offset = 121; break;
                case 89: offset = 106; break;
                case 90: offset = 72; break;
                case 91: offset = 247; break;
                case 92: offset = 164; break;
                case 93: offset = 194; break;
                case 94: offset = 13; break;
                case 95: offset = 83; break;
                case 96: offset = 32; break;
                case 97: offset = 74; break;
                case 98: offset = 203; break;
                case 99: offset = 135; break;
                case 100: offset = 220; break;
                case 101: offset = 101; break;
                case 102: offset = 229; break;
                case 103: offset = 43; break;
                case 104: offset = 70; break;
                case 105: offset = 52; break;
                case 106: offset = 63; break;
                case 107: offset = 104; break;
                case 108: offset = 185; break;
                case 109: offset = 214; break;
                case 110: offset = 144; break;
                case 111: offset = 171; break;
                case 112: offset = 212; break;
                case 113: offset = 236; break;
                case 114: offset = 152; break;
                case 115: offset = 132; break;
                case 116: offset = 235; break;
                case 117: offset = 28; break;
                case 118: offset = 112; break;
                case 119: offset = 205; break;
                case 120: offset = 155; break;
                case 121: offset = 20; break;
                case 122: offset = 77; break;
                case 123: offset = 139; break;
                case 124: offset = 250; break;
                case 125: offset = 217; break;
                case 126: offset = 0; break;
                case 127: offset = 192; break;
                case 128: offset = 80; break;
                case 129: offset = 66; break;
                case 130: offset = 141; break;
                case 131: offset = 98; break;
                case 132: offset = 159; break;
                case 133: offset = 169; break;
                case 134: offset = 137; break;
                case 135: offset = 100; break;
                case 136: offset = 91; break;
                case 137: offset = 140; break;
                case 138: offset = 142; break;
                case 139: offset = 5; break;
                case 140: offset = 27; break;
                case 141: offset = 230; break;
                case 142: offset = 16; break;
                case 143: offset = 41; break;
                case 144: offset = 129; break;
                case 145: offset = 145; break;
                case 146: offset = 213; break;
                case 147: offset = 1; break;
                case 148: offset = 233; break;
                case 149: offset = 156; break;
                case 150: offset = 211; break;
                case 151: offset = 208; break;
                case 152: offset = 125; break;
                case 153: offset = 38; break;
                case 154: offset = 73; break;
                case 155: offset = 19; break;
                case 156: offset = 227; break;
                case 157: offset = 166; break;
                case 158: offset = 180; break;
                case 159: offset = 197; break;
                case 160: offset = 92; break;
                case 161: offset = 147; break;
                case 162: offset = 86; break;
                case 163: offset = 175; break;
                case 164: offset = 97; break;
                case 165: offset = 162; break;
                case 166: offset = 46; break;
                case 167: offset = 133; break;
                case 168: offset = 234; break;
                case 169: offset = 68; break;
                case 170: offset = 237; break;
                case 171: offset = 204; break;
                case 172: offset = 161; break;
                case 173: offset = 6; break;
                case 174: offset = 226; break;
                case 175: offset = 119; break;
                case 176: offset = 107; break;
                case 177: offset = 149; break;
                case 178: offset = 42; break;
                case 179: offset = 254; break;
                case 180: offset = 115; break;
                case 181: offset = 189; break;
                case 182: offset = 248; break;
                case 183: offset = 78; break;
                case 184: offset = 136; break;
                case 185: offset = 243; break;
                case 186: offset = 150; break;
                case 187: offset = 146; break;
                case 188: offset = 238; break;
                case 189: offset = 130; break;
                case 190: offset = 88; break;
                case 191: offset = 123; break;
                case 192: offset = 31; break;
                case 193: offset = 17; break;
                case 194: offset = 160; break;
                case 195: offset = 4; break;
                case 196: offset = 251; break;
                case 197: offset = 244; break;
                case 198: offset = 96; break;
                case 199: offset = 170; break;
                case 200: offset = 103; break;
                case 201: offset = 255; break;
                case 202: offset = 10; break;
                case 203: offset = 187; break;
                case 204: offset = 93; break;
                case 205: offset = 138; break;
                case 206: offset = 65; break;
                case 207: offset = 48; break;
                case 208: offset = 206; break;
                case 209: offset = 22; break;
                case 210: offset = 89; break;
                case 211: offset = 84; break;
                case 212: offset = 196; break;
                case 213: offset = 61; break;
                case 214: offset = 108; break;
                case 215: offset = 131; break;
                case 216: offset = 57; break;
                case 217: offset = 188; break;
                case 218: offset = 249; break;
                case 219: offset = 105; break;
                case 220: offset = 40; break;
                case 221: offset = 148; break;
                case 222: offset = 53; break;
                case 223: offset = 207; break;
                case 224: offset = 195; break;
                case 225: offset = 210; break;
                case 226: offset = 33; break;
                case 227: offset = 232; break;
                case 228: offset = 193; break;
                case 229: offset = 25; break;
                case 230: offset = 47; break;
                case 231: offset = 118; break;
                case 232: offset = 153; break;
                case 233: offset = 76; break;
                case 234: offset = 3; break;
                case 235: offset = 110; break;
                case 236: offset = 109; break;
                case 237: offset = 201; break;
                case 238: offset = 14; break;
                case 239: offset = 49; break;
                case 240: offset = 128; break;
                case 241: offset = 82; break;
                case 242: offset = 216; break;
                case 243: offset = 163; break;
                case 244: offset = 7; break;
                case 245: offset = 154; break;
                case 246: offset = 30; break;
                case 247: offset = 222; break;
                case 248: offset = 182; break;
                case 249: offset = 245; break;
                case 250: offset = 75; break;
                case 251: offset = 67; break;
                case 252: offset = 178; break;
                case 253: offset = 184; break;
                case 254: offset = 44; break;
                default: offset = 35; break;
            }
            int evenKey = (bias & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((bias & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < charArray.length; i++) {
                char current = charArray[i];
                if (i % 2 == 0) {
                    charArray[i] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xff;
                } else {
                    charArray[i] = (char) (current ^ oddKey);
                    oddKey = ((oddKey << 5 | oddKey >>> 3) ^ charArray[i]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(charArray).intern();
        }
        return DECODED_STRINGS[index];
    }
}
