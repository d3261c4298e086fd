/*
 * Checks for an update and caches the check in the same preferences as CheckUpdateTask. It then
 * passes the Banner to a Transformer, or passes null when the check failed or the badge code is
 * not 100.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.Banner;
import com.galdarix.android.model.Transformer;

final class FetchUpdateTask extends DataLoadTask {
    private Transformer listener;
    private TaskLauncher owner;
    
    FetchUpdateTask(TaskLauncher owner, Activity activity, Transformer target) {
        super(activity);
        this.owner = owner;
        this.listener = target;
    }
    
    private Banner loadBanner() {
    	Banner result = null;
		// Every exception is swallowed. If checkUpdate fails, result stays null, while a failure
		// in a later preference write still returns the fetched banner.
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
    	// With a null listener the task only refreshes the cached update preferences.
    	if (listener != null) {
        	Banner tempResult = (Banner)result;
        	if (tempResult != null && tempResult.getBadge().getCode() == 100) {
        		listener.transform(tempResult);
        	} else {
        		listener.transform(null);
        	}
    	}
    }
}
