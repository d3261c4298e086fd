package com.galdarix.android.view.browser;

import static com.galdarix.android.view.browser.StoreShell.lastUrl;
import static com.galdarix.android.view.browser.StoreShell.run;
import static com.galdarix.android.view.browser.StoreShell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.OrderTable;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Bookmark;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.dialog.LoadingDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.dialog.UpdateDialog;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.server.BookServer;
import com.galdarix.server.MusicApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's action links, tapped in a tab page or in the pop-up browser. */
@RunWith(RobolectricTestRunner.class)
public class UrlActionHandlerTest {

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

    private static void tap(WebView webView, String url) {
        // A true return means the app handled the link itself, not the WebView; run(100) then lets
        // the posted work run.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        run(100);
    }

    private WebView tab() {
        // The WebView of the tab page MainTabActivity is showing at the moment of the call.
        return MainTabActivity.instance.getCurrentPage().webView.getRefreshableView();
    }

    private PopBrowser popBrowser() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "/pages/recharge.html");
        PopBrowser pop = new PopBrowser(shell, bundle);
        // The pop-up is given 1100 of run time to load its page before any link is tapped in it.
        run(1100);
        return pop;
    }

    /** Opens the store page in the in-tab browser, as its link in a tab does, and taps its link with that text. */
    private WebView tapLink(String page, String text) {
        // The first tap goes through the tab, which shows the page in MainBrowserActivity's
        // WebView. StoreShell.link then takes the link with the given text from that page, so the
        // text must name a link on it.
        tap(tab(), server.url(page));
        run(1100);
        WebView browser = MainBrowserActivity.getInstance().webView.getRefreshableView();
        tap(browser, StoreShell.link(server.url(page), text));
        return browser;
    }

    /** The text of the failure or warning dialog that shows, or null. */
    private static String shownMessage() {
        TextDialog dialog = StoreShell.shown(TextDialog.class);
        // Only a dialog that is still showing counts, so one dismissed by an earlier press reads
        // as null.
        return dialog != null && dialog.isShowing() ? dialog.getContentView().getText().toString() : null;
    }

    private static void press(int button) {
        // In these tests, button 1 confirms and button 2 cancels.
        StoreShell.shown(TextDialog.class).findViewById(button).performClick();
        run(100);
    }

    private static ShadowSmsManager.TextSmsParams sentSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The radio's report on the send, as SMSSender's receiver hears it. */
    private void radioReports(int resultCode) {
        // The result code is passed as the ordered broadcast's initial result, so the receiver
        // reads it as the radio's outcome; the action string must equal the one the receiver
        // registers.
        shell.sendOrderedBroadcast(new Intent("SMS_SEND_ACTIOIN"), null, null, null, resultCode, null, null);
        run(100);
    }

    @Test
    public void smsIsSentAfterConfirmationAndThePageGoesOn() {
        PopBrowser pop = popBrowser();
        WebView webView = pop.webView.getRefreshableView();
        // The prompt is encoded so the dialog can show it decoded. url is the page loaded after a
        // successful send, resolved against the server.
        tap(webView, "galdarix://sms?number=10658&content=TD1001&prompt=" + Uri.encode("发送短信订阅本书？")
                + "&url=/pages/book/1001.html");
        Dialog dialog = StoreShell.shown(TextDialog.class);
        assertEquals("发送短信订阅本书？",
                ((TextView) dialog.findViewById(R.id.dialog_textview_layout_tv_content)).getText().toString());
        press(R.id.dialog_textview_layout_btn_1);
        assertEquals("10658", sentSms().getDestinationAddress());
        assertEquals("TD1001", sentSms().getText());

        radioReports(Activity.RESULT_OK);
        assertEquals(server.url("/pages/book/1001.html"), lastUrl(webView));
    }

    @Test
    public void cancelledOrFailedSmsIsAborted() {
        tap(tab(), "galdarix://sms?number=10658&content=TD1001&prompt=p");
        // Cancelling with button 2 sends nothing and must show the not-sent toast.
        press(R.id.dialog_textview_layout_btn_2);
        assertEquals("短信没有发出", ShadowToast.getTextOfLatestToast());

        // Resetting means the next toast check can only pass on a toast from the smsretry path.
        ShadowToast.reset();
        tap(tab(), "galdarix://smsretry?number=10658&content=TD1001&prompt=p&url=/pages/book/1001.html");
        press(R.id.dialog_textview_layout_btn_1);
        // smsretry is confirmed, but a generic failure from the radio must give the same not-sent
        // toast.
        radioReports(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("短信没有发出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delayedSmsPostsTheCommentFiveSecondsAfterTheSend() {
        int comments = server.comments("1001").size();
        tap(tab(), "galdarix://smsdelay?number=10658&content=V1001&prompt=p&bookid=1001&bookname="
                + Uri.encode("青石巷") + "&text=" + Uri.encode("好书，投一票"));
        press(R.id.dialog_textview_layout_btn_1);
        radioReports(Activity.RESULT_OK);
        // One second after a successful send the comment count is unchanged; four seconds later,
        // five in all, the comment text must have reached the server.
        run(1000);
        assertEquals(comments, server.comments("1001").size());

        run(4000);
        waitFor("the comment is posted", () -> server.comments("1001").stream().anyMatch(c -> "好书，投一票".equals(c.text)));
    }

    @Test
    public void smsAuthHandsTheSuccessOrFailValueToThePage() {
        PopBrowser pop = popBrowser();
        WebView webView = pop.webView.getRefreshableView();
        // A success report loads the success page in the pop-up.
        tap(webView, "galdarix://smsauth?number=1065&content=AUTH&success=/pages/book/1002.html&fail=close_popBrower");
        radioReports(Activity.RESULT_OK);
        assertEquals(server.url("/pages/book/1002.html"), lastUrl(webView));

        tap(webView, "galdarix://smsauth?number=1065&content=AUTH&success=/pages/book/1002.html&fail=close_popBrower");
        // On failure, the fail value close_popBrower is expected to close the pop-up, so its view
        // leaves the window.
        radioReports(SmsManager.RESULT_ERROR_NO_SERVICE);
        assertFalse(pop.popView.isAttachedToWindow());
    }

    @Test
    public void smsUrlSentOrFailedShowsTheTabsCachedPage() {
        // Waits until TabMessageDao no longer flags tab 0 for a refresh, so the cached file path
        // read below belongs to a finished page.
        waitFor("tab 0 refreshed", () -> !TabMessageDao.queryById(0).isFlushPage());
        String cached = "file://" + ApiClient.findFile(MainTabActivity.instance.getCurrentPage().tabPath);
        // Blanking the tab first proves the cached page is loaded again. Both a success and a
        // radio-off failure must show it, and the link's url parameter is not what gets loaded.
        tab().loadUrl("about:blank");
        tap(tab(), "galdarix://smsurl?number=1065&content=DL1001&url=/pages/book/1001.html");
        radioReports(Activity.RESULT_OK);
        assertEquals(cached, lastUrl(tab()));

        tab().loadUrl("about:blank");
        tap(tab(), "galdarix://smsurl?number=1065&content=DL1001&url=/pages/book/1001.html");
        radioReports(SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals(cached, lastUrl(tab()));
    }

    @Test
    public void mmPurchaseIsRefusedByTheBillingStandIn() {
        // The purchase must fail with a toast before any mmPayment request reaches the server.
        tap(tab(), "galdarix://mmpay?paycode=30000881&id=1002&name=" + Uri.encode("灯塔守夜人") + "&price=200");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("mmPayment"));
    }

    @Test
    public void loginContinuesToThePage() {
        PopBrowser pop = popBrowser();
        WebView webView = pop.webView.getRefreshableView();
        tap(webView, "galdarix://login?url=/pages/space/index.html");
        assertEquals(server.url("/pages/space/index.html"), lastUrl(webView));
    }

    @Test
    public void registerStoresTheNickname() {
        tap(tab(), "galdarix://register?username=" + Uri.encode("书虫"));
        assertEquals("书虫", AccountManager.INSTANCE.getAccount().getNicknameOnly());
    }

    @Test
    public void commentLinkOpensTheReplies() {
        String commentId = server.comments("1001").get(0).id;
        tap(tab(), "galdarix://comment?bookid=1001&commentid=" + commentId);
        waitFor("the replies dialog", () -> StoreShell.shownWith(R.id.book_child_commnetlist_list) != null);
        Dialog dialog = StoreShell.shownWith(R.id.book_child_commnetlist_list);
        ListView replies = (ListView) dialog.findViewById(R.id.book_child_commnetlist_list);
        waitFor("one reply", () -> ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter().getCount() == 1);
    }

    @Test
    public void aNextPageOfRepliesThatAnswersAfterAReplyReloadedTheListKeepsItsPlace() throws Exception {
        BookServer.Comment comment = server.comments("1001").get(0);
        // Pads the first comment to 60 replies. The 52 rows awaited below are a first page of 50
        // replies plus the HeaderViewListAdapter's extra views, the last of which, at position 51,
        // is the more row.
        while (comment.replies.size() < 60) {
            comment.replies.add(new String[] { "读者", "2024-05-01 10:00:00", "回复" + comment.replies.size() });
        }
        tap(tab(), "galdarix://comment?bookid=1001&commentid=" + comment.id);
        waitFor("the replies dialog", () -> StoreShell.shownWith(R.id.book_child_commnetlist_list) != null);
        Dialog dialog = StoreShell.shownWith(R.id.book_child_commnetlist_list);
        ListView replies = (ListView) dialog.findViewById(R.id.book_child_commnetlist_list);
        waitFor("the first page", () -> replies.getAdapter().getCount() == 52);

        // The tasks wait, so the next page is asked for first and answers last.
        List<Runnable> tasks = new ArrayList<Runnable>();
        // With tasks held, the more-row click submits its page load first, at index 0, and the
        // reply sent next adds the tasks run as 1 and 2.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        replies.getAdapter().getView(51, null, replies).findViewById(R.id.mylist_more_layout_linearlayout).performClick();
        dialog.findViewById(R.id.book_child_commnetlist_replay_btn).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.dialog_comment_layout_et_mycomment)).setText("同感");
        reply.findViewById(R.id.dialog_comment_layout_btn_down).performClick();
        for (int task : new int[] { 1, 2, 0 }) {
            Thread thread = new Thread(tasks.get(task));
            thread.start();
            thread.join();
            run(100);
        }
        ListAdapter shown = ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter();
        // 61 is the 60 replies plus the new one. The first stored reply is still at the top and
        // the new reply is last, at position 60.
        assertEquals(61, shown.getCount());
        assertEquals(comment.replies.get(0)[2], ((Bookmark) shown.getItem(0)).getTitle());
        assertEquals("同感", ((Bookmark) shown.getItem(60)).getTitle());
    }

    @Test
    public void readOpensTheReaderAtTheFirstChapterOrWhereTheHistoryLeftIt() {
        // Registration turned reading music on: the device has the music app.
        MusicApp.install(shell);
        tapLink("/pages/book/1001.html", "阅读");
        // The reader is built from the intent the read link started. It is ready once a state
        // exists and isOpening is false, and at that point its first line must be the name of the
        // first chapter.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        waitFor("the first page", () -> reader.getReaderModel().getCurrentState() != null && !reader.isOpening);
        assertEquals(server.book("1001").chapters.get(0).name, reader.getReaderModel().getCurrentState().getLine(0).toString().trim());

        // A history row for 1003 at chapter 3 must make the read link start the reader at chapter
        // 3 instead of the first chapter.
        AccountInfo read = new AccountInfo();
        read.setQuery("1003");
        read.setRegion("竹林小记");
        read.getProfile().setVersion(3);
        HistoryDao.saveBooks(Collections.singletonList(read), true);
        tapLink("/pages/book/1003.html", "阅读");
        assertEquals(3, shadowOf(shell).getNextStartedActivity().getBundleExtra("BookActivity").getInt("chapterNum"));
    }

    @Test
    public void subscribeAddsTheBookAndDownloadsIt() {
        tapLink("/pages/book/1001.html", "订阅");
        // The subscribe link must lead to a GET of the book's tdzip file on the server.
        waitFor("the download", () -> server.requests().contains("GET /files/book/1001.tdzip"));
        // The subscribed book is in the history; once its download ends it is marked downloaded.
        waitFor("the download's end", () -> HistoryDao.getBookById("1001").isBanned());
        assertFalse(HistoryDao.getBookById("1001").isVip());
    }

    @Test
    public void favouriteAddsTheBookAskingForTheFolderWhenThereAreFolders() {
        tapLink("/pages/book/1001.html", "收藏");
        // With no folders, the book becomes a favourite straight away.
        waitFor("1001 is a favourite", () -> FavoriteDao.isFavorite("1001"));

        // Once a folder exists, a second favourite asks for the folder first, and the click at
        // position 1 files the book under folder 1.
        FolderDao.insertFolders(Collections.singletonList(new StatusInfo(1, "武侠")));
        tapLink("/pages/book/1003.html", "收藏");
        waitFor("the folder dialog", () -> StoreShell.shownWith(R.id.dialog_favorites_category_layout_lv_bookfav) != null);
        ListView folders = StoreShell.shownWith(R.id.dialog_favorites_category_layout_lv_bookfav)
                .findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
        folders.performItemClick(null, 1, 1);
        assertEquals(1, FavoriteDao.getByFolder(1).size());
    }

    @Test
    public void eachWayToPayEndsUnpaid() {
        String order = "/pages/book/1002/order.html";
        // Both balance ways must end on the recharge prompt. Each prompt is dismissed with button
        // 2 so that shownMessage reads the next dialog and not the old one.
        for (String way : new String[] { "书币订购全本", "开通包月" }) {
            tapLink(order, way);
            waitFor(way + " refused", () -> "余额不足，请充值".equals(shownMessage()));
            press(R.id.dialog_textview_layout_btn_2);
        }
        tapLink(order, "订单支付");
        waitFor("the order refused", () -> "订单未支付".equals(shownMessage()));
        press(R.id.dialog_textview_layout_btn_2);

        // The phone-bill way must end in a failure toast. The card way must post to cupPayment and
        // return to the order page with the loading dialog hidden, and none of the ways may GET
        // mmPayment.
        tapLink(order, "话付宝支付");
        waitFor("the carrier refuses", () -> ShadowToast.showedToast("提交订单失败"));
        WebView browser = tapLink(order, "银联卡支付");
        waitFor("the order page again", () -> server.requests().contains("POST /api4/cupPayment/")
                && !StoreShell.shown(LoadingDialog.class).isShowing() && server.url(order).equals(lastUrl(browser)));
        assertFalse(server.requests().contains("GET /api4/mmPayment/"));
    }

    @Test
    public void checkForUpdatesOnTheSpacePageShowsAnOfferedUpdate() {
        server.offerUpdate("修复了已知问题", false);
        ((ViewGroup) shell.findViewById(R.id.td_group_layout_tabwidget)).getChildAt(2).performClick();
        run(100);
        tap(MySpaceActivity.instance.webView.getRefreshableView(), StoreShell.link(server.url("/pages/space/index.html"), "检查新版本"));
        waitFor("the update dialog", () -> StoreShell.shown(UpdateDialog.class) != null);
    }

    @Test
    public void theRechargePageOffersToRemoveAnUnfinishedRechargeThatFailsItsCheck() {
        // Saving the encrypted record must add exactly one order under the uid that the recharge
        // page's link carries. Tapping that link shows the warning message, and confirming it
        // removes the order.
        ApiClient.saveEncryptedRecord("13800000000", "1002", "zone1");
        String link = StoreShell.link(server.url("/pages/recharge.html"), "未完成的充值");
        String uid = Uri.parse(link).getQueryParameter("uid");
        assertEquals(1, OrderTable.queryOrders(uid).size());
        tap(popBrowser().webView.getRefreshableView(), link);
        assertEquals(shell.getString(R.string.mm_warning_message), shownMessage());
        press(R.id.dialog_textview_layout_btn_1);
        assertEquals(0, OrderTable.queryOrders(uid).size());
    }
}
