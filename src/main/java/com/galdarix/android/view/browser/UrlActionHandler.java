/*
 * Turns app-action links found in pages into work: handleUrl parses the link, takes the action
 * from the host and the values from the query, and starts a dialog, SMS send, payment, login or
 * task for it. It returns right after starting that work, and any result reaches the caller later
 * through the Transformer. The private helpers pick the cached page id and the login continuation
 * from the kind of Activity. onSmsAborted, onSmsSent and loadLocalPageFrom are package-private so
 * that other classes in this package can call them.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.SMSSender;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.dialog.TextDialog;

import mm.purchasesdk.Purchase;

/**
 * 处理页面中的应用动作链接：galdarix://动作?参数。
 * sms、smsretry、smsdelay：确认后发送短信；smsauth、smsurl：直接发送短信；mmpay：MM支付；
 * login：登录后继续；register：注册后保存昵称；comment：打开评论的回复；
 * openbook：阅读；purchasebook：订阅全本；fetchitems：包月；fetchdata：订购本章；favoritedialog：收藏；
 * payorder、unionpay、huafubaopay：支付；updateinfo：检查更新；rechargeunfinished：未完成的充值。
 * 参数按所调方法的参数命名。其它链接不处理，返回false。
 */
public final class UrlActionHandler {

    /**
     * The result goes to the callback: a value to open, null to reload the host page.
     *
     * @return true when the url is an app action
     */
    public static boolean handleUrl(Activity activity, String url, Transformer callback) {
        // Uri.parse is lenient and does not throw on malformed text, so a link without the
        // galdarix scheme, including one with no scheme at all, falls to the caller through the
        // check below.
        Uri uri = Uri.parse(url);
        if (!"galdarix".equals(uri.getScheme())) {
            return false;
        }
        String action = uri.getHost();
        // These three are read once for every branch, and each is null when its parameter is
        // absent. The url parameter is the page to continue to after the action.
        String number = uri.getQueryParameter("number");
        String content = uri.getQueryParameter("content");
        String next = uri.getQueryParameter("url");
        // The three confirm variants share one dialog and differ only in their confirm, cancel and
        // back-key listeners.
        if ("sms".equals(action) || "smsretry".equals(action) || "smsdelay".equals(action)) {
            TextDialog dialog = new TextDialog(activity);
            dialog.setTitle(R.string.sms_confirm);
            dialog.setContentText(uri.getQueryParameter("prompt"));
            if ("sms".equals(action)) {
                dialog.setButton1(R.string.certain, new SmsSendClickListener(dialog, activity, callback, next, number, content));
                dialog.setButton2(R.string.cancel, new DialogCancelFinishListener(dialog, activity));
                dialog.setOnKeyListener(new BackKeyFinishListener(activity));
            } else if ("smsretry".equals(action)) {
                dialog.setButton1(R.string.certain, new SmsRetryClickListener(dialog, activity, callback, next, number, content));
                dialog.setButton2(R.string.cancel, new DialogCancelFinishClickListener(dialog, activity));
                dialog.setOnKeyListener(new BackKeyFinishDialogListener(activity));
            } else {
                // smsdelay also passes the book name, book id, comment id and text to its confirm
                // listener, along with the SMS number and content.
                dialog.setButton1(R.string.certain, new SmsSendDelayClickListener(dialog, activity,
                        uri.getQueryParameter("bookname"), uri.getQueryParameter("bookid"),
                        uri.getQueryParameter("commentid"), uri.getQueryParameter("text"), callback, number, content));
                dialog.setButton2(R.string.cancel, new DialogCancelFinishTapListener(dialog, activity));
                dialog.setOnKeyListener(new BackKeyDismissFinishListener(activity));
            }
            // Nothing is sent until the confirm button is pressed, and handleUrl still returns
            // true straight after the dialog shows.
            dialog.show();
        } else if ("smsauth".equals(action) || "smsurl".equals(action)) {
            // smsauth and smsurl send at once with no confirmation, so the progress dialog goes up
            // before the send starts.
            AppUtils.showProgressDialog(activity, AppUtils.getString(R.string.sms_sending));
            if ("smsauth".equals(action)) {
                // The success and fail query values go to the callback together with the caller's
                // Transformer.
                new SMSSender(activity, new AuthResultCallback(callback, uri.getQueryParameter("success"),
                        uri.getQueryParameter("fail"))).sendSms(number, content);
            } else {
                // localPageOf decides what the callback gets: the cached page id on a my-space or
                // tab page, and the url parameter anywhere else.
                new SMSSender(activity, new ActivityUrlCallback(callback, localPageOf(activity, next), activity))
                        .sendSms(number, content);
            }
        } else if ("mmpay".equals(action)) {
            // The paycode is passed to the order call; id, name and price go to the result
            // listener along with the caller's callback.
            Purchase.getInstance().order(activity, uri.getQueryParameter("paycode"),
                    new PurchaseResultListener(activity, uri.getQueryParameter("id"),
                            uri.getQueryParameter("name"), uri.getQueryParameter("price"), callback));
        } else if ("login".equals(action)) {
            if (AccountManager.INSTANCE.isLoggedIn()) {
                // Already logged in: the url parameter goes straight to the callback, which by
                // handleUrl's contract opens it, or reloads the host page when it is null.
                callback.transform(next);
            } else {
                // Not logged in: registration runs first, and loginCallback picks the continuation
                // once it succeeds.
                new TaskLauncher().registerNewUser(activity, true, loginCallback(activity, callback, next));
            }
        } else if ("register".equals(action) && activity instanceof MainTabActivity) {
            // This branch runs only in MainTabActivity. From any other activity a register link
            // matches no branch, does nothing and is still reported as handled.
            MainActivity page = MainTabActivity.instance.getCurrentPage();
            if (AccountManager.INSTANCE.isLoggedIn()) {
                // The username parameter is saved as the account's nickname on the tab page that
                // is showing now.
                MainActivity.saveAccount(page, uri.getQueryParameter("username"));
            } else {
                new TaskLauncher().registerNewUser(activity, true,
                        new RegisterSuccessSaveCallback(page, uri.getQueryParameter("username")));
            }
        } else if ("comment".equals(action)) {
            String bookId = uri.getQueryParameter("bookid");
            String commentId = uri.getQueryParameter("commentid");
            // The same bookid and commentid go both to the load and to the dialog callback.
            new TaskLauncher().loadItem(activity, true, bookId, commentId, 0,
                    new CommentDialogCallback(new Bundle(), bookId, commentId, activity));
        } else if ("openbook".equals(action)) {
            openBook(activity, uri);
        } else if ("purchasebook".equals(action)) {
            // flag turns a missing isUpdate or isReset into false.
            new TaskLauncher().purchaseBook(activity, uri.getQueryParameter("controller"),
                    flag(uri, "isUpdate"), flag(uri, "isReset"));
        } else if ("fetchitems".equals(action)) {
            new TaskLauncher().fetchItems(activity, uri.getQueryParameter("controller"),
                    flag(uri, "isUpdate"), flag(uri, "isReset"));
        } else if ("fetchdata".equals(action)) {
            new TaskLauncher().fetchData(activity, uri.getQueryParameter("controller"), uri.getQueryParameter("typeId"),
                    flag(uri, "isUpdate"), flag(uri, "isReset"), flag(uri, "isShowDialog"));
        } else if ("favoritedialog".equals(action)) {
            new TaskLauncher().favoriteDialog(activity, uri.getQueryParameter("controller"));
        } else if ("payorder".equals(action)) {
            // payorder reuses the login continuation, so a successful payment continues the same
            // way a login link does.
            new TaskLauncher().payOrder(activity, uri.getQueryParameter("id"), uri.getQueryParameter("comment"),
                    loginCallback(activity, callback, next));
        } else if ("unionpay".equals(action)) {
            new TaskLauncher().unionPay(activity, uri.getQueryParameter("goodsId"), uri.getQueryParameter("imeiCode"),
                    uri.getQueryParameter("comment"), callback);
        } else if ("huafubaopay".equals(action)) {
            new TaskLauncher().huafubaoPay(activity, uri.getQueryParameter("goodsId"), uri.getQueryParameter("imeiCode"),
                    uri.getQueryParameter("comment"), callback);
        } else if ("updateinfo".equals(action)) {
            new TaskLauncher().updateInfo(activity);
        } else if ("rechargeunfinished".equals(action)) {
            ActivityLauncher.showRechargeUnfinishedDialog(activity, uri.getQueryParameter("uid"), callback);
        }
        // Every galdarix link counts as handled, including unknown actions, which do nothing.
        return true;
    }

    private static boolean flag(Uri uri, String name) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing parameter
        // (null) or any other text gives false.
        return Boolean.parseBoolean(uri.getQueryParameter(name));
    }

    private static int number(Uri uri, String name) {
        // Integer.parseInt throws NumberFormatException when the parameter is missing or is not a
        // whole number. openBook's second branch therefore needs chapterNum, offset and
        // chapterTotalSize to be present.
        return Integer.parseInt(uri.getQueryParameter(name));
    }

    /**
     * 阅读：有阅读记录时从上次的位置继续，否则从页面给的章节开始
     */
    private static void openBook(Activity activity, Uri uri) {
        // The key is bookId with a capital I, unlike the bookid read by the comment and smsdelay
        // actions.
        String bookId = uri.getQueryParameter("bookId");
        AccountInfo read = HistoryDao.getBookById(bookId);
        // A saved row whose version is 0 or less counts as having no position, so the page's own
        // chapter values are used instead.
        if (read != null && read.getProfile().getVersion() > 0) {
            // Opening from the saved row always passes false as the last argument, whatever the
            // link says about isReadWithMusic.
            ActivityLauncher.openBook(activity, bookId, read.getProfile().getVersion(), read.getProfile().getLabel(),
                    read.getFilter(), read.getProfile().getDepth(), read.getMaxResults(), false);
        } else {
            ActivityLauncher.openBook(activity, bookId, number(uri, "chapterNum"), uri.getQueryParameter("chapterID"),
                    uri.getQueryParameter("musicId"), number(uri, "offset"), number(uri, "chapterTotalSize"),
                    flag(uri, "isReadWithMusic"));
        }
    }

    /**
     * A tab's page reads a result as the id of its cached page; the other pages read an address.
     */
    private static String localPageOf(Activity activity, String url) {
        // spacePath is the id of the my-space activity's cached page.
        if (activity instanceof MySpaceActivity) {
            return ((MySpaceActivity) activity).spacePath;
        } else if (activity instanceof MainTabActivity) {
            // The current tab's tabPath is read at the moment the link is handled, so the result
            // follows whichever tab is showing then.
            return ((MainTabActivity) activity).getCurrentPage().tabPath;
        }
        // Any other activity gets the url parameter unchanged, which may be null.
        return url;
    }

    /**
     * The continuation after login follows the page that asked for it.
     */
    private static ResultCallback loginCallback(Activity activity, Transformer callback, String url) {
        // The first matching instanceof wins, so an activity that passes more than one test gets
        // the earliest branch.
        if (activity instanceof MySpaceBrowserActivity) {
            return new LoginSuccessMySpaceBrowserCallback(activity, url);
        } else if (activity instanceof MySpaceActivity) {
            // The my-space and tab continuations get only the activity, with no callback or url.
            return new LoginSuccessMySpaceCallback(activity);
        } else if (activity instanceof MainTabActivity) {
            return new LoginSuccessTabCallback(activity);
        } else if (activity instanceof TDGroupActivity) {
            return new LoginSuccessBrowserCallback(activity, callback, url);
        }
        // The fallback for any other activity gets the caller's callback and the url, like the
        // browser case.
        return new LoginSuccessResultCallback(activity, callback, url);
    }

    /**
     * 短信没有发出（失败、取消或返回）
     */
    static void onSmsAborted(Activity activity) {
        AppUtils.showToast(activity.getString(R.string.sms_send_failed), true);
    }

    /**
     * 短信已发出：发表评论，有commentId时回复该评论
     */
    static void onSmsSent(Activity activity, String bookName, String bookId, String commentId, String text, Transformer callback) {
        // A null or empty commentId posts a new comment on the book; otherwise the text is added
        // as a reply to that comment.
        if (commentId == null || commentId.length() == 0) {
            new TaskLauncher().postComment(activity, bookId, text, callback);
        } else {
            new TaskLauncher().addComment(activity, bookId, commentId, text, callback);
        }
    }

    /**
     * 页面重新加载本地缓存的网页
     */
    static void loadLocalPageFrom(Activity activity) {
        // Activities of any other kind are left alone.
        if (activity instanceof MySpaceActivity) {
            ((MySpaceActivity) activity).loadLocalPage(((MySpaceActivity) activity).spacePath);
        } else if (activity instanceof MainTabActivity) {
            MainActivity page = ((MainTabActivity) activity).getCurrentPage();
            // The page reloads its own tabPath, the same id that localPageOf returns for the tab
            // activity.
            page.loadLocalPage(page.tabPath);
        }
    }
}
