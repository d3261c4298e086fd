/*
 * Click handler for the cover shown at a chapter's end that opens the linked item in the app's
 * browser activity. When the item already carries an address it builds the intent directly;
 * otherwise it fetches the address in a background task and lets ShareResultCallback take the same
 * steps once it arrives.
 */
package com.galdarix.android.view.reader.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.TDGroupActivity;

final class EndCoverClickListener implements View.OnClickListener {
    /**
     * Left package-private so ShareResultCallback can reach the controller and its activity.
     */
    final ReadMenuController outer;
    private SearchParams item;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     * @param item
     */
    EndCoverClickListener(ReadMenuController controller, SearchParams item) {
        outer = controller;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-END-COVER]", false);

        // The chapter-end dialog is closed first, whichever branch follows.
        outer.chapterEndDialog.cancel();

        String uri = item.getKeyword();

        // A null or empty keyword counts as having no address and takes the fetch path.
        if (uri != null && uri.length() != 0) {
            // The reading position is added to history before the reader is left, and exitReader
            // runs only after startActivity.
            outer.activity.addToHistory(true);

            Intent intent = new Intent(outer.activity, TDGroupActivity.class);
            intent.setAction("com.galdarix.android.OPEN_BROWSER");
            intent.setData(Uri.parse(uri));

            outer.activity.startActivity(intent);
            outer.activity.exitReader();
        } else {
            // 先加载地址，再在回调中打开
            ResultCallback cb = new ShareResultCallback(this);

            TaskLauncher launcher = new TaskLauncher();
            launcher.fetchChapter(outer.activity, item.getQuery(), cb);

        }
    }
}
