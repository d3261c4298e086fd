/*
 * Registers an anonymous account by calling register with empty credentials, stores the reply
 * through applyAccountConfig, and hands the PageDetail to the caller's callback. Any code other
 * than 100 becomes a ResultException, so the callback runs only for an accepted reply.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.PageDetail;

final class AnonymousRegisterTask extends DataLoadTask {
    private TaskLauncher owner;
    private ResultCallback callback;
    
    AnonymousRegisterTask(TaskLauncher owner, Activity activity, ResultCallback callback) {
        super(activity);
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public Object loadData() throws ResultException {
        PageDetail pageDetail = owner.api.register("", "", true);
        // applyAccountConfig runs before the reply is returned, so preferences and the saved
        // account are already updated when the callback receives the PageDetail.
        if (pageDetail.getHeader().getCode() != 100) {
            throw new ResultException(pageDetail.getHeader());
        } else {
            TaskLauncher.applyAccountConfig(pageDetail);
            return pageDetail;
        }
    }

    @Override
    public void onLoaded(Object result) {
        PageDetail pageDetail = (PageDetail)result;
        ErrorLogger.INSTANCE.appendLog("[REGISTER]", false);
        callback.onLoaded(pageDetail);
    }
}
