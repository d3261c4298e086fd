/*
 * Shows one tab's page inside the tab group. onCreate reads the tab id, file path and URL from the
 * intent bundle and loads the locally stored file into the pull-to-refresh web view. Later loads
 * read the tab record from TabMessageDao and hand the URL and file name to TaskLauncher:
 * refreshTab uses loadBook and reloadTab uses loadBackup. Both loads, and link opening, start user
 * registration with a callback when no user is logged in. MainTabActivity.instance supplies the
 * current tab index and the task context, so it must exist before these methods run.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.TabInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.customControls.TDWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

    // 上一次刷新时间
    long lastSyncTime;

    /** TAB对应信息 */
    int tabId = 0;
    /**
     * Both start empty and are filled from the intent in onCreate, then replaced by the loads
     * whenever the stored tab URL changes.
     */
    String tabPath = "";
    String tabUrl = "";

    /** 浏览器 */
    TDWebView webView;

    /**
     * Resolves the id to a local file through ApiClient.findFile and loads it as a file URL with
     * the shared request headers. A null path loads nothing, and any exception is printed and
     * swallowed.
     */
    final void loadLocalPage(String id) {
        try {
            String path = ApiClient.findFile(id);
            if (path != null) {
                ((WebView)webView.getRefreshableView()).loadUrl("file://" + path, RequestHelper.getRequestHeaders());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 处理页面中点击的链接
     */
    static boolean openLink(MainActivity activity, String url) {
        // 按当前Tab设置标识
        if (MainTabActivity.instance.getCurrentTab() == 0) {
            ApplicationData.channelId = "T1-H1";
        } else if (MainTabActivity.instance.getCurrentTab() == 1) {
            ApplicationData.channelId = "T1-H2";
        } else if (MainTabActivity.instance.getCurrentTab() == 2) {
            ApplicationData.channelId = "T1-H3";
        } else {
            // Reached for any position other than 0, 1 or 2, so the fourth tab (position 3) and
            // any later one, such as 5, share this id.
            ApplicationData.channelId = "T1-H4";
        }
        // UrlActionHandler gets the first chance at the link. Only a URL it leaves unhandled is
        // rewritten, checked for login and opened in the group's browser, and every path returns
        // true.
        if (!UrlActionHandler.handleUrl(MainTabActivity.instance, url, new MainPopupCallback(activity))) {
            // 本地文件链接转换为完整路径
            if (url.indexOf("file://") != -1) {
                String path = url.substring(7, url.length());
                url = AppUtils.getBaseUrl() + path;
            }
            if (!AccountManager.INSTANCE.isLoggedIn()) {
                new TaskLauncher().registerNewUser(MainTabActivity.instance, true,
                        new MainLinkLoginCallback(activity, url));
            } else {
                TDGroupActivity.getInstance().openBrowser(url);
            }
        }
        return true;
    }

    /**
     * 把注册后得到的用户名保存为账户的昵称
     */
    static void saveAccount(MainActivity activity, String username) {
        Profile account = AccountManager.INSTANCE.getAccount();
        account.setNickname(username);
        AccountManager.INSTANCE.saveAccount(account);
    }

    /**
     * Parses the tab's stored last-flush time, in yyyy-MM-dd HH:mm:ss form, and turns it into text
     * relative to now with AppUtils.formatTime. It returns null when the time is missing or empty,
     * or when it fails to parse.
     */
    static String formatUpdateTime(int tabid) {
        String result = null;

        try {
            SimpleDateFormat dateformat1SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            TabInfo tab = TabMessageDao.queryById(tabid);
            String time = tab.getLastFlushTime();
            if (time != null && time.length() != 0) {
                Date redateDate = dateformat1SimpleDateFormat.parse(time);
                String sycntime = redateDate.getTime() + "";
                result = AppUtils.formatTime(Long.parseLong(sycntime),
                        AppUtils.currentTimeMillis());
            }

        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }

        return result;
    }

    /**
     * Reloads from the server only when the tab record's flush flag is set; otherwise the shown
     * page stays.
     */
    public final void reloadIfStale() {
        TabInfo currentTab = TabMessageDao.queryById(tabId);

        boolean isNeedStale = currentTab.isFlushPage();
        if (isNeedStale) {
            reloadTab();
        }
    }

    /**
     * 刷新方法
     */
    public final void refreshTab() {
        // Differs from reloadTab by recording lastSyncTime, calling webView.refresh() and
        // downloading through loadBook with MainBrowserCallbacks.
        if (!AccountManager.INSTANCE.isLoggedIn()) {
            new TaskLauncher().registerNewUser(MainTabActivity.instance, true,
                    new RegisterSuccessHomeCallback(this));
        } else {
            // 更新刷新的时间
            lastSyncTime = AppUtils.currentTimeMillis();

            webView.refresh();

            List<TabInfo> tabs = TabMessageDao.queryAll();
            // tabId indexes the list returned by queryAll, so it must lie between zero and the
            // list size minus one.
            String id = tabs.get(tabId).getTabPath();
            String url = tabs.get(tabId).getTabUrl();
            if (!url.equals(this.tabUrl)) {
                tabPath = id;
                tabUrl = AppUtils.normalizeUrl(url);
            }

            // Takes the text after the last slash as the file name, so pages/tab2.html gives
            // tab2.html. A path with no slash gives lastIndexOf -1, so the whole path is used.
            String filename = tabPath.substring(tabPath.lastIndexOf("/") + 1, tabPath.length());
            new TaskLauncher().loadBook(MainTabActivity.instance, tabUrl, filename,
                    new MainBrowserCallbacks(this));
        }
    }

    /**
     * 从服务器更新本地文件
     */
    public final void reloadTab() {
        // Starts no refresh on the web view and downloads through loadBackup with
        // MainBrowserCallbacksNoRefresh.
        if (!AccountManager.INSTANCE.isLoggedIn()) {
            new TaskLauncher().registerNewUser(MainTabActivity.instance, true,
                    new RegisterSuccessRefreshCallback(this));
        } else {
            List<TabInfo> tabs = TabMessageDao.queryAll();
            String id = tabs.get(tabId).getTabPath();
            String url = tabs.get(tabId).getTabUrl();
            if (!url.equals(this.tabUrl)) {
                tabPath = id;
                tabUrl = AppUtils.normalizeUrl(url);
            }

            String filename = tabPath.substring(tabPath.lastIndexOf("/") + 1, tabPath.length());
            new TaskLauncher().loadBackup(MainTabActivity.instance, tabUrl, filename,
                    new MainBrowserCallbacksNoRefresh(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyScreenSettings(this);

        // 初始化TAB信息
        try {
            // Layout and client setup share one try block, so a failure there is printed and the
            // intent is still read.
            setContentView(R.layout.main_layout);

            webView = (TDWebView)findViewById(R.id.main_layout_wb);
            // 下拉刷新
            webView.setPullToRefreshListener(new MainRefreshListener(this));

            ((WebView)webView.getRefreshableView()).setWebViewClient(new MainWebViewClient(this));

            ((WebView)webView.getRefreshableView()).setWebChromeClient(new DefaultWebChromeClient());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 获得Intent，得到选项对应信息
        final Intent intent = getIntent();
        if (intent != null) {
            // 得到TAB的id和路径
            Bundle bookIdsBundle = intent.getBundleExtra(MainActivity.class.getName());
            // The keys id, tabPath and tabUrl match those MainTabActivity.onCreate puts for each
            // tab. Without the bundle nothing loads and tabId stays 0.
            if (bookIdsBundle != null) {
                tabId = bookIdsBundle.getInt("id");
                tabPath = bookIdsBundle.getString("tabPath");
                tabUrl = bookIdsBundle.getString("tabUrl");
                loadLocalPage(tabPath);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning false reports back as unhandled, so Activity's default back handling does not
        // run for this embedded page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.applyScreenSettings(this);
    }

}
