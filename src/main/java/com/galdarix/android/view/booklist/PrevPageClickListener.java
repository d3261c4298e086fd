/*
 * Loads the page before the loaded run when the header row is tapped, mirroring the top-edge
 * scroll path in CommentDialog.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;

final class PrevPageClickListener implements View.OnClickListener{
    private CommentDialog dialog;

    PrevPageClickListener(CommentDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        // Clearing loadingUp makes the refresh replace the adapter and jump to the row computed
        // from loadingPrevious.
        dialog.loadingUp = false;
        if (dialog.footerProgress.getVisibility() == View.INVISIBLE) {
            // At loadedStart 0 nothing earlier exists, so a toast is shown instead of loading.
            if (dialog.loadedStart > 0) {
                dialog.footerText.setText("获取数据中...");
                dialog.footerProgress.setVisibility(View.VISIBLE);
                dialog.loadingPrevious = true;
                dialog.startIndex = (dialog.loadedStart - 50) > 0 ? (dialog.loadedStart - 50 + 1) : 0;
                dialog.loadPage(dialog.startIndex, false);
            } else {
                AppUtils.showToast("没有数据了", false);
            }
        }
    }
}
