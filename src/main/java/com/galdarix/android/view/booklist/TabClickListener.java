/*
 * Switches the list dialog between three tabs, chosen by the clicked view's id: the chapter list
 * (listType 1), bookmarks (2) and comments (3). Each click resets all tab icons, rebuilds the
 * bottom bar, highlights the chosen icon and writes a header line with that tab's count. The list
 * is reloaded, and the bottom buttons relabelled, only when the tab actually changes. From
 * BookActivity the left button shows book detail and the tab's actions sit middle or right;
 * otherwise the tab's actions take the left, middle or right slot alone.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ReaderThemeResources;

// Listener for 3 tabs clicked
final class TabClickListener implements View.OnClickListener {

    private BookListDialog reader;

    TabClickListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    /**
     * listTopIcons is indexed by theme, then tab (0 chapters, 1 bookmarks, 2 comments), then
     * state: 0 for unselected and 1 for selected. Example: with themeNum 2, a selected bookmarks
     * tab shows listTopIcons[2][1][1].
     */
    @Override
    public final void onClick(View v) {
        // Set all the toolbar icons to "un-selected"
        reader.directButton.setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][0][0]);
        reader.markButton.setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][1][0]);
        reader.contentButton.setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][2][0]);

        // Runs on every click, before the branches below, so their visibility and label settings
        // are applied after it.
        reader.initBottomBar();

        // fromBookActivity selects between two bottom-bar layouts; apart from that both branches
        // take the same steps for each tab.
        if (reader.fromBookActivity) {
            switch (v.getId()) {
                case R.id.mylist_direct:
                    // inverted is cleared even when the chapter tab is already showing, yet the
                    // list is then not fetched again.
                    reader.inverted = false;
                    reader.directButton
                            .setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][0][1]);
                    // The header is the directory label, the share text, chapterCount and the
                    // chapter suffix, all joined with no separator.
                    reader.detailView
                            .setText(reader.activity.getString(R.string.menu_book_directory)
                                    + reader.activity.getString(R.string.mylist_activity_share)
                                    + reader.chapterCount
                                    + reader.activity.getString(R.string.mylist_activity_chapter));
                    // Load chapter list when current list is not chapter list
                    if (1 != reader.listType) {
                        // The list type changes only here, so clicking the current tab again skips
                        // the relabelling and fetch below.
                        reader.appending = false;
                        reader.listType = 1;
                        // Set the visibility of bottom buttons
                        reader.bottomLeftButton.setVisibility(View.VISIBLE);
                        reader.bottomMidButton.setVisibility(View.VISIBLE);
                        reader.bottomRightButton.setVisibility(View.VISIBLE);
                        // Set the text of bottom buttons
                        reader.bottomLeftButton.setText(R.string.bookdetail);
                        // From BookActivity the invertedOrder label sits on the middle button,
                        // which DirectoryItemClickListener relies on when it resets the order.
                        reader.bottomMidButton.setText(R.string.invertedOrder);
                        reader.bottomRightButton.setText(R.string.jump);
                        // The window is updated before the fetch, in the same order the retry
                        // listeners use.
                        reader.updateDirectoryWindow();
                        try {
                            // chapterStart is kept across tab switches, so after a jump to chapter
                            // 200 returning to this tab fetches from 200 again. A failed fetch is
                            // printed and swallowed, and the tab state set above stays.
                            reader.fetchDirectoryPage(reader.chapterStart, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.mylist_mark:
                    ErrorLogger.INSTANCE.appendLog("[BOOKMARKS]", false);
                    reader.detailView.setText(reader.activity.getString(R.string.menu_book_bookmark)
                            + reader.activity.getString(R.string.mylist_activity_share) + reader.bookmarkCount
                            + reader.activity.getString(R.string.mylist_activity_bookmark));
                    reader.markButton.setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][1][1]);
                    // Both retry buttons are hidden on every click of this tab, even when
                    // bookmarks are already showing.
                    reader.retryButton1.setVisibility(View.GONE);
                    reader.retryButton2.setVisibility(View.GONE);
                    if (2 != reader.listType) {
                        // Only a change to bookmarks hides the write button; the other tabs do not
                        // call this.
                        reader.hideWriteButton();
                        reader.appending = false;
                        reader.listType = 2;
                        // Order is reset only when switching, unlike the chapter and comment tabs,
                        // which reset it on every click.
                        reader.inverted = false;
                        // Set the visibility of bottom buttons
                        reader.bottomLeftButton.setVisibility(View.VISIBLE);
                        // INVISIBLE hides the middle button but keeps its space, so the left and
                        // right buttons do not move.
                        reader.bottomMidButton.setVisibility(View.INVISIBLE);
                        reader.bottomRightButton.setVisibility(View.VISIBLE);
                        // Set the text of bottom buttons
                        reader.bottomLeftButton.setText(R.string.bookdetail);
                        reader.bottomRightButton.setText(R.string.edit);
                        // Bookmarks load through loadBookmarks, with no page start and no try
                        // block.
                        reader.loadBookmarks();
                    }
                    break;
                case R.id.mylist_content:
                    ErrorLogger.INSTANCE.appendLog("[COMMENTS]", false);
                    // Cleared on every click of this tab, as for the chapter tab.
                    reader.inverted = false;
                    reader.detailView.setText(reader.activity.getString(R.string.menu_book_comment)
                            + reader.activity.getString(R.string.mylist_activity_share) + reader.commentCount
                            + reader.activity.getString(R.string.mylist_activity_comment));
                    reader.contentButton
                            .setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][2][1]);
                    // Load comment list when current list is not comment list
                    if (3 != reader.listType) {
                        reader.appending = false;
                        reader.listType = 3;
                        reader.bottomLeftButton.setVisibility(View.VISIBLE);
                        reader.bottomMidButton.setVisibility(View.INVISIBLE);
                        reader.bottomRightButton.setVisibility(View.VISIBLE);
                        reader.bottomLeftButton.setText(R.string.bookdetail);
                        // The right button becomes the comment action here, which the edit label
                        // held on the bookmarks tab.
                        reader.bottomRightButton.setText(R.string.write_comment);
                        reader.updateCommentWindow();
                        try {
                            // commentStart persists across switches, so the comments resume from
                            // the last start index; failures are printed and swallowed.
                            reader.fetchCommentPage(reader.commentStart, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.mylist_direct:
                    reader.inverted = false;
                    reader.directButton
                            .setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][0][1]);
                    reader.detailView
                            .setText(reader.activity.getString(R.string.menu_book_directory)
                                    + reader.activity.getString(R.string.mylist_activity_share)
                                    + reader.chapterCount
                                    + reader.activity.getString(R.string.mylist_activity_chapter));
                    // Load chapter list when current list is not chapter list
                    if (1 != reader.listType) {
                        reader.appending = false;
                        reader.listType = 1;
                        // Set the visibility of bottom buttons
                        reader.bottomLeftButton.setVisibility(View.VISIBLE);
                        reader.bottomMidButton.setVisibility(View.INVISIBLE);
                        reader.bottomRightButton.setVisibility(View.VISIBLE);
                        // Set the text of bottom buttons
                        reader.bottomLeftButton.setText(R.string.invertedOrder);
                        reader.bottomRightButton.setText(R.string.jump);
                        reader.updateDirectoryWindow();
                        // This branch has no try block, so an exception from the fetch leaves
                        // onClick.
                        reader.fetchDirectoryPage(reader.chapterStart, true);
                    }
                    break;
                case R.id.mylist_mark:
                    ErrorLogger.INSTANCE.appendLog("[BOOKMARKS]", false);
                    reader.detailView.setText(reader.activity.getString(R.string.menu_book_bookmark)
                            + reader.activity.getString(R.string.mylist_activity_share) + reader.bookmarkCount
                            + reader.activity.getString(R.string.mylist_activity_bookmark));
                    reader.markButton.setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][1][1]);
                    reader.retryButton1.setVisibility(View.GONE);
                    reader.retryButton2.setVisibility(View.GONE);
                    // Load bookmark list when current list is not bookmark list
                    if (2 != reader.listType) {
                        reader.hideWriteButton();
                        reader.appending = false;
                        reader.listType = 2;
                        reader.inverted = false;
                        // Set the visibility of bottom buttons
                        reader.bottomLeftButton.setVisibility(View.INVISIBLE);
                        reader.bottomMidButton.setVisibility(View.VISIBLE);
                        reader.bottomRightButton.setVisibility(View.INVISIBLE);
                        // Set the text of bottom buttons
                        reader.bottomMidButton.setText(R.string.edit);
                        reader.loadBookmarks();
                    }
                    break;
                case R.id.mylist_content:
                    ErrorLogger.INSTANCE.appendLog("[COMMENTS]", false);
                    reader.inverted = false;
                    reader.detailView.setText(reader.activity.getString(R.string.menu_book_comment)
                            + reader.activity.getString(R.string.mylist_activity_share) + reader.commentCount
                            + reader.activity.getString(R.string.mylist_activity_comment));
                    reader.contentButton
                            .setImageResource(ReaderThemeResources.listTopIcons[reader.themeNum][2][1]);
                    // Load comment list when current list is not comment list
                    if (3 != reader.listType) {
                        reader.appending = false;
                        reader.listType = 3;
                        // As with bookmarks, only the middle button is visible, now labelled for
                        // writing a comment.
                        reader.bottomLeftButton.setVisibility(View.INVISIBLE);
                        reader.bottomMidButton.setVisibility(View.VISIBLE);
                        reader.bottomRightButton.setVisibility(View.INVISIBLE);
                        reader.bottomMidButton.setText(R.string.write_comment);
                        reader.updateCommentWindow();
                        // Fetches from the kept commentStart, like the BookActivity branch but
                        // without catching exceptions.
                        reader.fetchCommentPage(reader.commentStart, true);
                    }
                    break;
            }
        }
    }
}
