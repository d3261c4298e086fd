/*
 * Footer click handler that appends the next page. It sets appending, shows the footer progress,
 * computes a start just past the loaded range, fetches, then marks the load direction. Any
 * exception is printed and swallowed.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

// Listener that appends the next page of entries from the footer
final class PageRetryClickListener implements View.OnClickListener {

    private BookListDialog reader;

    PageRetryClickListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void onClick(View v) {
        try {
            reader.appending = true;
            // Runs only while the footer indicator is INVISIBLE; this click makes it VISIBLE, so a
            // second click during a load does nothing.
            if (reader.footerMoreProgress.getVisibility() == View.INVISIBLE) {
                reader.footerMoreText.setText("获取数据中...");
                reader.footerMoreProgress.setVisibility(View.VISIBLE);

                if (1 == reader.listType) {
                    if (reader.inverted) {
                        // Inverted order continues below firstLoaded. Example: firstLoaded 120
                        // gives 120 - 50 + 1 - 1 = 70; firstLoaded 50 or less gives 0.
                        reader.chapterStart = reader.firstLoaded - 50 > 0 ? reader.firstLoaded
                                - 50 + 1 - 1
                                : 0;
                    } else {
                        reader.chapterStart = reader.lastLoaded + 1;
                    }
                    reader.fetchDirectoryPage(reader.chapterStart, false);
                    BookListDialog.markDirectoryLoadPrev(reader);
                } else {
                    // Comments always continue after lastComment, with no inverted case.
                    reader.commentStart = reader.lastComment + 1;
                    reader.fetchCommentPage(reader.commentStart, false);
                    BookListDialog.markCommentLoadPrev(reader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
