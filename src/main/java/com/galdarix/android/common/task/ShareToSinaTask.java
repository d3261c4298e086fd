package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.database.SinaUserTable;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.reader.BookActivity;

/**
 * Posts to the Weibo update URL with accessToken and reacts to the raw reply text.
 */
final class ShareToSinaTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private String accessToken;
	private BookActivity hostBookActivity;
	private String sinaToken;

	ShareToSinaTask(TaskLauncher taskOwner, Activity hostActivity, String accessToken, BookActivity parentBookActivity, String loggedInUserId) {
		super(hostActivity, (byte) 0);
		this.taskOwner = taskOwner;
		this.accessToken = accessToken;
		this.hostBookActivity = parentBookActivity;
		this.sinaToken = loggedInUserId;
	}

	@Override
	public final Object loadData() {
		return taskOwner.api.convertText(AppPaths.weiboUpdateUrl, accessToken);
	}

	@Override
	public final void onLoaded(Object data) {
		String result = (String)data;
		// A reply that matches neither prefix below, empty or not, ends in the failure toast.
		if (result != null && "" != result) {
			if (result.startsWith("{\"created_at\":")) {
				AppUtils.showToast(R.string.dialog_share_to_sina_success);
			}
			else if (result.startsWith("{\"error\":\"invalid_access_token\"")) {
				Boolean havingValidHost = hostBookActivity != null;
				Boolean hostAvailable = havingValidHost && (!hostBookActivity.isFinishing());
				if (hostAvailable) {
					hostBookActivity.openLink(AppPaths.weiboAuthorizeUrl);
				}
				SinaUserTable hs = new SinaUserTable();
				hs.deleteUser(sinaToken);
			}
			else {
				AppUtils.showToast(R.string.dialog_share_to_sina_fail);
			}
		}
		else {
			AppUtils.showToast(R.string.dialog_share_to_sina_fail);
		}
	}
}
