package com.galdarix.android.view.readbook.fileExplore;

/**
 * This runs on the UI thread to refresh the dialog's count. It throws if progressDialog has
 * already been cleared.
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
        this.activity.progressDialog.setFoundCount(this.activity.foundCount);
    }
}
