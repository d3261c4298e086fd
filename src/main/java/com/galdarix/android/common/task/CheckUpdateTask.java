/*
 * Checks the server for an app update and records the check in app preferences. It then either
 * opens the update dialog on the target activity or shows the badge label as a toast. loadData
 * produces the Banner that onLoaded receives.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.WrappedException;
import com.galdarix.android.common.update.UpdateManager;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.Banner;

final class CheckUpdateTask extends DataLoadTask {
    private Activity targetActivity;
    private TaskLauncher owner;
    
    CheckUpdateTask(TaskLauncher owner, Activity activity, ApiClient api, String text, Activity target) {
        super(activity, api, text, true, true, false);
        this.owner = owner;
        this.targetActivity = target;
    }
    
    @Override
    public Object loadData() throws WrappedException {
        // Exceptions from checkUpdate are not caught here, so a failed check writes none of the
        // four preferences.
        Banner banner = owner.api.checkUpdate();
        PreferenceStore.putAppLong("lastUpdateTime", AppUtils.currentTimeMillis());
        PreferenceStore.putAppBoolean("lastUpdateIsForce", banner.isVisible());
        PreferenceStore.putAppString("lastUpdateInfo", banner.getCaption());
        // Records the version of the running app, not a version taken from the banner.
        PreferenceStore.putAppString("lastUpdateVersion", AppUtils.getVersionName());
        return banner;
    }

    @Override
    public void onLoaded(Object result) {
        Banner banner = (Banner)result;
        // Only badge code 100 opens the dialog; any other code shows the label as a toast instead.
        if (banner.getBadge().getCode() == 100) {
            UpdateManager.getInstance().showUpdateDialog(targetActivity, banner);
        } else {
            AppUtils.showToast(banner.getBadge().getLabel(), false);
        }
    }
}
