package com.galdarix.android.view.browser;

import static com.galdarix.android.view.browser.StoreShell.lastUrl;
import static com.galdarix.android.view.browser.StoreShell.run;
import static com.galdarix.android.view.browser.StoreShell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The store tab pages, the in-tab browser and the pop-up browser, hosted by the shell. */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowserTest {

    private static final String HOME = "file:///android_asset/pages/default_page.html";

    private BookServer server;
    private TDGroupActivity shell;

    @Before
    public void up() {
        server = BookServer.start();
        shell = StoreShell.open();
    }

    @After
    public void down() {
        server.stop();
    }

    private MainActivity page() {
        return MainTabActivity.instance.getCurrentPage();
    }

    private MainBrowserActivity openStoreLink(String url) {
        WebView tab = page().webView.getRefreshableView();
        assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, url));
        run(1100);
        MainBrowserActivity browser = MainBrowserActivity.getInstance();
        waitFor("the browser loads " + url, () -> url.equals(lastUrl(browser.webView.getRefreshableView())));
        return browser;
    }

    private boolean browserShown() {
        ViewGroup content = (ViewGroup) shell.findViewById(R.id.td_group_layout_fl_content);
        return content.getChildAt(0) != MainTabActivity.instance.getWindow().getDecorView();
    }

    @Test
    public void staleTabDownloadsAndShowsItsPage() throws Exception {
        waitFor("tab 0 refreshed", () -> !TabMessageDao.queryById(0).isFlushPage());
        MainActivity page = page();
        String path = ApiClient.findFile(page.tabPath);
        assertNotNull(path);
        assertTrue(new String(Files.readAllBytes(Paths.get(path)), "UTF-8").contains("/pages/book/1001.html"));
        waitFor("the tab shows its file", () -> ("file://" + path).equals(lastUrl(page.webView.getRefreshableView())));
        assertNotNull(TabMessageDao.queryById(0).getLastFlushTime());
    }

    @Test
    public void cachedTabPageIsShownWithoutDownloading() {
        waitFor("tab 0 refreshed", () -> !TabMessageDao.queryById(0).isFlushPage());
        int requests = server.requests().size();
        MainTabActivity.instance.refreshCurrentTab();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", 0);
        bundle.putString("tabPath", page().tabPath);
        bundle.putString("tabUrl", page().tabUrl);
        intent.putExtra(MainActivity.class.getName(), bundle);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        run(500);
        assertEquals("file://" + ApiClient.findFile(page().tabPath), lastUrl(reopened.webView.getRefreshableView()));
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void storeLinkOpensTheInTabBrowser() {
        openStoreLink(server.url("/pages/book/1001.html"));
        assertTrue(browserShown());
    }

    @Test
    public void relativeLinksOfCachedPagesOpenTheStorePages() {
        WebView tab = page().webView.getRefreshableView();
        assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "file:///pages/book/1001.html"));
        run(1100);
        assertEquals(server.url("/pages/book/1001.html"), lastUrl(MainBrowserActivity.getInstance().webView.getRefreshableView()));

        ((ViewGroup) shell.findViewById(R.id.td_group_layout_tabwidget)).getChildAt(2).performClick();
        WebView space = MySpaceActivity.instance.webView.getRefreshableView();
        assertTrue(shadowOf(space).getWebViewClient().shouldOverrideUrlLoading(space, "file:///pages/book/1002.html"));
        run(1100);
        MySpaceBrowserActivity browser = (MySpaceBrowserActivity) shell.getLocalActivityManager()
                .getActivity(MySpaceBrowserActivity.class.getName());
        assertEquals(server.url("/pages/book/1002.html"), lastUrl(browser.webView.getRefreshableView()));
    }

    @Test
    public void aTabPagesFailingLocalLinkOpensTheStorePage() {
        WebView tab = page().webView.getRefreshableView();
        shadowOf(tab).getWebViewClient().onReceivedError(tab, -1, "file not found", "file:///pages/book/1001.html");
        run(1100);
        assertEquals(server.url("/pages/book/1001.html"), lastUrl(MainBrowserActivity.getInstance().webView.getRefreshableView()));
    }

    @Test
    public void aTabOrSpacePageWhoseLocalCopyFailsShowsTheErrorPage() {
        waitFor("tab 0 refreshed", () -> !TabMessageDao.queryById(0).isFlushPage());
        WebView tab = page().webView.getRefreshableView();
        shadowOf(tab).getWebViewClient().onReceivedError(tab, -1, "file not found", "file://" + ApiClient.findFile(page().tabPath));
        assertEquals("file:///android_asset/pages/error_page.html", lastUrl(tab));

        ((ViewGroup) shell.findViewById(R.id.td_group_layout_tabwidget)).getChildAt(2).performClick();
        MySpaceActivity space = MySpaceActivity.instance;
        WebView spaceView = space.webView.getRefreshableView();
        shadowOf(spaceView).getWebViewClient().onReceivedError(spaceView, -1, "file not found", "file://" + ApiClient.findFile(space.spacePath));
        assertEquals("file:///android_asset/pages/error_page.html", lastUrl(spaceView));
    }

    @Test
    public void aRechargeResultWithNoExtrasShowsTheFailureToast() {
        MainBrowserActivity browser = openStoreLink(server.url("/pages/book/1001.html"));
        browser.onActivityResult(5554, Activity.RESULT_OK, new Intent());
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnAShallowHistoryAndHomeGoHome() {
        MainBrowserActivity browser = openStoreLink(server.url("/pages/book/1001.html"));
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HOME, lastUrl(browser.webView.getRefreshableView()));
        assertFalse(browserShown());

        openStoreLink(server.url("/pages/book/1002.html"));
        assertTrue(browserShown());
        browser.findViewById(R.id.browser_layout_btn_close).performClick();
        assertEquals(HOME, lastUrl(browser.webView.getRefreshableView()));
        assertFalse(browserShown());
    }

    @Test
    public void backStepsThroughDeepHistoryUnlessThePageAsksToReturn() {
        MainBrowserActivity browser = openStoreLink(server.url("/pages/book/1001.html"));
        WebView webView = browser.webView.getRefreshableView();
        browser.historyDepth = 3;
        shadowOf(webView).setCanGoBack(true);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(browserShown());

        browser.openLink(server.url("/pages/recharge.html?rtntag=1"));
        browser.historyDepth = 3;
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HOME, lastUrl(webView));
        assertFalse(browserShown());
    }

    @Test
    public void popUpBrowserLoadsARelativeUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("tilte", "充值");
        bundle.putString("url", "/pages/recharge.html");
        PopBrowser pop = new PopBrowser(shell, bundle);
        assertEquals("充值", pop.titleView.getText().toString());
        run(1100);
        assertEquals(server.url("/pages/recharge.html"), lastUrl(pop.webView.getRefreshableView()));
    }

    @Test
    public void networkErrorShowsTheErrorPageAndDialog() {
        MainBrowserActivity browser = openStoreLink(server.url("/pages/book/1001.html"));
        WebView webView = browser.webView.getRefreshableView();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", server.url("/pages/book/1001.html"));
        assertEquals("file:///android_asset/pages/error_page.html", lastUrl(webView));
        TextDialog dialog = StoreShell.shown(TextDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("网络异常", ((TextView) dialog.findViewById(R.id.dialog_textview_layout_tv_title)).getText().toString());

        dialog.findViewById(R.id.dialog_textview_layout_btn_2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(HOME, lastUrl(webView));
        assertFalse(browserShown());
    }
}
