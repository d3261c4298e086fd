/*
 * Builds and starts the app's background jobs: each public method creates a new one-shot task or
 * thread bound to this launcher and starts it at once. The tasks call back into the launcher's
 * shared ApiClient and its registerUser method. The static helpers store the account data returned
 * by register or login, and keep one image-download pool per page name in the static threadPools
 * map. checkRegistration and registerUser both choose between logging in with the stored profile
 * and registering anonymously; the first fails quietly, while the second throws ResultException on
 * any code other than 100.
 */
package com.galdarix.android.common.task;

import android.app.Activity;
import android.content.Context;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.booklist.BookListDialog;
import com.galdarix.android.view.browser.BrowserCallbacks;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.reader.BookActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskLauncher {
    /**
     * Shared across instances, keyed by the page name passed to storeLocalizedList; created lazily
     * there on first use and never cleared in this class.
     */
    static HashMap threadPools = null;

    /**
     * There is one ApiClient per launcher. Tasks reach it through their owner reference, so every
     * task started from the same launcher shares it.
     */
    ApiClient api = new ApiClient();
    
    // apply data resolved by register and login
    static void applyAccountConfig(PageDetail pageDetail) {
        // Called on the register paths in this document. Unlike applyAccountConfigAlt, it also
        // sets isShowRegisterInfo to true.
        ApiClient.saveTabs(pageDetail.getPhotos());
        ApiClient.saveSubTabs(pageDetail.getComments());
        
        // save account
        AccountManager.INSTANCE.markLoaded();
        AccountManager.INSTANCE.saveAccount(pageDetail.getProfile());
        
        PreferenceStore.putAppBoolean("isOpenGarvoLioKey", pageDetail.getStats().isEnabled());
        PreferenceStore.putAppString("garvoLioLoadUrlKey", pageDetail.getStats().getDescription());
        // Long.parseLong throws NumberFormatException if the stats name is not a decimal number.
        // In that case the tabs, the account and the two preceding preferences are already saved,
        // while the records, version name, flags and session refresh are skipped.
        PreferenceStore.putAppLong("garvoLioPackageSizeKey", Long.parseLong(pageDetail.getStats().getName()));
        ApiClient.saveRecords(pageDetail.getStats().getItems());
        
        PreferenceStore.putAppString("versionName", AppUtils.getVersionName());
        PreferenceStore.putAppBoolean("isShowRegisterInfo", true);
        PreferenceStore.putAppBoolean("isRegister", true);
        
        // The web view session is refreshed last, after all account data is stored.
        TDWebView.refreshSession();
    }
        
    // apply data resolved by register and login
    static void applyAccountConfigAlt(PageDetail pageDetail) {
        // Called on the login paths. It skips isShowRegisterInfo and writes isRegister only after
        // the session refresh, so a failure while parsing the stats leaves isRegister untouched.
        ApiClient.saveTabs(pageDetail.getPhotos());
        ApiClient.saveSubTabs(pageDetail.getComments());
        
        // save account
        AccountManager.INSTANCE.markLoaded();
        AccountManager.INSTANCE.saveAccount(pageDetail.getProfile());
        
        PreferenceStore.putAppString("versionName", AppUtils.getVersionName());
        
        PreferenceStore.putAppBoolean("isOpenGarvoLioKey", pageDetail.getStats().isEnabled());
        PreferenceStore.putAppString("garvoLioLoadUrlKey", pageDetail.getStats().getDescription());
        PreferenceStore.putAppLong("garvoLioPackageSizeKey", Long.parseLong(pageDetail.getStats().getName()));
        ApiClient.saveRecords(pageDetail.getStats().getItems());
        
        TDWebView.refreshSession();
        
        PreferenceStore.putAppBoolean("isRegister", true);
    }

    // stores the cached client log, uploads it and clears the cache
    void uploadClientLog() {
        try {
            String log = EventLogger.readLogFile();
            // A null or empty log skips the whole upload and leaves uploadClientLogTime as it was.
            if (log != null && !"".equals(log)) {
                // The cache file goes under the app root directory when external storage is
                // mounted, and under a fixed absolute path otherwise.
                if (AppUtils.isSdCardMounted()) {
                    ApiClient.writeFile(log.getBytes(), AppPaths.appRootDir, "logCache", true, false);
                } else {
                    ApiClient.writeFile(log.getBytes(), "/haier/", "logCache", true, false);
                }
                String content = EventLogger.getLogCacheDir();
                String url = AppUtils.getBaseUrl() + "/api4/client_log/";
                // An exception here or earlier skips the timestamp and prepareLogDir below, so the
                // stored upload time only advances after the post returns.
                ApiClient.parseResponse(api.httpClient.post(url, content));
                PreferenceStore.putAppLong("uploadClientLogTime", AppUtils.currentTimeMillis());
                EventLogger.prepareLogDir();
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so a later call simply tries again.
            e.printStackTrace();
        }
    }
    
    // downloads the images of a saved page, one pool of three threads per page name
    static void storeLocalizedList(List images, String name, BrowserCallbacks listener) {
        if (TaskLauncher.threadPools == null) {
            TaskLauncher.threadPools = new HashMap();
        }
        // start downloads only when no running pool exists for this name
        if (!TaskLauncher.threadPools.containsKey(name) ||
                TaskLauncher.threadPools.get(name) == null
                || ((ExecutorService)TaskLauncher.threadPools.get(name))
                        .isShutdown()) {
            // While a pool for a name is live, later calls for that name do nothing, and their
            // images lists are not downloaded. A pool is created and stored even for an empty
            // images list, with a counter of 0.
            ExecutorService watcher = Executors.newFixedThreadPool(3);
            TaskLauncher.threadPools.put(name, watcher);
            // The counter gets the total image count, the listener and the pool it belongs to.
            // Each ImageDownloadTask receives the shared list, its own index and this counter.
            ShutdownCounter counter = new ShutdownCounter(images.size(), listener,
                    watcher);
            // For example, five images queue five tasks, and the fixed pool runs at most three of
            // them at once.
            for (int i=0; i<images.size(); i++) {
                watcher.execute(new ImageDownloadTask(images, i, counter));
            }
        }
    }

    /**
     * Authenticates only when the account is not yet loaded. It logs in with the stored profile if
     * a user is logged in, and otherwise registers anonymously. Non-100 replies are ignored and
     * every exception is printed, so callers get no signal of failure.
     */
    public void checkRegistration() {
        try {
            if (!AccountManager.INSTANCE.isLoaded()) {
                if (AccountManager.INSTANCE.isLoggedIn()) {
                    Profile profile = AccountManager.INSTANCE.getAccount();
                    PageDetail resp = api.login(profile.getRealName(), profile.getPassword());
                    if (resp.getHeader().getCode() == 100) {
                        // The password from the stored profile is copied onto the response before it
                        // is saved, so the login reply does not replace it.
                        resp.getProfile().setPassword(profile.getPassword());
                        applyAccountConfigAlt(resp);
                    }
                } else {
                    PageDetail pd = api.register("", "", true);
                    if (pd.getHeader().getCode() == 100) {
                        applyAccountConfig(pd);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Re-authenticates every time, without the isLoaded check; the tasks in this document call it
     * when a reply carries code 152 and then retry their request. A reply code other than 100
     * throws ResultException with that header, and exceptions from login, register or the apply
     * methods propagate to the caller.
     */
    public void registerUser() throws ResultException {
        if (AccountManager.INSTANCE.isLoggedIn()) {
            Profile profile = AccountManager.INSTANCE.getAccount();
            PageDetail resp = api.login(profile.getRealName(), profile.getPassword());
            if (resp.getHeader().getCode() != 100) {
                throw new ResultException(resp.getHeader());
            } else {
                resp.getProfile().setPassword(profile.getPassword());
                applyAccountConfigAlt(resp);
            }
        } else {
            PageDetail pd = api.register("", "", true);
            if (pd.getHeader().getCode() != 100) {
                throw new ResultException(pd.getHeader());
            } else {
                applyAccountConfig(pd);
            }
        }
    }
    
    /**
     * Passes the same activity both as the task's host and as the activity that receives the
     * update dialog or toast.
     */
    public void checkUpdate(Activity activity) {
        new CheckUpdateTask(this, activity, api, activity.getString(R.string.bgservice_check_version_update), activity).execute2();
    }
    
    /**
     * The listener may be null, in which case FetchUpdateTask only refreshes the cached update
     * preferences.
     */
    public void fetchUpdate(Activity activity, Transformer listener) {
        new FetchUpdateTask(this, activity, listener).execute2();
    }
    
    /**
     * AnonymousRegisterTask fires the callback only when registration returned code 100.
     */
    public void register(Activity activity, ResultCallback callback) {
        new AnonymousRegisterTask(this, activity, callback).execute2();
    }
    
    /**
     * The reply code decides the binding dialog's flag. Codes other than 100 and 147 reach the
     * task's error handling instead.
     */
    public void findPassword(Activity activity, String phoneNumber) {
        new FindPasswordTask(this, activity, api, activity.getString(R.string.menu_feedback_ing), phoneNumber, activity).execute2();
    }
    
    public void fetchChapter(Activity activity, String url, ResultCallback cb) {
        new FetchChapterTask(this, activity, api, "正在获取封面页地址...", url, cb).execute2();
    }
    
    public void resetPassword(Activity activity, String oldPassword, String newPassword) {
        new ResetPasswordTask(this, activity, api, "修改密码中，请稍候...", oldPassword, newPassword, activity).execute2();
    }
    
    public void postComment(Activity activity, String comment, String chapterName, Transformer cb) {
        new CommentTask(this, activity, api, activity.getString(R.string.menu_book_comment_ing2), comment, chapterName, activity, cb).execute2();
    }
    
    public void loginAtStart(Activity activity, String username, String password, ResultCallback cb) {
        new StartupLoginTask(this, activity, username, password, cb).execute2();
    }
    
    /**
     * The controller argument becomes the page name, which also keys the image pool in
     * threadPools, so two loads of the same controller share one download pool.
     */
    public void loadBook(Activity activity, String controller, String url, BrowserCallbacks l) {
        new LoadBookTask(this, activity, controller, url, l).execute2();
    }
    
    public void addComment(Activity activity, String controller, String parseId, String chapterName, Transformer l) {
        new BookCommentTask(this, activity, api, activity.getString(R.string.menu_book_comment_ing2), controller, parseId, chapterName, activity, l).execute2();
    }
    
    public void shareToTadu(Activity activity, String controller, String initFrom, String comment, String chapterName, Transformer l) {
        new ShareToTaduTask(this, activity, controller, initFrom, comment, chapterName, l).execute2();
    }
    
    public void fetchData(Activity activity, String controller, String typeId, boolean isUpdate, boolean isReset, boolean isShowDialog) {
        new FetchDataTask(this, activity, api, "获取数据中...", isReset, controller, typeId, isUpdate, isShowDialog, activity).execute2();
    }
    
    public void fetchItems(Activity activity, String controller, boolean isUpdate, boolean isReset) {
        new BookInfoTask(this, activity, api, "获取数据中...", isUpdate, controller, isReset, activity).execute2();
    }
    
    public void registerNewUser(Activity activity, boolean isLogOut, ResultCallback cb) {
        new RegisterTask(this, activity, api, "注册中，请稍候...", isLogOut, cb).execute2();
    }
    
    public void loadPage(Activity activity, boolean cache, String controller, int page, BookListDialog toc) {
        new LoadPageTask(this, activity, api, activity.getString(R.string.menu_book_directory_getting), cache, controller, page, cache, toc).execute2();
    }
    
    public void loadItem(Activity activity, boolean update, String controller, String params, int position, Transformer cb) {
        new LoadItemTask(this, activity, api, activity.getString(R.string.menu_book_comment_ing), update, controller, params, position, update, cb).execute2();
    }
    
    /**
     * Unlike the task methods, this uses AsyncTask.execute directly, and PushTask needs only a
     * Context rather than an Activity.
     */
    public void startPush(Context context) {
        new PushTask(this, context).execute();
    }
    
    /**
     * autoFlip is read from the book controller once, when the call is made.
     */
    public void jumpToPercent(BookActivity activity, SearchParams searchParams, float foundPosition) {
        new JumpToPercentTask(this, activity, api, activity.getString(R.string.menu_book_jump_ing), activity.getBookController().autoFlip, searchParams, foundPosition, activity).execute2();
    }
    
    /**
     * Only this method checks the activity. A null or finishing activity starts no task, and the
     * listener is not called.
     */
    public void readdBook(BookActivity activity, SearchParams searchParams, Revision bookInfo, Transformer listener) {
        if (activity != null && !activity.isFinishing()) {
            new ReaddTask(this, activity, api, activity.getString(R.string.book_activity_readding), searchParams, bookInfo, listener).execute2();
        }
    }
    
    public void readdBookWithOptions(BookActivity activity, SearchParams searchParams, Revision revision, boolean showDialog, boolean refresh, boolean boost) {
        new ReaddOptionsTask(this, activity, api, activity.getString(R.string.book_activity_readding), showDialog, searchParams, revision, boost, refresh, showDialog, activity).execute2();
    }
    
    public void shareToSina(BookActivity activity, String cover, String text) {
        new ShareToSinaTask(this, activity, cover, activity, text).execute2();
    }
    
    /**
     * Each call to startSubmit, startRefresh, uploadLogs and startSync starts a new plain Thread,
     * with no check for one already running.
     */
    public void startSubmit(String tag, String log) {
        new SubmitThread(this, tag, log).start();
    }
    
    public void startRefresh(boolean onlyOnWifi) {
        new ClientLogUploadThread(this, onlyOnWifi).start();
    }
    
    public void uploadLogs() {
    	new UserBehaviorUploadThread(this).start();
    }
    
    public void startSync() {
    	new LoadingLogoThread(this).start();
    }
    
    /**
     * UpdateInfoTask shows the update dialog only for badge code 100 and otherwise stays silent,
     * unlike checkUpdate, which shows a toast.
     */
    public void updateInfo(Activity activity) {
    	new UpdateInfoTask(this, activity, activity).execute2();
    }
    
    public void syncBook(Activity activity, ResultCallback readdListener) {
    	new BookSyncTask(this, activity, readdListener).execute2();
    }

    public void favoriteDialog(Activity activity, String controller) {
        new FavoriteDialogTask(this, activity, api, activity.getString(R.string.book_favorites_add), controller, activity).execute2();
    }

    /**
     * Feedback is sent with one automatic retry after re-authentication, and the reply label is
     * always shown as a toast.
     */
    public void sendFeedback(Activity activity, String contact, String text) {
        new FeedbackTask(this, activity, api, activity.getString(R.string.menu_feedback_ing), contact, text).execute2();
    }
    
    public void addDigestComment(Activity activity, String parseId, String comment, Transformer cb) {
        new DigestCommentTask(this, activity, api, activity.getString(R.string.menu_book_comment_ing2), parseId, comment, activity, cb).execute2();
    }
    
    public void payOrder(Activity activity, String id, String comment, ResultCallback cb) {
        new PayOrderTask(this, activity, api, "登录中，请稍候...", id, comment, cb).execute2();
    }

    public void loadBackup(Activity activity, String commentId, String url, BrowserCallbacks l) {
        new LoadBackupTask(this, activity, api, activity.getString(R.string.bgservice_update), commentId, url, l).execute2();
    }
    
    public void unionPay(Activity activity, String goodsId, String imeiCode, String comment, Transformer cb) {
        new UnionPayTask(this, activity, api, "处理中，请稍候...", goodsId, imeiCode, activity, cb, comment).execute2();
    }
    
    public void purchaseBook(Activity activity, String controller, boolean isUpdate, boolean isReset) {
        new BookPurchaseTask(this, activity, api, "获取数据中...", isUpdate, controller, isReset, activity).execute2();
    }
    
    public void loadList(Activity activity, boolean cache, String controller, int page, BookListDialog toc) {
        new LoadListTask(this, activity, api, activity.getString(R.string.menu_book_comment_ing), cache, controller, page, cache, toc).execute2();
    }
    
    public void backupBookshelf(Activity activity) {
        new BackupBookshelfTask(this, activity, api, "正在上传书架数据，请稍候...").execute2();
    }

    public void login(Activity activity, String username, String password, ResultCallback cb) {
        new LoginTask(this, activity, api, "切换用户中，请稍候...", username, password, cb).execute2();
    }
    
    public void payResult(Activity activity, String mode, String qqNumber, String imeiCode, Transformer cb) {
        new PayResultTask(this, activity, api, activity.getString(R.string.menu_feedback_ing), mode, qqNumber, imeiCode, cb).execute2();
    }
    
    public void loadRecords(Activity activity, boolean cache, String controller, int page, BookListDialog toc) {
        new PagedRecordTask(this, activity, api, activity.getString(R.string.menu_book_comment_ing), cache, controller, page, cache, toc).execute2();
    }
    
    public void restoreBookshelf(Activity activity) {
        new RestoreBookshelfTask(this, activity, api, "正在还原书架数据，请稍候...", activity).execute2();
    }

    public void huafubaoPay(Activity activity, String goodsId, String imeiCode, String comment, Transformer cb) {
        new HuafubaoPayTask(this, activity, api, "处理中，请稍候...", goodsId, imeiCode, activity, cb, comment).execute2();
    }

    public void syncFonts(Activity activity) {
        new FontSyncTask(this, activity, api, "").execute2();
    }
}
