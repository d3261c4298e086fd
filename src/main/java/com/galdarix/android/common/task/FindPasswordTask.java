/*
 * Requests password recovery for a phone number and re-authenticates once when the server answers
 * 152. It then opens the binding dialog on the target activity with a flag chosen by the reply
 * code.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.model.Status;

/**
 * Calls findPassword for the given phone number and maps the two accepted codes to the binding dialog.
 */
final class FindPasswordTask extends DataLoadTask {
    private TaskLauncher owner;
    private String phoneNumber;
    private Activity targetActivity;
    
    FindPasswordTask(TaskLauncher owner, Activity activity, ApiClient api, String text, String phoneNumber, Activity target) {
        super(activity, api, text, true, true, false);
        this.owner = owner;
        this.phoneNumber = phoneNumber;
        this.targetActivity = target;
    }
    
    @Override
    public Object loadData() throws ResultException {
        Status header = owner.api.findPassword(phoneNumber);
        // The retried status goes through the same check below, so a second 152 throws a
        // ResultException rather than looping.
        if (header.getCode() == 152) {
            owner.registerUser();
            header = owner.api.findPassword(phoneNumber);
        }
        // Codes 100 and 147 pass and every other code throws, so onLoaded only ever sees one of
        // these two.
        if (header.getCode() != 100 && header.getCode() != 147) {
            throw new ResultException(header);
        } else {
            return header;
        }
    }

    @Override
    public void onLoaded(Object result) {
        Status header = (Status)result;
        if (header.getCode() == 100) {
            ActivityLauncher.showBindingDialog(targetActivity, Boolean.valueOf(true));
        } else if (header.getCode() == 147) {
            ActivityLauncher.showBindingDialog(targetActivity, Boolean.valueOf(false));
        }
    }
}
