/*
 * Splash screen that chooses between registration and going straight to the main screen. onCreate
 * compares the stored version name with the current one to set needsRegister, reads the launch
 * intent, fills one of two layouts, and may swap in a downloaded background image inside a time
 * window. It then shows a one-time notice dialog or calls createShortcut, which calls
 * loadSessionAndNavigate directly or after its own dialog. loadSessionAndNavigate either
 * reconciles stored accounts and defers through LoadingFinishHandler, opens the main screen, or
 * starts LoadingTask. The static helpers take the activity so that listener and callback objects
 * can drive it.
 */
package com.galdarix.android.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.Profile;
import com.galdarix.android.service.Server;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.TextDialog;

import java.io.File;
import java.util.List;

/**
 * 加载页面
 */
public class LoadingActivity extends Activity {

    /**
     * While false, onKeyDown swallows every key including Back; while true, Back logs out and
     * restarts instead of closing the screen.
     */
    boolean keyEnabled = true;

    private TextView versionView = null;

    private ImageView bottomView;
    private ImageView topLeftView; // 加载页左上角的logo

    private ImageView logoView;
    private ImageView sloganView;

    /**
     * Set from the launching intent. A plain launcher start (ACTION_MAIN with no data) takes the
     * session-reconciliation path, and the two custom actions are passed on to the main screen.
     */
    private String action = null;
    private Uri data = null;

    /**
     * Package-visible so the static helpers can show login or registration progress text on it.
     */
    TextView loadingText = null;

    private String currentVersion = "";// 当前版本号
    /**
     * Compared with currentVersion in onCreate; navigateToMain stores currentVersion under
     * versionName only after a registration run.
     */
    private String savedVersion = "";// 保存的版本号

    private RelativeLayout bgLayout;
    private RelativeLayout centerBgLayout; // 加载页中间的背景布局
    private LinearLayout rotateLayout; // 加载页中间的旋转布局

    String extraText = "";
    String extraLabel = "";

    /**
     * True when no version name is stored or it differs from the running version.
     */
    private boolean needsRegister = false;

    /**
     * 创建快捷方式方法
     */
    final void createShortcut() {
        // The isShortcut flag makes this prompt or install happen once; later starts go straight
        // to loading.
        if (!PreferenceStore.getAppBoolean("isShortcut", false)) {
            // Where shortcuts are supported the user is asked through a dialog, and loading
            // continues from its button listeners; otherwise the shortcut is installed without
            // asking.
            if (AppUtils.isShortcutSupported()) {
                // 创建对话框
                final BaseDialog dialog = new BaseDialog(this, (byte) 0);
                // 创建弹出框的布局
                View lay = View.inflate(this, R.layout.dialog_cutshort_layout, null);
                Button btn_1 = (Button) lay.findViewById(R.id.dialog_cutshort_layout_btn_1);
                btn_1.setOnClickListener(new ShortcutConfirmClickListener(this, dialog));
                // 创建快捷方式
                Button btn_2 = (Button) lay.findViewById(R.id.dialog_cutshort_layout_btn_2);
                btn_2.setOnClickListener(new LoadingDialogCancelListener(this, dialog));
                // 是否按了Back键
                dialog.setOnKeyListener(new LoadingKeyCancelListener(this));

                // The flag is written before the dialog appears, so leaving the app while the
                // dialog is open still counts as asked.
                PreferenceStore.putAppBoolean("isShortcut", true);
                // 点击屏幕以外的区域对话框不消失
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCustomView(lay);
                dialog.show();
            } else {
                // Installs without a prompt and continues loading; loadSessionAndNavigate catches
                // its own exceptions, so the flag below is still written.
                AppUtils.installShortcut(this, this);
                loadSessionAndNavigate();
                PreferenceStore.putAppBoolean("isShortcut", true);
            }
        } else {
            loadSessionAndNavigate();
        }
    }

    /**
     * 显示登录提示并开始登录
     */
    static void startLogin(LoadingActivity activity, String account, String password) {
        // The text is set before the call so the user sees the login state while the task runs;
        // the result goes to a LoadingResultCallback bound to this activity.
        activity.loadingText.setText(R.string.loading_login_text);
        new TaskLauncher().loginAtStart(activity, account, password, new LoadingResultCallback(activity));
    }

    /**
     * 工作规划推送开启情况检测
     */
    final void checkPushService() {
        // Without push support no alarm is ever scheduled from here.
        if (!AppUtils.isPushSupported()) {
            return;
        }

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int myoperateServiceCount = 0;
        // Only the first 40 running services are checked. If Server is not among them, it counts
        // as not running and the alarm is registered again.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(40);
        for (int i = 0; i < serviceList.size(); i++) {
            // Matches on the full class name and stops at the first hit, so the count is only ever
            // 0 or 1.
            if (serviceList.get(i).service.getClassName().toString().equals(Server.class.getName())) {
                myoperateServiceCount++;
                break;
            }
        }
        // Delay 0 makes the first run happen right away, then every pushTimeSpace milliseconds,
        // 3600000 (one hour) by default.
        if (myoperateServiceCount == 0)
            Server.startAlarm(this, 0, PreferenceStore.getAppLong("pushTimeSpace", 3600000L));
    }

    /**
     * 根据推送开关设置检测推送服务
     */
    static void checkPushState(LoadingActivity activity) {
        // The two checks exclude each other, because the first needs the push switch on and the
        // second needs it off, so checkPushService runs at most once per call.
        if (PreferenceStore.getAppBoolean("isPushOpenKey", PreferenceStore.FLAG_TRUE)) {
            activity.checkPushService();
        }
        // Even with push switched off, the service is kept scheduled when the close-time option is
        // on, the close key is off and AppUtils allows the current time.
        if (PreferenceStore.getAppBoolean("isPushCloseTimeKey", PreferenceStore.FLAG_FALSE_C)
                && !PreferenceStore.getAppBoolean("isPushOpenKey", PreferenceStore.FLAG_TRUE)
                && !PreferenceStore.getAppBoolean("isPushCloseKey", PreferenceStore.FLAG_FALSE)
                && AppUtils.isPushTimeAllowed()) {
            activity.checkPushService();
        }
    }

    final void loadSessionAndNavigate() {
        try {
            // Three outcomes: an already registered plain launch reconciles the session and waits;
            // any other registered launch goes straight to the main screen; an unregistered launch
            // starts LoadingTask.
            if (!needsRegister) {
                // 已注册则直接跳转
                if (action != null && action.equals(Intent.ACTION_MAIN) && data == null) {
                    loadingText.setText(R.string.loading);
                    try {
                        Profile registerProfile = AccountManager.INSTANCE.loadRegisterAccount();
                        Profile loginProfile = AccountManager.INSTANCE.getPrefsAccount();
                        // The registered profile overwrites the saved account only when both real
                        // names are non-empty and differ and both passwords are non-empty and
                        // differ. Register "A"/"p1" against saved "B"/"p2" saves A; with equal
                        // passwords nothing changes.
                        if (registerProfile != null && loginProfile != null && registerProfile.getRealName() != null && registerProfile.getRealName().length() != 0 && loginProfile.getRealName() != null && loginProfile.getRealName().length() != 0 && !registerProfile.getRealName().equals(loginProfile.getRealName())) {
                            if (registerProfile.getPassword() != null && registerProfile.getPassword().length() != 0 && loginProfile.getPassword() != null && loginProfile.getPassword().length() != 0 && !registerProfile.getPassword().equals(loginProfile.getPassword())) {
                                AccountManager.INSTANCE.saveAccount(registerProfile);
                            }
                        }

                        String registerSessionId = AccountManager.INSTANCE.readSessionId("session.base");
                        String loginSessionKey = PreferenceStore.getAppString("sessionKey", "");
                        // A non-empty session id read from session.base replaces the stored
                        // sessionKey only if that key is also non-empty and different; an empty
                        // value on either side leaves it as it is.
                        if (registerSessionId != null && registerSessionId.length() != 0 && loginSessionKey != null && loginSessionKey.length() != 0 && !registerSessionId.equals(loginSessionKey)) {
                            AccountManager.INSTANCE.saveSessionKey(registerSessionId);
                        }

                        // Runs after both reconciliation steps, whether or not either step changed
                        // anything.
                        TDWebView.refreshSession();
                    } catch (Exception e) {
                        // A failure here is only logged; the delayed handler below is still
                        // posted, so loading goes on.
                        e.printStackTrace();
                    }
                    // A one-second delay before the handler acts on the activity. The return keeps
                    // navigateToMain from also running here.
                    new LoadingFinishHandler(this).sendEmptyMessageDelayed(0, 1000);
                    return;
                }

                // Other actions, or a launch carrying data, go to the main screen without the
                // delay.
                navigateToMain();
                return;
            }

            // 未注册开始注册
            startTime = System.currentTimeMillis();
            // startTime is stored just before the registration task starts.
            new LoadingTask(this, this).start();
        } catch (Exception e) {
            // Any exception from either path, including LoadingTask creation, leads to the
            // retry-or-exit dialog.
            showRegisterError();
        }
    }

    final void showRegisterError() {
        TextDialog dialog = new TextDialog(this);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText(R.string.loading_register_error);

        // Retry gets the activity so it can act on it again; exit gets only the dialog.
        dialog.setButton1(R.string.retry, new LoadingRetryClickListener(this, dialog));
        dialog.setButton2(R.string.exit, new DialogExitClickListener(dialog));

        dialog.setOnKeyListener(new ExitOnKeyListener());
    }

    /**
     * 关闭页面并结束进程
     */
    static void exitApp(LoadingActivity activity) {
        // finish takes the screen off the stack first, then killProcess ends the whole process
        // rather than just this activity.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final void navigateToMain() {
        // The version is saved only on the registration path, so a later start with the same
        // version skips registration; if registration never gets here, it repeats on the next
        // start.
        if (needsRegister) {
            PreferenceStore.putAppString("versionName", currentVersion);
        }

        Intent main = new Intent();
        // Only these two actions, together with their data, are passed on; any other launch opens
        // TDGroupActivity with a bare intent.
        if (action != null && action.length() > 0 && (action.equals("com.galdarix.android.OPEN_BOOKSHELF") || action.equals("com.galdarix.android.OPEN_BROWSER"))) {
            main.setAction(action);
            if (data != null) {
                main.setData(data);
            }
        }

        main.setClass(this, TDGroupActivity.class);

        startActivity(main);

        // The custom animation is set right after startActivity and finish, where Android applies
        // it to this transition.
        finish();
        overridePendingTransition(R.anim.anim_guide_popup_enter, R.anim.anim_guide_popup_exit);
    }

    /**
     * 显示注册提示并开始注册
     */
    static void startRegister(LoadingActivity activity) {
        // Same pattern as startLogin, with registration text and a LoadingTimedCallback bound to
        // this activity.
        activity.loadingText.setText(R.string.loading_register_text);
        new TaskLauncher().register(activity, new LoadingTimedCallback(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除手机顶部信号条
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        ApplicationData.fullScreen = false;

        // 初始化推送到通知栏消息
        ActivityLauncher.showAppNotification();
        // 初始化页面横向纵向模式
        AppUtils.applyScreenSettings(this);

        savedVersion = PreferenceStore.getFlagString("versionName");// 获取上一次登录时的版本号
        currentVersion = AppUtils.getVersionName();// 获取当前版本号

        // 版本比较（如果版本号相等，则不进行注册；如果上一次登录时的版本号为空或与当前版本号不相等，则进行注册）
        if (savedVersion == null || savedVersion.length() == 0 || !currentVersion.equals(savedVersion)) {
            needsRegister = true;
        } else {
            needsRegister = false;
        }

        // If reading the intent fails, action and data stay null, and loadSessionAndNavigate then
        // goes straight to navigateToMain.
        try {
            action = getIntent().getAction();
            data = getIntent().getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.loading_layout);

        // 加载页面改版处理
        if (AppUtils.isNewLayout()) {
            bgLayout = (RelativeLayout) findViewById(R.id.loading_layout_rl_bg);
            bgLayout.setBackgroundResource(R.drawable.loading_bg);
            loadingText = (TextView) findViewById(R.id.loading_layout_single_tv_loading);
            if (needsRegister) {
                loadingText.setText(R.string.loading);
            } else {
                loadingText.setText(R.string.register);
            }
            logoView = (ImageView) findViewById(R.id.loading_layout_single_bg_logo);
            logoView.setVisibility(View.VISIBLE);

            versionView = (TextView) findViewById(R.id.loading_layout_single_tv_version);
            versionView.setVisibility(View.VISIBLE);

            // 加载左上方logo
            topLeftView = (ImageView) findViewById(R.id.loading_layout_single_iv_top_left);
            topLeftView.setVisibility(View.VISIBLE);
            // 中间背景布局
            centerBgLayout = (RelativeLayout) findViewById(R.id.loading_layout_single_rl_center_bg);
            centerBgLayout.setVisibility(View.VISIBLE);

            rotateLayout = (LinearLayout) findViewById(R.id.loading_layout_ll_rotate);
            rotateLayout.setVisibility(View.GONE);
            bottomView = (ImageView) findViewById(R.id.loading_layout_iv_bottom);
            bottomView.setVisibility(View.GONE);
        } else {
            bgLayout = (RelativeLayout) findViewById(R.id.loading_layout_rl_bg);
            bgLayout.setBackgroundResource(R.drawable.bg_loading);
            loadingText = (TextView) findViewById(R.id.loading_layout_tv_loading);
            versionView = (TextView) findViewById(R.id.loading_layout_tv_version);
            bottomView = (ImageView) findViewById(R.id.loading_layout_iv_bottom);
            logoView = (ImageView) findViewById(R.id.loading_layout_bg_logo);
            sloganView = (ImageView) findViewById(R.id.loading_layout_iv_slogan);
            if (needsRegister) {
                loadingText.setText(R.string.loading);
            } else {
                loadingText.setText(R.string.register);
            }

            // 设置版本号
            try {
                int first_index = currentVersion.indexOf('.') + 1;
                int last_index = currentVersion.indexOf('.', first_index);
                int next_last_index = currentVersion.indexOf('.', last_index + 1);

                String versionName = currentVersion.substring(first_index, next_last_index);
                versionView.setText("v" + versionName + " for android");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 更换背景logo
        try {
            long nowTime = AppUtils.currentTimeMillis();// 当前时间戳
            // Missing keys default to the current time; the logo is used only when now lies
            // strictly between start and end.
            long start_time = PreferenceStore.getAppLong("loadingLogoStartTime", AppUtils.currentTimeMillis()); // 客户端存储的开始时间
            long end_time = PreferenceStore.getAppLong("loadingLogoStopTime", AppUtils.currentTimeMillis()); // 客户端存储的结束时间
            if (start_time < nowTime && end_time > nowTime) {
                File file = new File(AppUtils.getExternalStoragePath() + "/haier/logo/" + AppPaths.loadingLogoName);
                // length() gives 0 for a missing file, so the exists check is what rejects it. The
                // limit is 512000 bytes, so a 600 KB image is ignored.
                long logo_size = file.length(); // 图片大小
                long logoMaxSize = 500 * 1024; // 图片最大值
                if (file.exists() && logo_size < logoMaxSize) {
                    // The decoded image becomes the whole background, and every text, logo and
                    // layout overlay is hidden so only the image shows.
                    bgLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AppUtils.getExternalStoragePath() + "/haier/logo/" + AppPaths.loadingLogoName)));
                    if (versionView != null) {
                        versionView.setVisibility(View.INVISIBLE);
                    }
                    versionView.setVisibility(View.INVISIBLE);
                    if (loadingText != null) {
                        loadingText.setVisibility(View.INVISIBLE);
                    }
                    loadingText.setVisibility(View.INVISIBLE);
                    if (bottomView != null) {
                        bottomView.setVisibility(View.INVISIBLE);
                    }
                    if (topLeftView != null) {
                        topLeftView.setVisibility(View.INVISIBLE);
                    }
                    if (logoView != null) {
                        logoView.setVisibility(View.INVISIBLE);
                    }

                    if (rotateLayout != null) {
                        rotateLayout.setVisibility(View.INVISIBLE);
                    }

                    if (sloganView != null) {
                        sloganView.setVisibility(View.INVISIBLE);
                    }
                    if (centerBgLayout != null) {
                        centerBgLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            // On any failure, such as a decode or storage error, the layout's own background
            // stays.
            e.printStackTrace();
        }

        // 是否显示加载提示对话框
        if (!PreferenceStore.getAppBoolean("loadingDialog", false)) {
            // 弹出选择框
            final BaseDialog dialog = new BaseDialog(this);

            // 创建弹出框的布局
            View lay = View.inflate(this, R.layout.dialog_loading_layout, null);

            CheckBox checkBox = (CheckBox) lay.findViewById(R.id.dialog_loading_layout_checkbox);
            // The checkbox listener is created without the dialog or activity.
            checkBox.setOnCheckedChangeListener(new LoadingDialogToggleListener());
            // 确定
            Button retry = (Button) lay.findViewById(R.id.dialog_loading_layout_textview_button1);
            retry.setText(R.string.certain);
            // The confirm listener gets the activity and the dialog so it can continue loading
            // from them.
            retry.setOnClickListener(new LoadingNoticeConfirmListener(this, dialog));

            // 退出
            Button exit = (Button) lay.findViewById(R.id.dialog_loading_layout_textview_button2);
            exit.setText(R.string.exit);
            exit.setOnClickListener(new DialogLogoutClickListener(dialog));

            // 是否按了Back键
            dialog.setOnKeyListener(new LoadingKeyBackListener(this));

            dialog.setCustomView(lay);

            // 提示
            dialog.show();
        } else {
            // Loading continues here only when the notice dialog is not shown.
            createShortcut();
        }

        // 初始化应用关闭标识
        SharedPreferences sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isExit", "false");
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyEnabled) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed here and never reaches Activity's default handling.
                ActivityLauncher.logoutAndRestart();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            // Every key is reported as handled, so nothing reaches the system while keys are
            // disabled.
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback from start to stop applies the screen settings again, so a
        // change made elsewhere takes effect on the next transition.
        AppUtils.applyScreenSettings(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.applyScreenSettings(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.applyScreenSettings(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.applyScreenSettings(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.applyScreenSettings(this);
    }

    /**
     * Package-visible timing values in milliseconds: startTime is set when registration starts,
     * and duration holds 4000.
     */
    long startTime = 0L;
    long duration = 4000L;

}
