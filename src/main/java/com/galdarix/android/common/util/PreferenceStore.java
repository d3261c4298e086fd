/*
 * Reads and writes app state in two private SharedPreferences files. "SETTING" holds the reader
 * settings that load, save and reset map to and from a ViewStyle, and "APP_FLAG" holds single
 * keyed values through the put and get helpers. Every method reaches the files through
 * ApplicationData.instance, so it must be set before any call. Each writer uses commit, so values
 * are on disk when the call returns. resetReaderSettings is built on loadReaderSettings and
 * saveReaderSettings.
 */
package com.galdarix.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.model.ViewStyle;

/**
 * Store util.
 */
public final class PreferenceStore {

    public static final Boolean FLAG_TRUE = Boolean.valueOf(true);
    public static final Boolean FLAG_FALSE = Boolean.valueOf(false);
    /**
     * Boolean.valueOf returns the shared Boolean.TRUE or Boolean.FALSE instance, so all the false
     * constants are the same object and == comparisons between them hold.
     */
    public static final Boolean FLAG_FALSE_C = Boolean.valueOf(false);
    public static final Boolean FLAG_FALSE_D = Boolean.valueOf(false);
    public static final Boolean FLAG_FALSE_E = Boolean.valueOf(false);
    public static final Boolean FLAG_FALSE_F = Boolean.valueOf(false);
    public static final Boolean FLAG_DEFAULT = Boolean.valueOf(true);
    /** Default font color. */
    private static final int defaultFontColor = ReaderThemeResources.readBackgroundThemes[0][1];

    /** Default background color. */
    private static final int defaultBgColor = ReaderThemeResources.readBackgroundThemes[0][2];

    /** Default custom font color. */
    private static final int defaultCustomFontColor = ReaderThemeResources.readBackgroundThemes[0][1];

    /** Default custom background color. */
    private static final int defaultCustomBgColor = ReaderThemeResources.readBackgroundThemes[0][2];

    /**
     * Load reader settings.
     * 
     * @return ReaderSettings, or null on failure.
     */
    public static ViewStyle loadReaderSettings() {
        // settings stays null unless every read succeeds, so callers get either a fully filled
        // ViewStyle or null.
        ViewStyle settings = null;
        try {
            SharedPreferences prefs = settingPrefs();
            // Each getter returns its default when the key is absent; a key stored with another
            // type makes the getter throw ClassCastException, which the catch turns into a null
            // result.
            int fontSizeMode = prefs.getInt("fontSize", 20);
            String typeface = prefs.getString("typeface", "default");
            int borderMode = prefs.getInt("theme", 0);
            boolean clickable = prefs.getBoolean("isNightMode", false);
            int borderColor = prefs.getInt("fontColor", defaultFontColor);
            int fillColor = prefs.getInt("bgColor", defaultBgColor);
            int textColor = prefs.getInt("customFontColor", defaultCustomFontColor);
            int shadowColor = prefs.getInt("customBgColor", defaultCustomBgColor);
            float width = prefs.getFloat("customFontX1", 100.0f);
            float height = prefs.getFloat("customFontY1", 0.0f);
            float maxWidth = prefs.getFloat("customBgX1", 200.0f);
            float maxHeight = prefs.getFloat("customBgY1", 0.0f);
            float cornerRadius = prefs.getFloat("customFontX2", 200.0f);
            float elevation = prefs.getFloat("customBgX2", 100.0f);
            int gravity = prefs.getInt("ls", 1);
            int minSize = prefs.getInt("flipPageModel", 0);
            int columns = prefs.getInt("cachingChapter", 3);
            // The brightness default is read from the system on every load, so while no value is
            // stored the result follows the current system setting.
            int maxSize = prefs.getInt("screenlight", AppUtils.getSystemBrightness());
            int offset = prefs.getInt("brightnessNight", 20);
            boolean selectable = prefs.getBoolean("screenSensor", false);
            boolean checked = prefs.getBoolean("statebar", false);
            boolean focusable = prefs.getBoolean("filpVolume", true);
            boolean visible = prefs.getBoolean("keep_screen_on", true);
            boolean enabled = prefs.getBoolean("isLeftFlipPageMode", false);
            // Preference keys do not match the ViewStyle property names, e.g. "fontSize" goes to
            // setMode and "theme" to setPadding; save and reset use the same pairing, so a change
            // to one pairing must be made in all three methods.
            settings = new ViewStyle();
            settings.setMode(fontSizeMode);
            settings.setTitle(typeface);
            settings.setPadding(borderMode);
            settings.setClickable(clickable);
            settings.setBorderColor(borderColor);
            settings.setFillColor(fillColor);
            settings.setTextColor(textColor);
            settings.setShadowColor(shadowColor);
            settings.setWidth(width);
            settings.setHeight(height);
            settings.setMaxWidth(maxWidth);
            settings.setMaxHeight(maxHeight);
            settings.setCornerRadius(cornerRadius);
            settings.setElevation(elevation);
            settings.setGravity(gravity);
            settings.setSelectable(selectable);
            settings.setChecked(checked);
            settings.setFocusable(focusable);
            settings.setMinSize(minSize);
            settings.setColumns(columns);
            settings.setMaxSize(maxSize);
            settings.setOffset(offset);
            settings.setVisible(visible);
            settings.setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
            settings = null;
        }
        return settings;
    }

    /**
     * Get flag values in string.
     * 
     * @param key
     *            Key.
     * @return Value string.
     */
    public static String getFlagString(String key) {
        // getAll returns values of any stored type; String.valueOf turns a stored int 5 into "5"
        // and true into "true", and a missing key gives "".
        Object value = appFlagPrefs().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Save reader settings.
     * 
     * @param settings
     *            ReaderSettings.
     */
    public static void saveReaderSettings(ViewStyle settings) {
        try {
            SharedPreferences prefs = settingPrefs();
            // All fields go into one editor and one commit, which applies them together. A null
            // settings argument throws at the first getter, so nothing is written and the
            // exception is only printed.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("fontSize", settings.getMode());
            editor.putString("typeface", settings.getTitle());
            editor.putInt("theme", settings.getPadding());
            editor.putBoolean("isNightMode", settings.isClickable());
            editor.putInt("fontColor", settings.getBorderColor());
            editor.putInt("bgColor", settings.getFillColor());
            editor.putInt("customFontColor", settings.getTextColor());
            editor.putInt("customBgColor", settings.getShadowColor());
            editor.putFloat("customFontX1", settings.getWidth());
            editor.putFloat("customFontY1", settings.getHeight());
            editor.putFloat("customBgX1", settings.getMaxWidth());
            editor.putFloat("customBgY1", settings.getMaxHeight());
            editor.putFloat("customFontX2", settings.getCornerRadius());
            editor.putFloat("customBgX2", settings.getElevation());
            editor.putInt("ls", settings.getGravity());
            editor.putInt("flipPageModel", settings.getMinSize());
            editor.putInt("cachingChapter", settings.getColumns());
            editor.putInt("screenlight", settings.getMaxSize());
            editor.putInt("brightnessNight", settings.getOffset());
            editor.putBoolean("screenSensor", settings.isSelectable());
            editor.putBoolean("statebar", settings.isChecked());
            editor.putBoolean("filpVolume", settings.isFocusable());
            editor.putBoolean("keep_screen_on", settings.isVisible());
            editor.putBoolean("isLeftFlipPageMode", settings.isEnabled());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save to shared preference.
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     */
    public static void putAppInt(String key, int value) {
        // Each call opens its own editor and commits at once, so several puts in a row mean
        // several synchronous disk writes.
        SharedPreferences appFlagPref = appFlagPrefs();
        SharedPreferences.Editor editor = appFlagPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Save to shared preference.
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     */
    public static void putAppLong(String key, long value) {
        SharedPreferences appFlagPref = appFlagPrefs();
        SharedPreferences.Editor editor = appFlagPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Save to shared preference.
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     */
    public static void putAppString(String key, String value) {
        // Passing null as value removes the key, as the Editor contract defines for putString.
        SharedPreferences appFlagPref = appFlagPrefs();
        SharedPreferences.Editor editor = appFlagPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Save to shared preference.
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     */
    public static void putAppBoolean(String key, boolean value) {
        SharedPreferences appFlagPref = appFlagPrefs();
        SharedPreferences.Editor editor = appFlagPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Get int flag, defaulting to 0.
     * 
     * @param key
     *            String key.
     * @return Value.
     */
    public static int getAppInt(final String key) {
        // Returns 0 when the key is absent, whereas getAppIntDefault5 returns 5 in that case.
        return appFlagPrefs().getInt(key, 0);
    }

    /**
     * Get long flag.
     * 
     * @param key
     *            String key.
     * @param m
     *            Default value.
     * @return Value.
     */
    public static Long getAppLong(final String key, long m) {
        // The primitive long result is boxed into a Long.
        return appFlagPrefs().getLong(key, m);
    }

    /**
     * Get string flag.
     * 
     * @param key
     *            String key.
     * @param m
     *            Default value.
     * @return Value.
     */
    public static String getAppString(final String key, String m) {
        // The default m is returned only when the key is absent.
        return appFlagPrefs().getString(key, m);
    }

    /**
     * Set default reader settings.
     */
    public static void resetReaderSettings() {
        try {
            // The loaded object is only reused as a container; every field is overwritten below.
            // If loading returns null, the first setter throws, the catch prints it and nothing is
            // saved.
            ViewStyle settings = loadReaderSettings();
            settings.setMode(20);
            settings.setTitle("default");
            settings.setPadding(0);
            settings.setClickable(false);
            settings.setBorderColor(defaultFontColor);
            settings.setFillColor(defaultBgColor);
            settings.setTextColor(defaultCustomFontColor);
            settings.setShadowColor(defaultCustomBgColor);
            settings.setWidth(100.0f);
            settings.setHeight(0.0f);
            settings.setMaxWidth(200.0f);
            settings.setMaxHeight(0.0f);
            settings.setCornerRadius(200.0f);
            settings.setElevation(100.0f);
            settings.setGravity(1);
            settings.setMinSize(0);
            settings.setColumns(3);
            settings.setMaxSize(AppUtils.getSystemBrightness());
            settings.setOffset(20);
            settings.setSelectable(false);
            settings.setChecked(false);
            settings.setFocusable(true);
            settings.setVisible(true);
            settings.setEnabled(false);
            // Values written here equal the read defaults in loadReaderSettings, so after a reset
            // a load gives the same result as an empty SETTING file, apart from brightness, which
            // is read from the system each time.
            saveReaderSettings(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get boolean flag.
     * 
     * @param key
     *            String key.
     * @param bm
     *            Default value.
     * @return Value.
     */
    public static boolean getAppBoolean(final String key, boolean bm) {
        return appFlagPrefs().getBoolean(key, bm);
    }

    /**
     * Get int flag, defaulting to 5.
     * 
     * @param key
     *            String key.
     * @return Value.
     */
    public static int getAppIntDefault5(final String key) {
        // The fixed default is 5 rather than 0.
        return appFlagPrefs().getInt(key, 5);
    }

    /** App flag preferences. */
    private static SharedPreferences appFlagPrefs() {
        // getSharedPreferences returns the same instance for the same name within a process, so
        // calling it on every access does not reload the file.
        return ApplicationData.instance.getSharedPreferences("APP_FLAG", Context.MODE_PRIVATE);
    }

    /** Setting preferences. */
    private static SharedPreferences settingPrefs() {
        // Kept in a separate file from APP_FLAG, so a reader-setting key and a flag key with the
        // same name never collide.
        return ApplicationData.instance.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
    }

}
