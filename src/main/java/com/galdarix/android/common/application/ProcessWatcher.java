/*
 * Endless background thread that asks ActivityManager for running processes every two seconds and
 * acts only on the entry whose name equals this app's package, updating ApplicationData's
 * foreground and backgrounded flags. When a foreground state is followed by a non-foreground one,
 * the first such change only clears holdEnabled and each later one appends "[HOLD]" to the error
 * log. An interrupt during sleep is printed and polling continues.
 */
package com.galdarix.android.common.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.galdarix.android.common.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

final class ProcessWatcher extends Thread {
	private ApplicationData app;

	ProcessWatcher(ApplicationData app) {
		super();
		this.app = app;
	}

	@Override
	public final void run() {
		while (true) {
			ActivityManager myManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = app.getApplicationContext().getPackageName();
			List<RunningAppProcessInfo> runningApps = myManager.getRunningAppProcesses();
			// The platform answers null when it lists no process.
			for (RunningAppProcessInfo runningApp : runningApps != null ? runningApps
					: new ArrayList<RunningAppProcessInfo>()) {
				if (!runningApp.processName.equals(packageName)) continue;
				if (runningApp.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					app.foreground = true;
					if (app.foreground && app.backgrounded) {
						app.backgrounded = false;
					}
				} else {
					app.backgrounded = true;
					// Example: poll one foreground, poll two background clears holdEnabled; poll
					// three foreground, poll four background logs.
					if (app.foreground && app.backgrounded) {
						if (app.holdEnabled) {
							app.holdEnabled = false;
						} else {
							ErrorLogger.INSTANCE.appendLog("[HOLD]", false);
						}
						app.foreground = false;
					}
				}

			}

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
