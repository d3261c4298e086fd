/*
 * Loads the page after the loaded run when the footer row is tapped, with the same steps
 * CommentDialog takes when scrolling stops at the bottom edge.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener{
    private CommentDialog dialog;

    NextPageClickListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            dialog.loadingUp = true;
            // A visible spinner marks a load in progress, so repeated taps start nothing.
            if (dialog.moreProgress.getVisibility() == View.INVISIBLE) {
                dialog.moreText.setText("获取数据中...");
                dialog.moreProgress.setVisibility(View.VISIBLE);
                dialog.startIndex = dialog.loadedEnd + 1;
                dialog.loadPage(dialog.startIndex, false);
                dialog.loadingNext = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
