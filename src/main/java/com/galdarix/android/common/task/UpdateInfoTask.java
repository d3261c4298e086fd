/*
 * Checks for an update and caches the check in the same four preferences as the other update
 * tasks. It opens the update dialog on the target activity only when the badge code is 100; a
 * failed check or any other code shows nothing.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.common.update.UpdateManager;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.Banner;

final class UpdateInfoTask extends DataLoadTask {
	private Activity targetActivity;
    private TaskLauncher owner;
    
    UpdateInfoTask(TaskLauncher owner, Activity activity, Activity target) {
        super(activity);
        this.owner = owner;
        this.targetActivity = target;
    }
    
    private Banner loadBanner() {
    	Banner result = null;
		// A failure in checkUpdate leaves result null, which onLoaded treats as no update, while a
		// failure in a later preference write still returns the banner.
		try {
			result = owner.api.checkUpdate();
			PreferenceStore.putAppLong("lastUpdateTime", AppUtils.currentTimeMillis());
			PreferenceStore.putAppBoolean("lastUpdateIsForce", result.isVisible());
			PreferenceStore.putAppString("lastUpdateInfo", result.getCaption());
			PreferenceStore.putAppString("lastUpdateVersion", AppUtils.getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
    
    @Override
    public Object loadData() {
        return loadBanner();
    }

    @Override
    public void onLoaded(Object result) {
    	Banner tempResult = (Banner)result;
    	if (tempResult != null && tempResult.getBadge().getCode() == 100) {
    		UpdateManager.getInstance().showUpdateDialog(targetActivity, tempResult);
    	}
    }
}
