/*
 * Runs the in-app browser. onCreate registers the activity as the static instance, loads a bundled
 * default page and attaches the pull-to-refresh listener and the web view and chrome clients.
 * Links arrive through openLink, from onNewIntent under the url bundle key or from other callers.
 * Each one passes through UrlActionHandler, then a login check, then a load with request headers.
 * historyDepth and loading steer the back key, which stops a load, steps back in history, or
 * clears everything through clearAndGoHome and closes the browser in the group.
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

/**
 * 浏览器页面
 */
public class MainBrowserActivity extends Activity {

    /**
	 * 得到唯一的单例
	 * @return
	 */
	public static MainBrowserActivity getInstance() {
		// Null until onCreate first runs; each later onCreate replaces it.
		return instance;
	}

	/** 唯一单例 */
    private static MainBrowserActivity instance;
     
    /**
     * Bundle key under which handleIntent looks for the URL to open.
     */
    public static String urlKey = "url";
    
    /** 浏览器 */
    TDWebView webView;
   
    /** 历史记录更新次数（含刷新）；大于2时返回键才在网页历史中后退 */
    int historyDepth = 0;
    
    /**
     * While true, the back key only stops the current page load.
     */
    boolean loading;
    
    /**
     * 从Intent中获取传递过来的参数
     *
     * @param intent
     */
    void handleIntent(Intent intent) {
    	//应用通知启动，设置网址处理
        if (intent != null) {
        	//获得传递过来的参数
            final Bundle bundle = intent
                    .getBundleExtra(MainBrowserActivity.class.getName());
			// An intent without a bundle stored under this class's name opens nothing.
			if (bundle != null) {
				//得到网址
				String url = bundle.getString(urlKey);
				//打开链接
				openLink(url);
			}
		}
    }

    /**
     * 浏览器加载链接
     *
     * @param url
     */
    final void loadUrlWithHeaders(String url) {
        ((WebView)webView.getRefreshableView()).loadUrl(url, RequestHelper.getRequestHeaders());
    }
    
    /**
     * Any failure while building or showing the dialog is printed and the dialog is skipped.
     */
    final void showNetworkErrorDialog(){
    	try{
		//创建对话框
		TextDialog dialog_net = new TextDialog(this);
		//设置对话框标题
		dialog_net.setTitle(R.string.network_error);
		//设置对话框提示语
		dialog_net.setContentText(R.string.network_title);
		//设置对话框确定按钮
		dialog_net.setButton1(R.string.setting,
				new MainBrowserNetworkSettingsListener(this,dialog_net));
		//设置对话框取消按钮
		dialog_net.setButton2(R.string.cancel,
				new DialogCancelBackListener(this,dialog_net));
		//添加键盘点击事件监听器
		dialog_net.setOnKeyListener(new BackKeyListener(this,dialog_net));
		//显示对话框
		dialog_net.show();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
	}

	/**
	 * 处理链接点击处理函数
	 *
	 * @param url
	 */
    public final boolean openLink(String url) {
        // result is never changed, so every call returns true, whether or not the link was
        // handled.
        boolean result = true;

        //判断url是否已经处理
        final boolean isActionHandled = UrlActionHandler.handleUrl(TDGroupActivity.getInstance(), url, new PopupCallback(this));
        if (!isActionHandled) {
            // Each link that UrlActionHandler does not take is logged with the current channel id
            // before the login check.
            ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + ":Link=" + url + "]", false);
            //检查是否已经登录
            if (!AccountManager.INSTANCE.isLoggedIn()) {
                //如果没有登录则开始登录请求
                new TaskLauncher().registerNewUser(this, true,
                        new LoginSuccessCallback(this, url));
            } else {
                //如果已经登录，则直接加载url
                Settings settings = AppUtils.getSettings();
                // When settings are visible, platform notifications are enabled and the settings
                // hint is passed as the host to setHttpAuthUsernamePassword, with empty realm,
                // user name and password. Otherwise notifications are disabled.
                if (settings.isVisible()) {
                    WebView.enablePlatformNotifications();
                    ((WebView)webView.getRefreshableView()).setHttpAuthUsernamePassword(settings.getHint(), "", "", "");
                } else {
                    WebView.disablePlatformNotifications();
                }
                //直接加载网页

				loadUrlWithHeaders(url);
            }
        }
        return result;
    }

    /**
     * 清理缓存，返回首页
     */
    public final void clearAndGoHome() {
        // The cache is cleared with true, which also removes disk files, before history and form
        // data. Then the bundled default page loads and the group closes the browser. An exception
        // stops the sequence at that step and is printed.
        try {
            // The history depth is reset so back navigation starts fresh from the home page.
            historyDepth = 0;
            //清理缓存
            ((WebView)webView.getRefreshableView()).clearCache(true);
            //清理历史记录
            ((WebView)webView.getRefreshableView()).clearHistory();
            //清理格式数据
            ((WebView)webView.getRefreshableView()).clearFormData();
            //加载预先设计好的首页
            ((WebView)webView.getRefreshableView()).loadUrl("file:///android_asset/pages/default_page.html", RequestHelper.getRequestHeaders());
            TDGroupActivity.getInstance().closeBrowser();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void reload(){
        // With settings enabled, the reload is posted to the UI thread. Otherwise the
        // pull-to-refresh is completed first, so its indicator ends, and then the network error
        // dialog is shown.
        if(AppUtils.getSettings().isEnabled()){
            runOnUiThread(new ReloadRunnable(this));
        } else{
            webView.onRefreshComplete();
            showNetworkErrorDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, before the request code is checked.
        CoverImageLoader.handlePayResponse(data);

        // Request 5554 reads the "succ" extra. A null intent is treated as a failure; data with no
        // extras is treated as a failure too.
        if (requestCode == 5554) {
            if (data != null && data.getBooleanExtra("succ", false)) {
                AppUtils.showToast("充值成功", true);
            } else {
                AppUtils.showToast("充值失败", true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyScreenSettings(this);

        // Set before the layout is built, so getInstance returns this activity even if later setup
        // throws.
        instance = this;
        setContentView(R.layout.browser_activity_layout);

        //标题
        final TextView title = (TextView)findViewById(R.id.browser_layout_tv_title);

        //退出按钮
        final Button closeButton = (Button)findViewById(R.id.browser_layout_btn_close);
        closeButton.setText("书城");
        closeButton.setOnClickListener(new HomeClickListener(this));
        //初始化并打开网页
        webView = (TDWebView)findViewById(R.id.brower_activity_pull_refresh_webview);

        loadUrlWithHeaders("file:///android_asset/pages/default_page.html");

        // 下拉刷新
        webView.setPullToRefreshListener(new BrowserToolbarListener(this));

        ((WebView)webView.getRefreshableView()).setWebViewClient(new MainBrowserWebViewClient(this));

        ((WebView)webView.getRefreshableView()).setWebChromeClient(new TitleChromeClient(title));

        // Sends message 0 to a BrowserHandler after 1000 milliseconds.
        new BrowserHandler(this).sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press during a load only stops it; history and historyDepth stay as they are.
            if (loading) {
                ((WebView)webView.getRefreshableView()).stopLoading();
            } else {
                // History is walked only when historyDepth is above 2; otherwise back clears
                // everything and returns home.
                if (((WebView)webView.getRefreshableView()) != null && ((WebView)webView.getRefreshableView()).canGoBack()
                        && historyDepth > 2) {
                    String currentUrl = ((WebView)webView.getRefreshableView()).getUrl();
                    ErrorLogger.INSTANCE.appendLog("[T1-BACK]", false);
                    // A current URL containing rtntag=1 makes back go home, even when more history
                    // exists.
                    if (currentUrl != null && currentUrl.indexOf("rtntag=1") != -1) {
                            clearAndGoHome();
                    } else {
                        // For example, with historyDepth 3 a back press steps back and leaves 2.
                        // The next press then fails the above-2 test and clears everything home.
                        if (historyDepth > 0) {
                            --historyDepth;
                        }
                        ((WebView)webView.getRefreshableView()).goBack();
                        // The logged URL is read after goBack, as the web view reports it at that
                        // moment.
                        ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + ":Link="
                                + ((WebView)webView.getRefreshableView()).getUrl() + "]", false);
                    }
                } else {
                    ErrorLogger.INSTANCE.appendLog("[T1-BACK]", false);
                    ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "]", false);
                    clearAndGoHome();
                }
            }
            // Back is always consumed here, as is the menu key below, so neither reaches
            // Activity's default handling.
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running instance reaches openLink through handleIntent.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.applyScreenSettings(this);
    }

}
