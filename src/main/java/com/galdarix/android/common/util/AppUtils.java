package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.model.Settings;

import java.io.File;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Static helpers shared by the whole app: messages, resources, screen, storage, time, device
 * information, server address and the build flags.
 */
public final class AppUtils {

    /**
     * Shared by getCurrentTime and toMillis, so a stored time parses back.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Alphabet and key of the reversible text cipher used for the SMS recharge records. */
    private static final String CRYPT_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String CRYPT_KEY = "galdarix";

    /**
     * Set per activity by setCurrentContext. When it is null, toasts fall back to the application.
     */
    private static Context currentContext;
    /**
     * Only one dialog is held. showProgressDialog dismisses the previous one first.
     */
    private static ProgressDialog progressDialog;
    /**
     * Shared by every caller, so a click on one button counts against a click on another.
     */
    private static long lastClickTime;

    private AppUtils() {
    }

    // ---- Build flags of this build ----

    /** Not the preinstalled (OEM) build: presets come from the assets, the xml backup is restored. */
    public static boolean isInsertMode() {
        return false;
    }

    /** The start logs in with the stored account, or registers an anonymous one without it. */
    public static boolean isLoginRequired() {
        return true;
    }

    public static boolean isPushSupported() {
        return true;
    }

    public static boolean isShortcutSupported() {
        return true;
    }

    public static boolean isImportSupported() {
        return true;
    }

    /** The app starts on the store tab. */
    public static boolean isBookShelfStartup() {
        return false;
    }

    /** The classic loading screen. */
    public static boolean isNewLayout() {
        return false;
    }

    /** Push notifications in "time" mode are shown from 8:00 to 22:00. */
    public static boolean isPushTimeAllowed() {
        // Device local time. 22:00 itself is already outside the window.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        return hour >= 8 && hour < 22;
    }

    // ---- Messages ----

    public static void setCurrentContext(Activity activity) {
        // Holds the activity until replaced. Passing null returns toasts to the application
        // context.
        currentContext = activity;
    }

    public static void showToast(int resId) {
        showToast(getString(resId), false);
    }

    public static void showToast(int resId, boolean longDuration) {
        showToast(getString(resId), longDuration);
    }

    /** Shows a toast; from a background thread it is posted to the main thread. */
    public static void showToast(final String text, final boolean longDuration) {
        // The context is chosen when the toast is requested, not when the posted runnable runs.
        final Context context = currentContext != null ? currentContext : ApplicationData.instance;
        Runnable show = new Runnable() {
            public void run() {
                Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // A toast needs a looper thread, so off the main thread it is posted to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        // Shows the dialog directly, so it must be called on the main thread.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        // An exception from dismiss is only printed. The field is cleared either way.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    // ---- Resources and screen ----

    public static String getString(int resId) {
        // Needs ApplicationData.instance to be set already.
        return ApplicationData.instance.getString(resId);
    }

    /** A drawable of { normal, pressed } resource ids. */
    public static Drawable createStateDrawable(Context context, int[] ids) {
        Resources res = context.getResources();
        StateListDrawable drawable = new StateListDrawable();
        // A one-id array gives only the normal state. Pressed is added first because states are
        // matched in order and the empty set matches everything.
        if (ids.length > 1) {
            drawable.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(ids[1]));
        }
        drawable.addState(new int[0], res.getDrawable(ids[0]));
        return drawable;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel. 10 dp at density 1.5 gives 15, and 3 dp at 1.5
        // gives 5.
        return (int) (dp * ApplicationData.instance.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return ApplicationData.instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ApplicationData.instance.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet() {
        // Both LARGE and XLARGE count as tablets.
        return (ApplicationData.instance.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Window brightness in percent, 5..100. A tab's page draws inside its group's window, so the
     * brightness goes on the top parent's window, the one shown.
     */
    public static void setBrightness(Activity activity, int percent) {
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clamped to 5..100, then scaled. 50 gives 0.5, 0 or less gives 0.05, and 150 gives 1.0.
        params.screenBrightness = Math.max(5, Math.min(100, percent)) / 100.0f;
        activity.getWindow().setAttributes(params);
    }

    /** The app night mode's brightness when it is on, else the system's. */
    public static void applyScreenSettings(Activity activity) {
        // Night mode off or unset follows the system brightness.
        if (PreferenceStore.getAppBoolean("isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D)) {
            setBrightness(activity, PreferenceStore.getAppIntDefault5("appLightKey"));
        } else {
            setBrightness(activity, getSystemBrightness());
        }
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** System brightness in percent. */
    public static int getSystemBrightness() {
        // A missing setting reads as 255, which is 100 percent.
        int value = android.provider.Settings.System.getInt(ApplicationData.instance.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
        // 0..255 becomes a percent by integer division, floored at 5. 128 gives 50, and 10 gives
        // 5.
        return Math.max(5, value * 100 / 255);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True for a second click within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The first call is never fast. The time is updated on every call, so rapid tapping keeps
        // returning true.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    // ---- Storage ----

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root (Environment.getExternalStorageDirectory), without a trailing "/". */
    public static String getExternalStoragePath() {
        return AppPaths.externalStoragePath;
    }

    public static long getAvailableSpace(String path) {
        // Bytes usable by this app, not total free space. It is 0 when the path doesn't exist.
        return new File(path).getUsableSpace();
    }

    /** The path when that file exists, else null. */
    public static String findFile(String path) {
        return new File(path).exists() ? path : null;
    }

    public static String normalizePath(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    public static Bitmap decodeBitmap(String path) {
        // A null path gives null, and so does a file that can't be decoded.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---- Server and text ----

    /** The server address (string resource server_url), without a trailing "/". */
    public static String getBaseUrl() {
        return ApplicationData.instance.getString(R.string.server_url);
    }

    /** Trims a URL and puts the server address before a relative one. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        // An empty URL stays empty, and http, https and file URLs are kept. Both "a/b" and "/a/b"
        // become the base address plus "/a/b".
        if (url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            url = getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
        }
        return url;
    }

    public static String decodeUrl(String url) {
        try {
            // Malformed input returns the text unchanged. "+" decodes to a space.
            return URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            return url;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            // null is hashed as the empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("utf-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // OR-ing in 0x100 forces three hex digits, so substring(1) keeps two with any
                // leading zero: 0x0a gives "0a".
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The result is "" on failure, never null.
            return "";
        }
    }

    /**
     * Reversible cipher of the recharge records: letters and digits are shifted through the
     * alphabet by the key, other characters stay. crypt(crypt(s, false), true) gives s back.
     */
    public static String crypt(String text, boolean decrypt) {
        // text must not be null.
        StringBuilder out = new StringBuilder(text.length());
        int n = CRYPT_CHARS.length();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = CRYPT_CHARS.indexOf(c);
            if (index < 0) {
                out.append(c);
                continue;
            }
            // i counts every character, including those left unchanged, so inserting a space
            // changes the shifts of everything after it.
            int shift = CRYPT_CHARS.indexOf(CRYPT_KEY.charAt(i % CRYPT_KEY.length()));
            // Adding n before % keeps the decrypt index non-negative. With index 2, shift 5 and n
            // 62, (2 - 5 + 62) % 62 gives 59.
            out.append(CRYPT_CHARS.charAt(decrypt ? (index - shift + n) % n : (index + shift) % n));
        }
        return out.toString();
    }

    /** True when the text holds anything besides letters, digits and "_". */
    public static boolean containsSpecialCharacters(String text) {
        // Empty text has no special characters. null throws.
        return !text.matches("[0-9A-Za-z_]*");
    }

    public static String createOrderId() {
        // 14 date digits plus a random 1000..9999, 18 characters in all. Two calls within one
        // second differ only in the random part.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + new Random().nextInt(9000));
    }

    // ---- Time ----

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    /** How long ago "then" was at "now", e.g. "5分钟前"; older than a month gives the date. */
    public static String formatTime(long then, long now) {
        // Whole minutes, rounded down. 59 s gives 刚刚, 90 min gives 1小时前, 29 days gives 29天前, and
        // from 30 days on the date is shown. A future "then" gives 刚刚.
        long minutes = (now - then) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(then));
    }

    /**
     * True when a day has passed since the last update check. Each time is either milliseconds or
     * "yyyy-MM-dd HH:mm:ss"; one that can't be read makes the check due.
     */
    public static boolean isUpdateDue(String lastUpdateTime, String currentTime) {
        try {
            // Exactly 24 hours already counts as due.
            return toMillis(currentTime) - toMillis(lastUpdateTime) >= 24 * 60 * 60 * 1000L;
        } catch (Exception e) {
            return true;
        }
    }

    private static long toMillis(String time) throws Exception {
        // All digits are read as milliseconds. Anything else is parsed in the device time zone.
        return time.matches("\\d+") ? Long.parseLong(time) : new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
    }

    // ---- App and device ----

    public static String getPackageName() {
        return ApplicationData.instance.getPackageName();
    }

    public static String getAppName() {
        return ApplicationData.instance.getString(R.string.app_name);
    }

    public static String getVersionName() {
        try {
            // "" rather than null when the package info can't be read.
            return ApplicationData.instance.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The first number of a version name: "3.2.1.0" gives 3. */
    public static int parseMajorVersion(String versionName) {
        int dot = versionName.indexOf('.');
        // "3" without a dot gives 3. A non-numeric first part throws NumberFormatException.
        return Integer.parseInt(dot < 0 ? versionName : versionName.substring(0, dot));
    }

    /** The digits of a version name as one number: "3.2.1.0" gives 3210. */
    public static int parseVersionCode(String versionName) {
        return Integer.parseInt(versionName.replace(".", ""));
    }

    /** The page code the store tabs set. */
    public static String getChannelId() {
        return ApplicationData.channelId;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) ApplicationData.instance.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMEI, or the Android id where the phone's is not readable. */
    public static String getDeviceId() {
        String id = null;
        try {
            // Can throw without the phone permission. The error is printed and the Android id is
            // used instead.
            id = telephony().getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id == null || id.length() == 0) {
            id = android.provider.Settings.Secure.getString(ApplicationData.instance.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        // Never null; "" when neither id is available.
        return id == null ? "" : id;
    }

    public static String getImsi() {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCarrier() {
        String carrier = telephony().getNetworkOperatorName();
        return carrier == null ? "" : carrier;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationData.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The active network's type name, e.g. "WIFI", or "" without one. */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? "" : info.getTypeName();
    }

    /** Network state: enabled = connected; visible = a proxy is set, its host in the hint. */
    public static Settings getSettings() {
        Settings settings = new Settings();
        NetworkInfo info = activeNetwork();
        settings.setEnabled(info != null && info.isConnected());
        // null when no proxy host is set, and the hint is then null as well.
        String host = android.net.Proxy.getDefaultHost();
        settings.setVisible(host != null && host.length() > 0);
        settings.setHint(host);
        return settings;
    }

    // ---- System intents ----

    private static void start(Activity activity, Intent intent) {
        try {
            // With no app to handle the intent, the error is only printed and the user sees
            // nothing.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void dialNumber(Activity activity, String number) {
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Opens the SMS composer with the number and text. */
    public static void sendSms(Activity activity, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        start(activity, intent);
    }

    public static void openNetworkSettings(Activity activity) {
        start(activity, new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent);
    }

    /** Asks the launcher for a home screen shortcut that starts this activity. */
    public static void installShortcut(Activity activity, Context context) {
        Intent launch = new Intent(context, activity.getClass());
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppName());
        // Asks launchers not to add a second shortcut when this is called again.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        int icon = context.getApplicationInfo().icon;
        // 0 means the app has no icon resource, so none is attached.
        if (icon != 0) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
        }
        context.sendBroadcast(shortcut);
    }
}
