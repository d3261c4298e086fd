package com.galdarix.android.common.task;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;

final class UserBehaviorUploadThread extends Thread {
	private TaskLauncher taskOwner;

	UserBehaviorUploadThread(TaskLauncher taskOwner) {
		this.taskOwner = taskOwner;
	}

	@Override
	public final void run() {
		try {
			boolean isSDCardMounted = AppUtils.isSdCardMounted();
			String behaviorLogPath;
			// The log file is looked up under the app root with an SD card, otherwise under
			// "/haier/".
			if (isSDCardMounted) {
				behaviorLogPath = ApiClient.findFile(AppPaths.appRootDir
						+ AppPaths.behaviorName);
			} else {
				behaviorLogPath = ApiClient.findFile("/haier/"
						+ AppPaths.behaviorName);
			}
			// A null path means no log file was found, and nothing is uploaded.
			if (behaviorLogPath != null) {
				ErrorLogger errLogger = ErrorLogger.INSTANCE;
				String dat = errLogger.readLogFile();
				// An empty or null log is skipped, so no request is sent.
				if (dat != null && !"".equals(dat)) {
					byte[] data = dat.getBytes();
					isSDCardMounted = AppUtils.isSdCardMounted();
					String logfileName = AppPaths.behaviorName;
					String filePath;
					if (isSDCardMounted) {
						filePath = AppPaths.appRootDir;
					} else {
						filePath = "/haier/";
					}
					// The log text is written to the file before posting; the upload sends the
					// file at behaviorLogPath.
					ApiClient.writeFile(data, filePath, logfileName, true, false);
					String uploadUrl = AppUtils.getBaseUrl()+"/api4/user_behavior/";
					String responseString = taskOwner.api.httpClient
							.post(uploadUrl, behaviorLogPath);
					ApiClient.parseResponse(responseString);
					// The file is removed only after the post and parse succeed. If either throws,
					// it stays for the next run.
					FileUtils.deleteRecursively(behaviorLogPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
