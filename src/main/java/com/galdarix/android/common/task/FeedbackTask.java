/*
 * Sends user feedback with a contact string and shows the server's status label as a toast,
 * whatever its code.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Status;

final class FeedbackTask extends DataLoadTask {
    private TaskLauncher owner;
    private String contact;
    private String text;
    
    FeedbackTask(TaskLauncher owner, Activity activity, ApiClient api, String progressText, String contact, String text) {
        super(activity, api, progressText, true, true, false);
        this.owner = owner;
        this.contact = contact;
        this.text = text;
    }
    
    @Override
    public Object loadData() throws ResultException {
        Status header = owner.api.sendFeedback(contact, text);
        // Code 152 triggers registerUser and exactly one resend. The second status is returned
        // even if it is 152 again, and a ResultException from registerUser ends the load.
        if (header.getCode() == 152) {
            owner.registerUser();
            header = owner.api.sendFeedback(contact, text);
        } 
        return header;
    }
    
    @Override
    public void onLoaded(Object result) {
        Status header = (Status)result;
        AppUtils.showToast(header.getLabel(), false);
    }
}
