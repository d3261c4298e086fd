/*
 * State callbacks for the space screen: syncAccount and finishTiming both show the local space
 * page, and syncAccount also clears the current tab's flush-page flag and stores the current time
 * as its last flush time.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.database.TabTable;
import com.galdarix.android.common.util.AppUtils;

final class MySpaceStateCallback implements BrowserCallbacks
{
    private MySpaceActivity activity;

    MySpaceStateCallback(MySpaceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void syncAccount()
    {
        activity.loadLocalPage(activity.spacePath);

        TabTable.updateFlushPage(false, TabTable.queryTab().getId().intValue());
        // url holds the string returned by getCurrentTime, which is stored as the tab's last flush
        // time.
        String url = AppUtils.getCurrentTime();
        TabTable.updateLastFlushTime(url, TabTable.queryTab().getId().intValue());
    }

    @Override
    public final void finishTiming()
    {
        activity.loadLocalPage(activity.spacePath);
    }

    /**
     * Left empty, so a page-refresh request does nothing on this screen.
     */
    @Override
    public final void refreshPage()
    {
    }
}
