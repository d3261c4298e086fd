/*
 * Runnable that reloads files for the activity's current folder, refreshes the list and shows it;
 * any exception is printed and ends the run without being rethrown.
 */
package com.galdarix.android.view.readbook.fileExplore;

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
            SearchActivity.loadFiles(this.activity, this.activity.folderPath);
            this.activity.updateList();
            SearchActivity.showFiles(this.activity);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
