package com.galdarix.android.view.readbook.fileExplore;

/**
 * The steps run in order: load the files for the current folder, then show them.
 * Any exception is printed and the rest of the steps are skipped.
 */
final class SearchRunnable
implements Runnable
{
    private SearchActivity activity;

    SearchRunnable(SearchActivity paramSearchActivity)
    {
        this.activity = paramSearchActivity;
    }

    @Override
    public final void run()
    {
        try
        {
            this.activity.listDirectory(this.activity.currentPath);
            this.activity.refreshAdapter();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
