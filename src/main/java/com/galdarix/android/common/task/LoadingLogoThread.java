package com.galdarix.android.common.task;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.CommentInfo;

import java.io.File;

final class LoadingLogoThread extends Thread {
	private TaskLauncher taskOwner;

	LoadingLogoThread(TaskLauncher taskOwner) {
		this.taskOwner = taskOwner;
	}

	@Override
	public final void run() {
		try {
			CommentInfo loadLogo = taskOwner.api.getLoadingLogo();
			if (loadLogo.getUser().getCode() == 152) {
				// Register a new user and retry.
				taskOwner.registerUser();
				loadLogo = taskOwner.api.getLoadingLogo();
			}

			// Only code 100 updates the stored logo settings; other codes leave them as they were.
			if (loadLogo.getUser().getCode() == 100) {
				String oldLoadingLogoUrl = PreferenceStore.getFlagString("loadingLogoUrl");
				String newLoadingLogoUrl = loadLogo.getTitle();
				PreferenceStore.putAppString("loadingLogoUrl",
						loadLogo.getTitle());
				// Long.valueOf throws on a non-numeric author or content. The catch below then
				// ends the run, with the new URL already stored.
				PreferenceStore.putAppLong("loadingLogoStartTime",
						Long.valueOf(loadLogo.getAuthor()));
				PreferenceStore.putAppLong("loadingLogoStopTime",
						Long.valueOf(loadLogo.getContent()));
				// A changed URL deletes the old file and downloads the new one. An unchanged URL
				// downloads only if the file is missing.
				if (!oldLoadingLogoUrl.equals(newLoadingLogoUrl)) {
					File logo = new File(AppUtils.getExternalStoragePath()
							+ "/haier/logo/" + AppPaths.loadingLogoName);
					if (logo.exists()) {
						logo.delete();
					}
					ApiClient.downloadFile(newLoadingLogoUrl, "/haier/logo/", AppPaths.loadingLogoName);
				} else {
					File logo = new File(AppUtils.getExternalStoragePath()
							+ "/haier/logo/" + AppPaths.loadingLogoName);
					if (!logo.exists()) {
						ApiClient.downloadFile(newLoadingLogoUrl, "/haier/logo/", AppPaths.loadingLogoName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
