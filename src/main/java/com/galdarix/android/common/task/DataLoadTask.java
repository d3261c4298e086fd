/*
 * Base class for a background load with error dialogs: subclasses supply loadData, which runs off
 * the UI thread, and onLoaded, which receives its result. execute2 optionally shows a
 * LoadingDialog and starts a LoadTask, which calls onLoaded on success or handleError with the
 * caught exception. handleError maps each exception type to a TextDialog whose buttons and back
 * key are the small listener classes in this package. These listeners and LoadTask read and write
 * the package-private fields activity, request, finishActivity and cancelled directly. Retry from
 * an error dialog calls execute2 again, so one instance can run several times.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.ApiClient;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.exception.WrappedException;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.exception.AppException;
import com.galdarix.android.common.exception.GenericException;
import com.galdarix.android.common.exception.NetworkUnavailableException;
import com.galdarix.android.common.exception.NetworkTimeoutException;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.dialog.LoadingDialog;
import com.galdarix.android.view.dialog.TextDialog;

import java.io.UnsupportedEncodingException;

/**
 * 数据加载任务
 */
public abstract class DataLoadTask {

    /**
     * Its httpClient is aborted when the progress dialog is cancelled; only the six-argument
     * constructor sets this field.
     */
    ApiClient request;

    /**
     * When false, which is the default in the two short constructors, execute2 creates no
     * LoadingDialog, so nothing can set cancelled.
     */
    private boolean showProgress = false;

    Activity activity;

    /**
     * Passed to the LoadingDialog together with progressMessage; neither has any effect unless
     * showProgress is true.
     */
    private boolean progressCancelable = true;
    /** 发生异常时，是否关闭调用页面 */
    boolean finishActivity = false;
    private String progressMessage = "";

    /**
     * Set by DialogCancelListener when the progress dialog is cancelled. Once it is true,
     * LoadTask.onPostExecute drops both result and error, and nothing in this class resets it.
     */
    boolean cancelled = false;

    /**
     * 指定调用页面的构造方法
     * @param activity
     */
    public DataLoadTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 异常时自动关闭界面
     * @param activity
     */
    public DataLoadTask(Activity activity, byte flag) {
        // The byte argument is never read; choosing this overload is what sets finishActivity to
        // true.
        this.activity = activity;
        this.finishActivity = true;
    }

    /**
     * @param activity 调用页面
     * @param request http请求对象
     * @param progressMessage 显示进度时用户看到的文案
     * @param showProgress 是否显示进度等待动画
     * @param progressCancelable 显示等待动画时是否可以通过点击back按钮取消操作
     * @param finishActivity 进度取消或发生异常时，是否关闭调用页面
     */
    public DataLoadTask(Activity activity, ApiClient request, String progressMessage, boolean showProgress, boolean progressCancelable, boolean finishActivity) {
        this.activity = activity;
        this.request = request;
        this.showProgress = showProgress;
        this.progressCancelable = progressCancelable;
        this.progressMessage = progressMessage;
        this.finishActivity = finishActivity;
    }

    /**
     * Shared dialog for recoverable failures. Retry reruns the whole task through execute2, while
     * cancel and back close it and may finish the activity.
     */
    private void showErrorDialog(String errorMessage) {
        ErrorLogger.INSTANCE.appendLog("[FAILURE]", false);
        TextDialog textDialog = new TextDialog(activity);
        textDialog.setTitle(R.string.connect_message);
        textDialog.setContentText(errorMessage);
        textDialog.setButton1(R.string.retry, new RetryClickListener(this, textDialog));
        textDialog.setButton2(R.string.cancel, new FailureCancelClickListener(this, textDialog));
        textDialog.setOnKeyListener(new FailureBackKeyListener(this));
        textDialog.show();
    }

    /**
     * Runs on the AsyncTask background thread, so it must not touch views. Any Exception it
     * throws, checked or unchecked, is caught by LoadTask and later passed to handleError on the
     * UI thread.
     */
    public abstract Object loadData() throws ResultException, WrappedException, CodedException, UnsupportedEncodingException;

    /**
     * Called on the UI thread with the exception from loadData. The instanceof checks run in
     * order, so if one exception type extends another, the earlier branch wins; subclasses may
     * override this method.
     */
    public void handleError(Exception error) {
        if (error instanceof GenericException) {
            // GenericException is dropped silently: no dialog and no log, and the activity stays
            // open even when finishActivity is set.
            return;
        }

        // No network: the first button opens the system network settings through
        // SettingClickListener instead of retrying.
        if (error instanceof NetworkUnavailableException) {
            TextDialog textDialog = new TextDialog(activity);
            textDialog.setTitle(R.string.connect_message);
            textDialog.setContentText(R.string.no_network);
            textDialog.setButton1(R.string.setting, new SettingClickListener(this, textDialog));
            textDialog.setButton2(R.string.cancel, new NetworkCancelClickListener(this, textDialog));
            textDialog.setOnKeyListener(new NetworkBackKeyListener(this));
            textDialog.show();
        } else if (error instanceof NetworkTimeoutException) {
            showErrorDialog("网络连接超时！");
        } else if (error instanceof AppException) {
            showErrorDialog("网络连接错误！" + error.getMessage());
        } else if (error instanceof WrappedException) {
            // 稍候再试
            EventLogger.INSTANCE.logError("102", error.getMessage(), true);
            showErrorDialog("目前网络不稳定，加载失败，请重新加载。");
        } else if (error instanceof ResultException) {
            ResultException resultException = (ResultException) error;
            // The response status code picks one of four paths; any code other than 141, 113 or
            // 148 falls through to the generic retry dialog, with the response label as its text.
            int statuscode = resultException.getResponse().getCode();
            // Payment failure: the exception data is taken as the recharge URL when it is a String,
            // and null otherwise.
            if (statuscode == 141) {
                // 付费失败，提示充值
                String message = resultException.getResponse().getLabel();
                final Object data = resultException.getData();
                final String url = data instanceof String ? (String) data : null;
                TextDialog textDialog = new TextDialog(activity);
                textDialog.setTitleText("付费失败");
                textDialog.setContentText(message);
                textDialog.setButton1(R.string.recharge, new RechargeClickListener(this, textDialog, url));
                // Cancel and back here log [READ-BUYCHAPTER-BACK] rather than the failure tags,
                // and neither retries the load.
                textDialog.setButton2(R.string.cancel, new BuyBackClickListener(this, textDialog));
                textDialog.setOnKeyListener(new BuyBackKeyListener(this));
                textDialog.show();
            } else if (statuscode == 113) {
                // 登录失效
                if (finishActivity) {
                    // A reader BookActivity has fullScreen cleared first. The login dialog is then
                    // shown on the TDGroupActivity instance, not on the activity finished two
                    // lines below.
                    if (activity instanceof com.galdarix.android.view.reader.BookActivity) {
                        ApplicationData.fullScreen = false;
                    }
                    ActivityLauncher.showLoginFailedDialog(TDGroupActivity.getInstance(),
                    AccountManager.INSTANCE.getAccount().getRealName(), "");
                    activity.finish();
                } else {
                    // Without finishActivity, the dialog is shown on the current activity, which
                    // stays open. Neither case shows an error dialog.
                    ActivityLauncher.showLoginFailedDialog(activity,
                            AccountManager.INSTANCE.getAccount().getRealName(), "");
                }
            } else if (statuscode == 148) {
                // 密钥失效，保存新的密钥
                try {
                    ApiClient client = new ApiClient();
                    // The response label is used as the source passed to fetchBytes; a null or
                    // empty download leaves the stored key untouched.
                    byte[] data = client.fetchBytes(resultException.getResponse().getLabel());
                    if (data != null && data.length > 0) {
                        com.RequestEncryption.setTdcn(AppPaths.dataDir, "tk", data);
                    }
                    // This runs after the save attempt even when no bytes came back, but it is
                    // skipped if fetchBytes throws.
                    if (ApplicationData.data != null && ApplicationData.data.length > 0) {
                        ApplicationData.data = null;
                    }
                } catch (Exception e) {
                    // Failures are only printed; the retry dialog below is shown either way.
                    e.printStackTrace();
                }
                showErrorDialog("密钥失效，请重试！");
            } else {
                showErrorDialog(resultException.getResponse().getLabel());
            }
        } else if (error instanceof CodedException) {
            String message = "存储卡错误！";
            CodedException exception = (CodedException) error;
            // Codes 1 and 3 select localized texts; any other code keeps the default storage-card
            // message.
            if (exception.getCode() == 1) {
                message = AppUtils.getString(R.string.loading_sdcard_error);
            } else if (exception.getCode() == 3) {
                message = AppUtils.getString(R.string.loading_sdcard_full);
            }

            TextDialog textDialog = new TextDialog(activity);
            textDialog.setTitle(R.string.connect_message);

            textDialog.setContentText(message);
            // Both buttons and the back key do the same thing here: they close the dialog and,
            // with finishActivity, finish the activity. There is no retry.
            textDialog.setButton1(R.string.certain, new CertainClickListener(this, textDialog));
            textDialog.setButton2(R.string.cancel, new DialogCancelClickListener(this, textDialog));
            textDialog.setOnKeyListener(new DialogBackKeyListener(this));
            textDialog.show();
        } else {
            // Any other exception type, including unchecked ones from loadData, gets the generic
            // retry dialog.
            showErrorDialog(AppUtils.getString(R.string.connect_failed));
        }
    }

    public abstract void onLoaded(Object result);

    /**
     * 异步加载入口
     */
    public final void execute2() {
        // A fresh dialog and LoadTask are built on every call, because an AsyncTask instance can
        // execute only once; this lets retry call execute2 again.
        LoadingDialog progressDialog = null;
        if (showProgress) {
            progressDialog = new LoadingDialog(activity, progressMessage, progressCancelable);
            // Cancelling the progress dialog sets cancelled and aborts the request, which makes
            // LoadTask discard whatever loadData ends with.
            progressDialog.setOnCancelListener(new DialogCancelListener(this));
        }

        LoadTask loadTask = new LoadTask(this, progressDialog);
        loadTask.execute();
    }
}
