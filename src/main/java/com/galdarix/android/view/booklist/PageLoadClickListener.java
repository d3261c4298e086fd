/*
 * Loads the 50 entries that come before the shown ones, for the chapter list (listType 1) or else
 * the comment list. It reads and updates paging state held by the dialog: loaded index bounds,
 * start index, scroll offset and the appending flag. Before each fetch it shows the progress
 * indicator and marks the load direction; with nothing left it shows a toast instead.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;

// Listener that loads another 50 entries
final class PageLoadClickListener implements View.OnClickListener {

    private BookListDialog reader;

    PageLoadClickListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void onClick(View v) {
        // Cleared on every click, even one ignored below; PageRetryClickListener sets it to true
        // for footer loads.
        reader.appending = false;
        // Acts only while the indicator is INVISIBLE; each branch makes it VISIBLE before
        // fetching, so repeat clicks are ignored until it is hidden again.
        if (reader.moreProgress.getVisibility() == View.INVISIBLE) {
            if (1 == reader.listType) {
                if (reader.inverted) {
                    // In inverted order the next block starts at lastLoaded + 1, allowed only
                    // while lastLoaded is below the last index chapterCount - 1.
                    if (reader.lastLoaded < reader.chapterCount - 1) {
                        reader.moreTextView.setText("获取数据中...");
                        reader.moreProgress.setVisibility(View.VISIBLE);

                        BookListDialog.markDirectoryLoadNext(reader);
                        reader.chapterStart = reader.lastLoaded + 1;
                        reader.fetchDirectoryPage(reader.chapterStart, false);
                    } else {
                        AppUtils.showToast("没有数据了", false);
                    }
                } else {
                    if (reader.firstLoaded > 0) {
                        reader.moreTextView.setText("获取数据中...");
                        reader.moreProgress.setVisibility(View.VISIBLE);

                        BookListDialog.markDirectoryLoadNext(reader);
                        // Example: chapterStart 30 gives scrollOffset 50 - 30 - 1 = 19;
                        // chapterStart 80 gives 0.
                        if (reader.chapterStart - 50 >= 0) {
                            reader.scrollOffset = 0;
                        } else {
                            reader.scrollOffset = 50 - reader.chapterStart - 1;
                        }
                        // Example: firstLoaded 120 gives a start of 71; firstLoaded 40 clamps the
                        // start to 0.
                        reader.chapterStart = reader.firstLoaded - 50 > 0 ? reader.firstLoaded
                                - 50 + 1 : 0;
                        reader.fetchDirectoryPage(reader.chapterStart, false);
                    } else {
                        AppUtils.showToast("没有数据了", false);
                    }
                }

            } else {
                if (reader.firstComment > 0) {
                    reader.moreTextView.setText("获取数据中...");
                    reader.moreProgress.setVisibility(View.VISIBLE);

                    BookListDialog.markCommentLoadNext(reader);
                    if (reader.commentStart - 50 >= 0) {
                        reader.scrollOffset = 0;
                    } else {
                        reader.scrollOffset = 50 - reader.commentStart - 1;
                    }
                    reader.commentStart = reader.firstComment - 50 > 0 ? reader.firstComment
                            - 50 + 1 : 0;
                    reader.fetchCommentPage(reader.commentStart, false);
                } else {
                    AppUtils.showToast("没有数据了", false);
                }
            }
        }
    }
}
