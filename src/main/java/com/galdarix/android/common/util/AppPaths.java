/*
 * Holds the app's shared storage paths and configuration strings as static fields that other code
 * reads directly. The path fields are evaluated once, when the class is first loaded. The
 * external-storage path, the private files directory and the app root therefore take whatever
 * Environment and AppUtils return at that moment and never change afterwards. The non-final fields
 * can be reassigned at run time by any code in the process.
 */
package com.galdarix.android.common.util;

import android.os.Environment;

public final class AppPaths {
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    public static final String dataDir = Environment.getDataDirectory() + "/data/" + AppUtils.getPackageName() + "/files/";

    /**
     * Relative root that every directory below nests under. With an app name of X it is
     * "/tadu_X/", which makes pageDir "/tadu_X/page/" and iconDir "/tadu_X/page/icon/".
     */
    public static final String appRootDir = "/tadu_" + AppUtils.getAppName() + "/";
    public static final String pageDir = appRootDir + "page/";
    public static final String iconDir = pageDir + "icon/";
    public static final String imageDir = pageDir + "image/";
    public static final String booksDir = appRootDir + "books/";
    public static final String fontDir = appRootDir + "font/";

    public static String loadingLogoName = "loadinglogo.png";

    public static final String coverDir = appRootDir + "cover/";

    public static final String booksIconDir = appRootDir + "books_icon/";

    // Data keys

    public static String behaviorName = "behavior";

    public static String statsAppKey = "YOUR_APP_KEY";

    // Handler commands

    public static String payPluginCommand = "cmd_pay_plugin";

    // Weibo urls

    public static String weiboAuthorizeUrl = "https://api.weibo.com/oauth2/authorize?client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri=http://www.bookstore.example&display=mobile";

    public static String weiboTokenUrl = "https://api.weibo.com/oauth2/access_token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=authorization_code&redirect_uri=http://www.bookstore.example&code=";

    public static String weiboUpdateUrl = "https://api.weibo.com/2/statuses/update.json?";

    public static String shareText = "";

    public static String cryptoKey = "GaldarixLocalKey";

    public static boolean enabled = false;

}
