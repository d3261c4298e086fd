/*
 * Shows a book for reading. onCreate stacks a TxtUmdView under a BookCanvasView overlay in a
 * FrameLayout, applies the stored reader settings and builds the menu. It then reads bookpath,
 * bookauthor and position from the intent bundle and opens the book on a worker thread behind a
 * progress dialog. applyReadSettings turns the ViewStyle from PreferenceStore into colors, status
 * bar, brightness, orientation and a wake lock, then passes it to the PageLayout renderer and the
 * text view. Volume keys can turn pages, menu and back toggle the menus, and a final back saves
 * history and finishes.
 */
package com.galdarix.android.view.readbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.readbook.view.BookmarkPanel;
import com.galdarix.android.view.readbook.view.PageLayout;
import com.galdarix.android.view.readbook.view.Placeholder;
import com.galdarix.android.view.readbook.view.ReadBookMenu;
import com.galdarix.android.view.readbook.view.TxtUmdView;
import com.galdarix.android.view.readbook.view.MusicPlayer;

public class MyBookActivity extends Activity {
    //阅读主题风格
    public static final int[][] themePresets = {
        {R.drawable.book_bg0, -13487566, -328966},
        {R.drawable.book_bg2, -14277338, -1975344},
        {R.drawable.book_bg1, -15132391, -76074},
        {R.drawable.book_bg3, -13351354, -3742481},
        {R.drawable.book_bg4, -14474718, -4400700},
        {R.drawable.book_bg5, -12962521, -2040360},
        {-15198184, -9737365, -15198184}
    };
    //文本view
    TxtUmdView textView = null;
    //menu菜单
    public ReadBookMenu menuView = null;

    //overlayView
    View overlayView = null;
    //rootLayout
    public FrameLayout rootLayout;
    //渲染inflate
    PageLayout renderer = null;
    /**
     * Three line spacing factors, from 0.3 to 1.0 times the font size.
     */
    public final float[] lineSpacingFactors = {0.3F, 0.6F, 1.0F};
    /**
     * Created together with the activity, so its messages are handled on the thread that built the
     * activity. BookOpenTask's worker and onCreate send message 0 to show the error dialog.
     */
    public final Handler errorHandler = new ErrorHandler(this);
    /**
     * Null until applyReadSettings runs; each call there replaces the lock, and onDestroy releases
     * it.
     */
    private PowerManager.WakeLock wakeLock = null;
    private int readPosition;

    //阅读设置的配置
    private Placeholder readConfig;
    /**
     * Only created in onCreate when the isOpenGarvoLioKey preference is on; otherwise it stays
     * null.
     */
    public MusicPlayer garvoLioHelper = null;
    //标记多米是否开启
    public boolean isGarvoLioEnabled = false;
    //阅读设置是否正在加载、
    public boolean isOpening = false;
    public String lastMessage = "";
    //阅读的设置（主题色）
    private ViewStyle settings;

    /**
     * Static, so every instance sees the value written by the last onCreate that found a bundle.
     * BookOpenTask and saveHistoryAndFinish read it from here, and it is null before that.
     */
    public static String bookPath;

    /**
     * Only passed on, to BookOpenTask and to the restart intent built in onPause.
     */
    private String bookAuthor;

    public static String getBookPath(){
        return bookPath;
    }

    /**
     * 保存记录并退出
     */
    final void saveHistoryAndFinish()
    {
        // Without a text view nothing is saved and the activity just finishes.
        if (textView != null) {
            //为当前的位置增加历史记录;添加当前图书到书签
            textView.addBookmark();
            // The title is the last path segment with its last four characters removed; for
            // example, /books/abc.txt gives abc.txt and then abc. The loop assigns that same
            // segment on every pass. A name under four characters long would make substring throw.
            String as[] = bookPath.split("\\/");
            String s1 = "";
            for (int i = 0; i < as.length; i++) {
                s1 = as[as.length - 1];
            }
            //Toast显示添加历史记录成功
            AppUtils.showToast("《" + s1.substring(0, s1.length() - 4) + "》"
                + getString(R.string.book_history_add_success), false);

            //释放textview资源
            textView.release();
        }
        finish();
    }

    /**
     * 设置APP的阅读参数
     */
    public final void applyReadSettings()
    {
        // Any failure below is printed and swallowed, so the settings may be only partly applied.
        try
        {
            // The renderer is created once and reused on later calls, while the density is
            // refreshed on every call.
            if (renderer == null) {
                //new 一个inflate
                renderer = new PageLayout(this);
            }
            renderer.density = getResources().getDisplayMetrics().density;
            //加载阅读的设置（当前字体的大小等等）
            settings = PreferenceStore.loadReaderSettings();
            //设置阅读界面的显示模式
            AppUtils.setStatusBarVisible(this, settings.isChecked());
            // With the book-night preference on, the app-night preference overrides the stored
            // clickable flag; without the book-night preference, the stored flag stands. In both
            // cases clickable selects row 6 of readBackgroundThemes, and otherwise getPadding
            // picks the row.
            if (PreferenceStore.getAppBoolean("isOpenBookNightKey",
                                              PreferenceStore.FLAG_FALSE_E.booleanValue()))
            {
                if (PreferenceStore.getAppBoolean("isOpenAppNightKey",
                                                  PreferenceStore.FLAG_FALSE_D.booleanValue())) {
                    settings.setClickable(true);
                    //设置边框色彩，设置当前的浮屏填充色彩
                    settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[6][1]);
                    settings.setFillColor(ReaderThemeResources.readBackgroundThemes[6][2]);
                } else {
                    settings.setClickable(false);
                    int i = settings.getPadding();
                    // Paddings 0 to 4 index a theme row, whose columns 1 and 2 become the border
                    // and fill colors. A padding of 5 or more uses the text color as border and
                    // the shadow color as fill. For example, padding 3 uses row 3, while padding 7
                    // uses the style's own colors.
                    if (i < 5) {
                        settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[i][1]);
                        settings.setFillColor(ReaderThemeResources.readBackgroundThemes[i][2]);
                    } else {
                        settings.setBorderColor(settings.getTextColor());
                        settings.setFillColor(settings.getShadowColor());
                    }
                }
            } else if (settings.isClickable()) {
                settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[6][1]);
                settings.setFillColor(ReaderThemeResources.readBackgroundThemes[6][2]);
            } else {
                int j = settings.getPadding();
                if (j < 5) {
                    settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[j][1]);
                    settings.setFillColor(ReaderThemeResources.readBackgroundThemes[j][2]);
                } else {
                    settings.setBorderColor(settings.getTextColor());
                    settings.setFillColor(settings.getShadowColor());
                }
            }
            //按照配置设置是否全屏
            if (settings.isChecked()) {
                //设置成非全屏
                ApplicationData.fullScreen = false;
            } else {
                //设置全屏
                ApplicationData.fullScreen = true;
            }
            // Clickable mode takes its brightness from getOffset and the other mode from
            // getMaxSize, so each mode keeps its own stored level.
            if (settings.isClickable()) {
                AppUtils.setBrightness(this, settings.getOffset());
            } else {
                AppUtils.setBrightness(this, settings.getMaxSize());
            }
            // isSelectable picks the orientation: false locks portrait and true locks landscape.
            if (!settings.isSelectable()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            boolean flag = settings.isVisible();
            try {
                // The previous lock is released first so that repeated calls do not leave extra
                // locks held. A failure here is caught separately, so the settings still reach the
                // renderer and the text view.
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
                if (flag) {
                    // A bright screen lock keeps the screen on at full brightness when the setting
                    // is on; a partial lock only keeps the CPU awake.
                    wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tadu");
                } else {
                    wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tadu");
                }
                // Acquired without a timeout, so the lock stays held until the next call here or
                // onDestroy.
                wakeLock.acquire();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //应用设置到渲染器
            renderer.applySettings(settings);
            //启动TextView相应设置阅读
            textView.applySettings(settings);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stores the value; it does not move the text view.
     */
    public final void setPosition(int i) {
        readPosition = i;
    }

    //设置保存书签的设置值（主题色）
    public final void showBookmarkPanel(String bookPath)
    {
        Bundle bundle = new Bundle();
        // themeNum is 6 in clickable mode. Otherwise it is the padding, with 6 or more sent as 0;
        // for example, padding 5 sends 5 and padding 8 sends 0. The settings must already have
        // been loaded by applyReadSettings.
        if (!settings.isClickable())
        {
            int i = settings.getPadding();
            if (i >= 6) {
                i = 0;
            }
            bundle.putInt("themeNum", i);
        } else {
            bundle.putInt("themeNum", 6);
        }
        bundle.putBoolean("isFromBookActivity", true);
        // The panel is built for its effects; no reference to it is kept.
        new BookmarkPanel(this, bundle, bookPath);
    }

    /**
     * 开启文本
     *
     * @param bookPath ：文本的完整路径
     * @param position ：文本上次阅读的位置
     */
    public final void openBook(String bookPath, int position, String author) {
        //显示正在打开的提示
        AppUtils.showProgressDialog((Context) this, getResources().getString(R.string.book_activity_opening));
        //启动读书界面的Thread
        new Thread(new BookOpenTask(this, bookPath, position, author)).start();
    }

    /**
     * 传入false时重绘阅读界面
     */
    public final void restoreReadView(boolean isLayoutseting)
    {
        // Only false redraws. applySettingsChange passes true, so after a settings change the text
        // view is updated only through applySettings.
        if (!isLayoutseting) {
            textView.redraw();
        }
    }

    //根据url打开内部连接
    public final void openLink(String url)
    {
        ErrorLogger.INSTANCE.appendLog("[POPBROWSER:Link=" + url + "]", false);
        // Logged-in users get the link in the menu's browser at once. Others go through new-user
        // registration, with the url handed to RegisterSuccessCallback.
        if (AccountManager.INSTANCE.isLoggedIn()) {
            //直接开启浏览器
            menuView.openBrowser(url);
        } else {
            new TaskLauncher().registerNewUser(this, true, new RegisterSuccessCallback(this, url));
        }

    }

    //得到当前的读书阅读度位置
    public final int getPosition() {
        return readPosition;
    }

    //得到当前的阅读风格
    public final ViewStyle getSettings() {
        return settings;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    //得到当前的渲染，布局好书本的inflate
    public final PageLayout getRenderer() {
        return renderer;
    }

    //拿到当前的TxtUmdView
    public final TxtUmdView getTextView() {
        return textView;
    }

    //设置文本的属性变化
    public final void applySettingsChange()
    {
        // Saving must come before applyReadSettings, which replaces settings with a fresh load
        // from PreferenceStore. Without the save, edits made to the current ViewStyle would be
        // lost.
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-DONE]", false);
        //保存编辑完之后的阅读风格
        PreferenceStore.saveReaderSettings(settings);
        //在修改settings默认设置后家再阅读的settings
        applyReadSettings();
        try {
            restoreReadView(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.showToast(getString(R.string.menu_book_setting_change_successful), false);
    }

    //重新加载阅读风格设置
    public final void reloadSettings()
    {
        // Only the field changes; the views keep their old settings until applyReadSettings runs.
        PreferenceStore.resetReaderSettings();
        settings = PreferenceStore.loadReaderSettings();
    }

    //得到当前的menuview
    public final ReadBookMenu getMenuView() {
        return menuView;
    }

    //清除遮罩图层
    public final void clearOverlay() {
        // The removal is posted to the UI thread, so this may be called from any thread. With no
        // overlay, nothing happens.
        if (overlayView != null) {
            runOnUiThread(new RemoveTipViewTask(this));
        }
    }

    //创建方法
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to come before setContentView. textView has to exist before
        // applyReadSettings, which pushes the settings to it.
        super.onCreate(savedInstanceState);
        //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置阅读显示的text
        textView = new TxtUmdView(this);
        //申请一个FrameLayout
        rootLayout = new FrameLayout(this);
        //设置FrameLayout的LayoutParams
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //添加一个view到FrameLayout
        rootLayout.addView(textView);
        //设置BookCanvasView
        overlayView = new BookCanvasView(this, this);
        //添加覆盖View图层
        rootLayout.addView(overlayView);
        //将rootLayout设置为activity的内容视图
        setContentView(rootLayout);

        //应用设置
        applyReadSettings();
        //设置成null，就要重新new了
        if (menuView == null) {
            // Created after the settings are applied; onKeyUp and onPause use it without a null
            // check.
            menuView = new ReadBookMenu(this);
        }
        //为空时创建
        if (readConfig == null) {
            readConfig = new Placeholder();
        }
        //设置阅读多米的接口
        isGarvoLioEnabled = PreferenceStore.getAppBoolean("isOpenGarvoLioKey", false);
        if (isGarvoLioEnabled) {
            //初始阅读多米的控制
            garvoLioHelper = new MusicPlayer(this);
        }
        //读取上个Activity传过来的参数图书名bookpath
        Intent intent = getIntent();
        if (intent != null) {
            // The bundle is stored under this class's fully qualified name, the same key onPause
            // uses for its restart intent. Without the bundle, message 0 shows the error dialog.
            Bundle bundle = intent.getBundleExtra(MyBookActivity.class.getName());
            if (bundle != null) {
                //得到路径
                bookPath = bundle.getString("bookpath");
                //得到上次的作者名字
                bookAuthor = bundle.getString("bookauthor");
                //得到上次图书阅读的位置
                readPosition = bundle.getInt("position");
                //打开图书文件
                openBook(bookPath, readPosition, bookAuthor);
            } else {
                //没有参数时提示错误
                errorHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("--onDestroy()--");
        // Released only if still held, then dropped so that no later release is attempted.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    //键盘点击事件的监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // flag starts true, so every key press is reported handled except the volume keys when
        // volume paging is off. Back and menu act in onKeyUp.
        boolean flag = true;
        switch (keyCode)
        {
        // When volume paging is enabled the volume keys are consumed here so the volume does not
        // change.
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (settings.isFocusable()) {
                // No page turn is made while the text view is being dragged. Holding the key sends
                // repeated key-down events, and each one turns another page.
                if(!textView.dragging)
                    textView.simulateTurn(false);
            } else {
                // Returning false leaves the key to the system, which changes the volume.
                flag = false;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (settings.isFocusable()) {
                if(!textView.dragging)
                    textView.simulateTurn(true);
            } else {
                flag = false;
            }
            break;
        default:
            break;
        }
        return flag;
    }

    /**
     * 方法实现中，可以看到有对切换页面，和弹出菜单事件的相关处理。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean flag = true;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
            // 上一页 (turned in onKeyDown; the release is only consumed here)
            if (!settings.isFocusable()) {
                flag = false;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // 下一页 (turned in onKeyDown; the release is only consumed here)
            if (!settings.isFocusable()) {
                flag = false;
            }
            break;
        // The menu key is not consumed. A showing setting dialog is left open, a showing menu is
        // hidden, and otherwise the menu is shown.
        case KeyEvent.KEYCODE_MENU:
            flag = false;

            if (menuView.isSettingDialogShowing()) {
                ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
            } else if (menuView.isMenuShowing()) {
                ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
                menuView.hideMenus();
            } else {
                ErrorLogger.INSTANCE.appendLog("[READ-MENUON]", false);
                menuView.showMenu();
            }
            break;
        // Back is tried in order. A showing setting dialog is left as it is, and a showing menu is
        // hidden. A leftover settingDialog is cancelled if showing and then cleared. Only when
        // none of these applies is history saved and the activity finished. The first three cases,
        // and any exception, report the key as handled.
        case KeyEvent.KEYCODE_BACK:
            try {
                if (menuView.isSettingDialogShowing()) {
                    ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
                    break;
                }
                if (menuView.isMenuShowing()) {
                    ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
                    menuView.hideMenus();
                    break;
                }
                if (menuView.settingDialog != null) {
                    if (menuView.settingDialog.isShowing()) {
                        menuView.settingDialog.cancel();
                    }
                    menuView.settingDialog = null;
                    break;
                }
                //如果都没有显示的话，就退出书本activity
                saveHistoryAndFinish();
                flag = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        // Every other key release is reported as handled.
        default:
            flag = true;
            break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("--onPause()--");
        // With the menu's browser open, pausing closes the browser, saves a bookmark and starts a
        // new MyBookActivity for the same book. The new activity gets, as its position, the
        // getTimestamp value of the record HistoryDao finds for bookPath, cast to int.
        if (menuView.browser != null) {
            menuView.browser.close();
            //保存当前的阅读位置
            textView.addBookmark();

            //根据地址来获取阅读
            AccountInfo book = HistoryDao.getBookByPath(bookPath);
            Intent localIntent = new Intent();
            Bundle localBundle = new Bundle();
            localBundle.putString("bookpath", bookPath);
            localBundle.putInt("position",  (int) book.getTimestamp());
            localBundle.putString("bookauthor", bookAuthor);
            localIntent.putExtra(MyBookActivity.class.getName(), localBundle);
            localIntent.setClass(this, MyBookActivity.class);
            startActivity(localIntent);
        }
    }

/**
 * The remaining lifecycle overrides only call through and print their name to standard output.
 */
@Override
protected void onRestart() {
    super.onRestart();
    System.out.println("--onRestart()--");
}

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("--onResume()--");
    }

 /*
     * 在Activity变为可见以前就调用
     */
    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("--onStart()--");
    }

 /*
     * 当Activity不再可见时回调
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("--onStop()--");
    }
}
