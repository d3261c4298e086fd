/*
 * Thread that copies a file to a sibling named with the td_ prefix, so /books/a.txt is copied to
 * /books/td_a.txt.
 */
package com.galdarix.android.view.readbook.fileExplore;

import java.io.File;

final class TempCopyThread extends Thread
{
    private SearchActivity activity;
    private String path;

    TempCopyThread(SearchActivity paramSearchActivity, String paramString)
    {
        this.activity = paramSearchActivity;
        this.path = paramString;
    }

    @Override
    public final void run()
    {
        File localFile = new File(this.path);
        String str = localFile.getParent() + "/td_" + localFile.getName();
        SearchActivity.copyFile(this.path, str);
    }
}
