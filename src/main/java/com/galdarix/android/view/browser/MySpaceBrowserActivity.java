/*
 * Activity that hosts a pull-to-refresh WebView and opens links passed to it in intents. onCreate
 * shows a bundled default page, wires up the title, the home button, the refresh listener and the
 * web view and chrome clients, and one second later loads the intent's URL through loadIntentUrl;
 * later intents arrive through onNewIntent. Every link goes through openLink, which lets
 * UrlActionHandler claim special URLs, registers a new user when nobody is logged in, and
 * otherwise loads the URL with the app's request headers. The web view client keeps the loading
 * flag and historyDepth up to date; BACK and the home button read and reset them.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.model.Settings;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.dialog.TextDialog;

public class MySpaceBrowserActivity extends Activity {

    /**
     * Static reference assigned in each onCreate; getInstance returns the activity created most
     * recently, or null before the first onCreate.
     */
    private static MySpaceBrowserActivity instance;
    /**
     * True from the web view client's onPageStarted until its onPageFinished; while it is set,
     * BACK stops the load and pull-to-refresh is ignored.
     */
    boolean loading;
    /**
     * Counts doUpdateVisitedHistory calls since the last reset. clearAndGoHome sets it to 0 and
     * each BACK navigation lowers it by one, and BACK goes back in history only while it is above
     * 2.
     */
    int historyDepth = 0;
    TDWebView webView;

    public static String URL_KEY = "url";

    void loadIntentUrl(Intent intent) {
        // The URL must sit in a Bundle extra keyed by this class's fully qualified name, under
        // URL_KEY; an intent without that bundle loads nothing.
        if (intent != null) {
            Bundle args = intent.getBundleExtra(MySpaceBrowserActivity.class.getName());
            if (args != null) {
                String url = args.getString(URL_KEY);
                openLink(url);
            }
        }
    }

    public static MySpaceBrowserActivity getInstance() {
        return instance;
    }

    final void loadUrlWithHeaders(String url) {
        WebView webView_ = (WebView) webView.getRefreshableView();
        // Every load made through here carries the headers returned by
        // RequestHelper.getRequestHeaders.
        webView_.loadUrl(url, RequestHelper.getRequestHeaders());
    }

    final void showNetworkErrorDialog() {
        // Any exception raised while building or showing the dialog is printed and swallowed
        // rather than passed up.
        try {
            TextDialog md = new TextDialog(this);
            md.setTitle(R.string.network_error);
            md.setContentText(R.string.network_title);
            // Button 1 opens the network settings; button 2 and BACK both reset the browser to its
            // start page.
            md.setButton1(R.string.setting, new BrowserNetworkSettingsListener(this, md));
            md.setButton2(R.string.cancel, new BrowserDialogHomeListener(this, md));
            md.setOnKeyListener(new BrowserDialogKeyListener(this, md));
            md.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UrlActionHandler gets the first chance at the URL, with a BrowserUrlCallback for its result.
     * If it does not handle the URL, the link is logged and then either registration starts, with
     * the URL retried afterwards, or the URL is loaded. openLink returns true in every case, so
     * shouldOverrideUrlLoading keeps each non-tel navigation within this code.
     */
    public final boolean openLink(String url) {
        if (!UrlActionHandler.handleUrl(instance, url, new BrowserUrlCallback(this))) {
            ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + ":Link=" + url + "]", false);
            if (!AccountManager.INSTANCE.isLoggedIn()) {
                // Nothing is loaded here; BrowserRegisterCallback opens the same URL again once
                // registration reports success.
                new TaskLauncher().registerNewUser(instance, true, new BrowserRegisterCallback(this, url));
            } else {
                Settings s = AppUtils.getSettings();
                // When the settings' visible flag is on, platform notifications are enabled and
                // the settings hint is stored as an HTTP auth host with empty realm, username and
                // password; when it is off, notifications are disabled.
                if (s.isVisible()) {
                    WebView.enablePlatformNotifications();
                    WebView webView_ = (WebView) webView.getRefreshableView();
                    webView_.setHttpAuthUsernamePassword(s.getHint(), "", "", "");
                } else {
                    WebView.disablePlatformNotifications();
                }
                loadUrlWithHeaders(url);
            }
        }
        return true;
    }

    public final void clearAndGoHome() {
        // Resets the history counter, clears the cache, the back history and the form data, loads
        // the bundled default page, then asks the group activity to close this browser; any
        // exception is printed and swallowed.
        try {
            historyDepth = 0;

            WebView w = (WebView) webView.getRefreshableView();

            // Passing true to clearCache also deletes the cached files on disk, not only the
            // in-memory cache.
            w.clearCache(true);
            w.clearHistory();
            w.clearFormData();
            w.loadUrl("file:///android_asset/pages/default_page.html", RequestHelper.getRequestHeaders());

            TDGroupActivity.getInstance().closeMySpaceBrowser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refresh() {
        // The settings' isEnabled flag decides whether a reload happens; when it is false, the
        // pull spinner is stopped and the network-error dialog is shown instead.
        if (AppUtils.getSettings().isEnabled()) {
            // runOnUiThread runs the task at once when called on the UI thread and posts it
            // otherwise.
            runOnUiThread(new BrowserReloadTask(this));
        } else {
            // No page load follows in this branch, so the pull-to-refresh indicator has to be
            // ended here.
            webView.onRefreshComplete();
            showNetworkErrorDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to CoverImageLoader.handlePayResponse first, whatever its request
        // code.
        CoverImageLoader.handlePayResponse(data);
        // For request code 5554, the boolean extra succ chooses between the two toasts; a null
        // result intent shows the same toast as succ being false.
        if (requestCode == 5554) {
            if (data != null) {
                boolean succ = data.getBooleanExtra("succ", false);
                if (succ) {
                    AppUtils.showToast("充值成功", true);
                } else {
                    AppUtils.showToast("充值失败", true);
                }
            } else {
                AppUtils.showToast("充值失败", true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // openLink passes instance to UrlActionHandler and TaskLauncher, so it has to be set
        // before any link is opened.
        instance = this;
        setContentView(R.layout.browser_activity_layout);

        TextView titleView = (TextView) findViewById(R.id.browser_layout_tv_title);
        Button close = (Button) findViewById(R.id.browser_layout_btn_close);
        // BUTTON: HOME
        close.setText("空间");
        close.setOnClickListener(new BrowserHomeClickListener(this));
        // WebView
        webView = (TDWebView) findViewById(R.id.brower_activity_pull_refresh_webview);
        // The bundled default page is shown first; the real URL comes one second later through
        // BrowserActivityHandler.
        loadUrlWithHeaders("file:///android_asset/pages/default_page.html");
        // Pull to refresh
        webView.setPullToRefreshListener(new BrowserRefreshListener(this));
        WebView w = (WebView) webView.getRefreshableView();
        // This client keeps loading and historyDepth up to date and sends link clicks through
        // openLink; it is set after the default page load has started.
        w.setWebViewClient(new MySpaceBrowserWebViewClient(this));
        w.setWebChromeClient(new BrowserTitleChromeClient(titleView));
        // The screen settings are applied here and applied again in every onResume.
        AppUtils.applyScreenSettings(this);

        // Defers loadIntentUrl by one second; the handler ignores the message's what value of 0.
        new BrowserActivityHandler(this).sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // On BACK, a load in progress is stopped first; a page with rtntag=1 in its URL
        // goes back to the start page; a shallow history also closes to the start page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stopping a load consumes BACK without navigating and without changing historyDepth.
            if (loading) {
                WebView w = (WebView) webView.getRefreshableView();
                w.stopLoading();
                flag = true;
            } else if (webView.getRefreshableView() != null
                    && ((WebView) webView.getRefreshableView()).canGoBack() && historyDepth > 2) {
                String url = ((WebView) webView.getRefreshableView()).getUrl();
                ErrorLogger.INSTANCE.appendLog("[T3-BACK]", false);
                // pages flagged with rtntag=1 go straight back to the start page
                if (url != null && url.indexOf("rtntag=1") != -1) {
                    clearAndGoHome();
                } else {
                    if (historyDepth > 0) {
                        historyDepth--;
                    }
                    ((WebView) webView.getRefreshableView()).goBack();
                    ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + ":Link="
                            + ((WebView) webView.getRefreshableView()).getUrl() + "]", false);
                }
                flag = true;
            } else {
                ErrorLogger.INSTANCE.appendLog("[T3-BACK]", false);
                ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "]", false);
                clearAndGoHome();
                flag = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            flag = true;
        } else {
            // Other keys keep the default Activity behaviour.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onNewIntent does not replace what getIntent returns, so the new intent is loaded
        // directly here rather than through BrowserActivityHandler.
        super.onNewIntent(intent);
        loadIntentUrl(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the screen settings again each time the activity comes back to the foreground.
        AppUtils.applyScreenSettings(this);
    }


}
