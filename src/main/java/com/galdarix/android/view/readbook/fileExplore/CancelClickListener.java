/*
 * Cancel-button handler for the scan progress dialog: it closes the dialog through the scan task's
 * activity and, if the found count is still zero, shows the no-files status text.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.view.View;

final class CancelClickListener
implements View.OnClickListener
{
    private ScanTask scanTask;

    CancelClickListener(ScanTask paramScanTask)
    {
        this.scanTask = paramScanTask;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.scanTask.activity.dismissProgressDialog();
        if (this.scanTask.activity.foundCount == 0)
            this.scanTask.activity.statusView.setText("没有扫描到文件");
    }
}
