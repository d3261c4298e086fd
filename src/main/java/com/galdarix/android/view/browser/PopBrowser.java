/*
 * Browser shown in a Dialog over an activity, with a pull-to-refresh WebView. The constructor
 * reads the title, URL and bookmark flag from a Bundle, inflates the layout, shows it in a Dialog
 * and sets up the WebView. The first real load comes one second later through PopBrowserHandler,
 * or after a new user is registered when nobody is logged in. updateFromBundle reuses a dialog
 * that is still showing or rebuilds everything; BACK, the close button and the network-error
 * dialog lead to handleBackKey, close and closeAndFinish. loading and historyDepth are
 * package-visible, and each listener created here receives this PopBrowser.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.Settings;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.dialog.TextDialog;

public final class PopBrowser
{
    Activity activity;
    private Dialog dialog;
    private Button closeButton;
    /**
     * Last URL read from the bundle; reload falls back to it when the WebView has no current URL.
     */
    String url = "";
    private String title = "";
    /**
     * When true, closeAndFinish also finishes the host activity; it is false unless
     * setFinishOnClose changes it.
     */
    private boolean finishOnClose;
    boolean loading;
    /**
     * Lowered by one on each BACK navigation and reset to 0 by close and closeAndFinish; BACK goes
     * back in history only while it is above 2.
     */
    int historyDepth = 0;
    TDWebView webView;
    Profile account = null;
    TextView titleView;
    View popView;
    boolean fromBookmark;

    public PopBrowser(Activity activity, Bundle bundle)
    {
        // The order matters: the arguments supply the title used by createView, the view must
        // exist before createDialog sets it as content, and setupWebView needs the inflated web
        // view.
        this.activity = activity;
        readArguments(bundle);
        createView();
        createDialog();
        setupWebView();
    }

    void handleBackKey()
    {
        // The rules follow the browser activity's BACK handling: a running load is stopped and a
        // deep enough history goes back, but a shallow history closes the dialog instead of going
        // to a start page.
        if(loading)
        {
            ((WebView) webView.getRefreshableView()).stopLoading();
        } else if(webView.getRefreshableView() != null
                && ((WebView) webView.getRefreshableView()).canGoBack() && historyDepth > 2)
        {
            ErrorLogger.INSTANCE.appendLog("[POPBROWSER-BACK]", false);
            if(historyDepth > 0)
                historyDepth--;
            ((WebView) webView.getRefreshableView()).goBack();
            ErrorLogger.INSTANCE.appendLog("[POPBROWSER:Link="
                    + ((WebView) webView.getRefreshableView()).getUrl() + "]", false);
        } else
        {
            ErrorLogger.INSTANCE.appendLog("[POPBROWSER-CLOSE]", false);
            closeAndFinish();
        }
    }

    void loadPage(String url)
    {
        String url2 = url;
        // Relative URLs get the base URL put in front, so book/1.html becomes the base URL plus
        // book/1.html; http, https and file URLs and null are left unchanged.
        if(url2 != null && !url2.startsWith("http://") && !url2.startsWith("https://") && !url2.startsWith("file://"))
            url2 = AppUtils.getBaseUrl() + url2;
        Settings s = AppUtils.getSettings();
        // When the settings' visible flag is on, platform notifications are enabled and the
        // settings hint is stored as an HTTP auth host with empty realm and credentials; when it
        // is off, notifications are disabled.
        if(s.isVisible())
        {
            WebView.enablePlatformNotifications();
            WebView wv = (WebView) webView.getRefreshableView();
            wv.setHttpAuthUsernamePassword(s.getHint(), "", "", "");
        } else
        {
            WebView.disablePlatformNotifications();
        }
        WebView wv2 = (WebView) webView.getRefreshableView();
        wv2.loadUrl(url2, RequestHelper.getRequestHeaders());
    }

    private void readArguments(Bundle bundle)
    {
        // The title is read under the key tilte, and a bundle that stores it under any other key
        // leaves title null.
        title = bundle.getString("tilte");
        url = bundle.getString("url");
        fromBookmark = bundle.getBoolean("isfrombookactivity");
    }

    private void createView()
    {
        // Inflated without a parent; createDialog makes the Dialog its container.
        popView = View.inflate(activity, R.layout.pop_browser_layout, null);
        titleView = (TextView)popView.findViewById(R.id.pop_browser_layout_title);
        titleView.setText(title);
        webView = (TDWebView)popView.findViewById(R.id.pop_browser_layout_webview);
        closeButton = (Button)popView.findViewById(R.id.pop_browser_layout_btn_close);
        closeButton.setOnClickListener(new PopBrowserCloseListener(this));
    }

    private void createDialog()
    {
        // ApplicationData.fullScreen chooses between the two dialog styles.
        if(ApplicationData.fullScreen)
            dialog = new Dialog(activity, R.style.dialog_full_notitle);
        else
            dialog = new Dialog(activity, R.style.dialog_full_title);
        dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        dialog.setContentView(popView);
        // BACK presses on the dialog are routed through PopBrowserBackKeyListener.
        dialog.setOnKeyListener(new PopBrowserBackKeyListener(this));
        if(!dialog.isShowing())
            dialog.show();
    }

    private void setupWebView()
    {
        WebView wv = (WebView) webView.getRefreshableView();
        // The default page is loaded before the web view client and chrome client are set.
        wv.loadUrl("file:///android_asset/pages/default_page.html", RequestHelper.getRequestHeaders());
        webView.setPullToRefreshListener(new PopBrowserControlsListener(this));
        WebView wv2 = (WebView) webView.getRefreshableView();
        wv2.setWebViewClient(new PopBrowserWebViewClient(this));
        WebView wv3 = (WebView) webView.getRefreshableView();
        wv3.setWebChromeClient(new PopBrowserChromeClient(this));
        // With nobody logged in, the page load waits for RegisterSuccessCallback, and registration
        // runs against MySpaceActivity.instance rather than this dialog's activity; otherwise
        // PopBrowserHandler starts the load after one second.
        if(!AccountManager.INSTANCE.isLoggedIn())
            new TaskLauncher().registerNewUser(MySpaceActivity.instance, true,
                new RegisterSuccessCallback(this));
        else
            (new PopBrowserHandler(this)).sendEmptyMessageDelayed(0, 1000L);
    }

    final void showNetworkError()
    {
        TextDialog md = null;
        try
        {
            md = new TextDialog(activity);
            md.setTitle(R.string.network_error);
            md.setContentText(R.string.network_title);
            md.setButton1(R.string.setting, new PopBrowserNetworkSettingsListener(this, md));
            // The cancel button's listener receives this PopBrowser as well as the dialog, while
            // the key listener receives only the dialog.
            md.setButton2(R.string.cancel, new DialogCancelCloseListener(this, md));
            md.setOnKeyListener(new DialogBackKeyCancelListener(md));
            md.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void reload()
    {
        // With the setting enabled, a WebView that has no URL yet (getUrl returns null) loads the
        // stored url, and otherwise the current page reloads; with it disabled, the pull spinner
        // stops and the error dialog is shown.
        if(AppUtils.getSettings().isEnabled())
        {
            String url = null;
            WebView wv = (WebView) webView.getRefreshableView();
            url = wv.getUrl();
            if(url == null)
                loadPage(this.url);
            else
            {
                WebView wv2 = (WebView) webView.getRefreshableView();
                wv2.reload();
            }
        } else
        {
            webView.onRefreshComplete();
            showNetworkError();
        }
    }

    public final void updateFromBundle(Bundle bundle)
    {
        // A dialog that is still showing is reused, so only the arguments, the title and the page
        // change; otherwise the view and the dialog are rebuilt, which runs the registration check
        // and the delayed first load again.
        if(dialog != null && dialog.isShowing())
        {
            readArguments(bundle);
            titleView.setText(title);
            loadPage(url);
        } else
        {
            readArguments(bundle);
            createView();
            createDialog();
            setupWebView();
        }
    }

    public final void setFinishOnClose(boolean flag)
    {
        finishOnClose = flag;
    }

    public final void close()
    {
        // Resets the history counter and cancels the dialog if it is showing; unlike
        // closeAndFinish, it leaves AppPaths.enabled alone and never finishes the activity.
        historyDepth = 0;
        ErrorLogger.INSTANCE.appendLog("[CLOSE]", false);
        if(dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    public final void closeAndFinish()
    {
        historyDepth = 0;
        // AppPaths.enabled is cleared even when the dialog is not showing, but the host activity
        // is finished only when a showing dialog was cancelled and finishOnClose is true.
        AppPaths.enabled = false;
        if(dialog != null && dialog.isShowing())
        {
            dialog.cancel();
            if(finishOnClose)
                activity.finish();
        }
    }

}
