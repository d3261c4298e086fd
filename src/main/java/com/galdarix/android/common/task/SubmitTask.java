package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Status;

/**
 * Sends feedback via sendFeedback and always shows the server's label, so no code is an error
 * here.
 */
final class SubmitTask extends DataLoadTask {
    private TaskLauncher owner;
    private String name;
    private String password;
    
    SubmitTask(TaskLauncher owner, Activity activity, ApiClient api, String text, String name, String password) {
        super(activity, api, text, true, true, false);
        this.owner = owner;
        this.name = name;
        this.password = password;
    }
    
    @Override
    public Object loadData() throws ResultException {
        Status header = owner.api.sendFeedback(name, password);
        // One retry after re-registration for code 152; a second 152 is shown as its label.
        if (header.getCode() == 152) {
            owner.registerUser();
            header = owner.api.sendFeedback(name, password);
        } 
        return header;
    }
    
    @Override
    public void onLoaded(Object result) {
        Status header = (Status)result;
        AppUtils.showToast(header.getLabel(), false);
    }
}
