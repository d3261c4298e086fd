/*
 * Shows the my-space page. onCreate reads the single tab record from TabTable, keeps its path and
 * URL, and loads the locally stored file into a pull-to-refresh web view. refreshIfStale,
 * loadRemotePage and reloadSpace fetch the page again through TaskLauncher.loadBackup after a
 * login check, updating the cached path and URL when the stored URL changes. Links go through
 * UrlActionHandler and, if unhandled, open in the group's my-space browser. Back leaves for the
 * bookshelf tab in simple mode and for the main tab otherwise.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.TabTable;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.TabInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.customControls.TDWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MySpaceActivity extends Activity {

	/**
	 * Set in each onCreate; openLink uses it as the registration context.
	 */
	public static MySpaceActivity instance = null;

	TDWebView webView;

	private String spaceUrl = "";

	String spacePath = "";

	/**
	 * A null path from findFile loads nothing; exceptions are printed and swallowed.
	 */
	final void loadLocalPage(String id) {
		try {
			String path = ApiClient.findFile(id);
			if (path != null) {
				((WebView) webView.getRefreshableView()).loadUrl("file://" + path,
						RequestHelper.getRequestHeaders());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * 处理页面中点击的链接
	 */
	static boolean openLink(MySpaceActivity activity, String url) {
		// Every link from this page is tagged with channel T3, whatever tab was active before.
		ApplicationData.channelId = "T3";
		if (!UrlActionHandler.handleUrl(activity, url, new MySpaceUrlCallback(activity))) {
			// 本地文件链接转换为完整路径
			if (url.indexOf("file://") != -1) {
				String path = url.substring(7, url.length());
				url = AppUtils.getBaseUrl() + path;
			}
			if (!AccountManager.INSTANCE.isLoggedIn()) {
				// Registration uses the static instance rather than the activity argument, while
				// the URL waits in MySpaceLoginCallback.
				new TaskLauncher().registerNewUser(instance, true,
						new MySpaceLoginCallback(activity, url));
			} else {
				TDGroupActivity.getInstance().openMySpaceBrowser(url);
			}
		}
		return true;
	}

	/**
	 * Returns null when the record has no flush time or it fails to parse. Otherwise it returns
	 * AppUtils.formatTime text relative to now.
	 */
	static String formatUpdateTime() {
		String result = null;

		try {
			SimpleDateFormat dateformat1SimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			TabInfo tab = TabTable.queryTab();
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
	 * 如果是过期的，则重新加载页面
	 */
	public final void refreshIfStale() {
		//加载启动图片
		ActivityLauncher.showWelcomeDialog(TDGroupActivity.getInstance());

		// The remote load runs only when the tab record is flagged for flushing.
		TabInfo tab = TabTable.queryTab();
		boolean isNeedStale = tab.isFlushPage();
		if (isNeedStale) {
			loadRemotePage();
		}

	}

	/**
	 * 重新加载远程的页面
	 */
	public final void loadRemotePage() {
		//判断用户是否已经登录
		if (!AccountManager.INSTANCE.isLoggedIn()) {
			//注册并调用回调接口
			new TaskLauncher().registerNewUser(MainTabActivity.instance, true, new MySpaceRegisterCallback(this));
		} else {
			//从数据表获取下载路径
			TabInfo tab = TabTable.queryTab();
			String id = tab.getTabPath();
			String url = tab.getTabUrl();
			//地址有变化时更新路径和地址
			if (!url.equals(spaceUrl)) {
				spacePath = id;
				spaceUrl = AppUtils.normalizeUrl(url);
			}
			// The file name is the text after the last slash, or the whole path when it has no
			// slash.
			String filename = spacePath.substring(spacePath.lastIndexOf("/") + 1,
					spacePath.length());
			new TaskLauncher().loadBackup(this, spaceUrl, filename,
					new MySpaceStateCallback(this));
		}
	}

	/**
	 * 刷新
	 */
	public final void reloadSpace() {
		// Same as loadRemotePage, except that it first calls webView.refresh() and reports through
		// MySpaceCallbacks.
		if (!AccountManager.INSTANCE.isLoggedIn()) {
			new TaskLauncher().registerNewUser(MainTabActivity.instance, true, new MySpaceRegisterRefreshCallback(this));
		} else {
			webView.refresh();

			TabInfo tab = TabTable.queryTab();
			String id = tab.getTabPath();
			String url = tab.getTabUrl();
			if (!url.equals(spaceUrl)) {
				spacePath = id;
				spaceUrl = AppUtils.normalizeUrl(url);
			}

			String filename = spacePath.substring(spacePath.lastIndexOf("/") + 1,
					spacePath.length());
			new TaskLauncher().loadBackup(this, spaceUrl, filename,
					new MySpaceCallbacks(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before any setup, so openLink has a context even if the layout fails.
		instance = this;
		
		AppUtils.applyScreenSettings(this);

		// 初始化我的空间tab信息
		try {
			setContentView(R.layout.mytadu_layout);
			webView = (TDWebView) findViewById(R.id.mytadu_layout_wb);

			final TextView titleView = (TextView) findViewById(R.id.mytadu_layout_tv_title);
			titleView.setText("我的空间");
			final Button btn = (Button) findViewById(R.id.mytadu_layout_btn);
			btn.setText("设置");
			btn.setOnClickListener(new MySpaceClickListener(this));

			// 下拉刷新
			webView.setPullToRefreshListener(new MySpaceRefreshListener(this));

			((WebView) webView.getRefreshableView())
					.setWebViewClient(new MySpaceWebViewClient(this));
			((WebView) webView.getRefreshableView())
					.setWebChromeClient(new MySpaceChromeClient());

			// 读取我的空间对应的Tab信息
			TabInfo tab = TabTable.queryTab();
			String id = tab.getTabPath();
			String url = tab.getTabUrl();

			spacePath = id;
			spaceUrl = url;

			// Only the local copy is shown at creation; the server is asked later through
			// loadRemotePage or reloadSpace.
			loadLocalPage(spacePath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back is logged and consumed. Every other key returns false without calling the
		// superclass handler.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 记录日志
			ErrorLogger.INSTANCE.appendLog("[T1]", false);
			
			if(TDGroupActivity.getInstance().isSimpleMode()){
				TDGroupActivity.getInstance().selectBookShelfTab();
			}else{
				TDGroupActivity.getInstance().selectMainTab();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.applyScreenSettings(this);
	}
}
