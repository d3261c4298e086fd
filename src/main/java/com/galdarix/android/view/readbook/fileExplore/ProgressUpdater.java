package com.galdarix.android.view.readbook.fileExplore;

/**
 * This runs on the UI thread to refresh the dialog's count.
 */
final class ProgressUpdater
implements Runnable
{
    private SearchActivity activity;

    ProgressUpdater(SearchActivity paramSearchActivity)
    {
        this.activity = paramSearchActivity;
    }

    @Override
    public final void run()
    {
        if (this.activity.progressDialog != null)
            this.activity.progressDialog.setFoundCount(this.activity.foundCount);
    }
}
