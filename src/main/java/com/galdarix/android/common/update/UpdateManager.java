/*
 * Runs app self-updates as a process-wide singleton whose package-private fields are shared with
 * the listener classes. showUpdateDialog shows the prompt, and UpdateConfirmListener starts either
 * a forced download shown in a progress dialog or an optional one shown in a notification. The
 * listeners then report the outcome and clear updating. downloadDir is recomputed on every
 * getInstance call.
 */
package com.galdarix.android.common.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.galdarix.android.R;
import com.galdarix.android.common.task2.BaseTask;
import com.galdarix.android.common.task2.FileDownloader;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Banner;
import com.galdarix.android.view.dialog.UpdateDialog;

/**
 * 下载更新管理
 * 
 */
public final class UpdateManager {
	// 下载目录
	static String downloadDir = "";
	// 保存文件名
	String fileName = "";
	// 下载进度显示
	NotificationManager notificationManager;
	// 下载通知
	Notification notification;
	// 最后一次进度通知时间
	long lastProgressTime = 0;
	// 是否更新中
	boolean updating;
	// 下载
	BaseTask downloader;
	// Activity
	Activity activity;
	// URL
	String apkUrl;
	// 进度对话框
	UpdateDialog progressDialog;

	private static UpdateManager instance;

	private UpdateManager() {
		super();
	}

	/**
	 * 获取更新管理器
	 */
	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		// Chosen anew on every call, so a change in storage state is picked up the next time
		// getInstance runs.
		if (AppUtils.isSdCardMounted()) {
			downloadDir = AppUtils.getExternalStoragePath() + AppPaths.appRootDir;
		} else {
			downloadDir = AppUtils.getExternalStoragePath() + "/haier/";
		}
		return instance;
	}

	final void startDownload() {
		// Needs apkUrl set; with no slash, lastIndexOf gives -1 and the whole URL becomes the file
		// name.
		int index = apkUrl.lastIndexOf("/");
		fileName = apkUrl.substring(index + 1, apkUrl.length());
		downloader = new FileDownloader("", apkUrl, downloadDir,
				fileName, new UpdateProgressListener(this));
		downloader.execute();
	}

	/**
	 * 显示升级提示对话框
	 * 
	 * @param activity
	 * @param banner
	 */
	public final void showUpdateDialog(Activity activity, Banner banner) {
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setTitle(R.string.menu_update);
		dialog.setContentText(banner.getCaption());
		// isVisible marks a forced update: the second button then reads exit, and the back key
		// restarts the app.
		boolean forceExit = banner.isVisible();
		int text2Res = R.string.cancel;
		if (forceExit) {
			text2Res = R.string.exit;
		}
		dialog.setButton1(R.string.certain, new UpdateConfirmListener(this,
				dialog, forceExit, activity, banner));
		dialog.setButton2(text2Res, new BackClickListener(forceExit,
				dialog));
		dialog.setOnKeyListener(new BackKeyListener(forceExit));
		dialog.show();
	}

}
