/*
 * Background scan of a folder for the import screen. onPreExecute resets the adapter's counters
 * and, if asked, opens the progress dialog with a cancel listener. doInBackground either loads
 * files quietly or walks the folder into a fresh list. onPostExecute then closes the dialog, sets
 * the status text unless the run is silent, and calls the activity's post-scan steps in a fixed
 * order. The activity's fileList, foundCount and progressDialog are shared with its other helpers.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ScanTask extends AsyncTask
{
    final SearchActivity activity;
    private String folderPath;
    /**
     * A silent run skips the directory walk and every status message.
     */
    private boolean silent;
    private boolean showProgressDialog;

    ScanTask(SearchActivity paramSearchActivity, boolean paramBoolean1, boolean paramBoolean2, String paramString)
    {
        this.activity = paramSearchActivity;
        this.showProgressDialog = paramBoolean1;
        this.silent = paramBoolean2;
        this.folderPath = paramString;
    }

    private List scanFiles()
    {
        List localList;
        // A silent run prepares the scan and loads files without walking the directory tree.
        if (this.silent)
        {
            SearchActivity.prepareScan(this.activity);
            localList = SearchActivity.loadFiles(this.activity, this.folderPath);
        }
        else
        {
            // The scan fills a list of its own; the shown one changes only on the main thread.
            this.activity.fileList = new ArrayList();
            try
            {
                SearchActivity.scanDirectory(this.activity, new File(this.folderPath));
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            localList = this.activity.listFolder(this.folderPath);
        }
        return localList;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        return scanFiles();
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
        List localList = (List)paramObject;
        if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
        {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // Files are shown only for a non-empty result, and the no-files message appears only in
        // runs that are not silent.
        if ((localList != null) && (localList.size() > 0))
        {
            if (!this.silent)
                this.activity.statusView.setText("本次扫描共找到:" + this.activity.foundCount + "本书籍");
            SearchActivity.showFiles(this.activity);
        }
        else if (!this.silent)
        {
            this.activity.statusView.setText("没有扫描到文件");
        }
        // These steps run regardless of the result.
        SearchActivity.finishScan();
        SearchActivity.afterScan(this.activity);
        SearchActivity.updateCounts(this.activity);
        SearchActivity.updateEmptyState(this.activity);
    }

    @Override
    protected final void onPreExecute()
    {
        // The counters restart at zero so that the select-all check in ItemClickListener counts
        // only rows bound after this scan starts.
        FileListAdapter.totalFileCount = 0;
        FileListAdapter.importedCount = 0;
        if (this.showProgressDialog)
        {
            this.activity.progressDialog = new ScanProgressDialog(this.activity);
            this.activity.progressDialog.setFoundCount(0);
            this.activity.progressDialog.setCancelListener(new CancelClickListener(this));
        }
        else
        {
            this.activity.progressDialog = null;
        }
    }
}
