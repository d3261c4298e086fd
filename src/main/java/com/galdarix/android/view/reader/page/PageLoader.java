/*
 * Connects the reader activity to a PageCache and a PageComposer. loadPage opens the cache at a
 * chapter position, and PageLoadCallback then feeds the composer. After that, each page turn moves
 * the composer and calls reloadPages, which re-anchors the cache on the shown page and tops it up
 * in the background. It also adds or removes bookmarks for the shown page.
 */
package com.galdarix.android.view.reader.page;

import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.exception.BaseException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.chapter.PageCache;
import com.galdarix.android.view.reader.page2.PageComposer;

import java.util.ArrayList;
import java.util.List;

public final class PageLoader {
	BookActivity activity;
	PageComposer stateStore;
	PageCache cache;
	SearchParams currentBook;

	public PageLoader(BookActivity activity) {
		this.activity = activity;
		cache = new PageCache();
		stateStore = new PageComposer();
	}

	public final SearchParams getCurrentBook() {
		return currentBook;
	}

	public final void loadPage(SearchParams book, Revision page, boolean reload, Transformer callback) {
		// The book's query string serves as the book id for file lookup.
		String bookId = book.getQuery();
		cache.open(bookId, page.getVersion(), page.getDepth(), reload,
				new PageLoadCallback(this, book, page, reload, callback));
	}

	/**
	 * sync bookmark
	 */
	public final void syncReadRecord(boolean del) {
		// Failures are printed and ignored; the page's bookmarked flag changes only after the
		// database call returns.
		try {
			if (!del) { // add bookmark
				ChapterLayout currentPage = stateStore.getCurrentPage();
				if (!currentPage.isBookmarked()) {
					BookmarkDao tempDBHelper1 = new BookmarkDao();

					PageInfo bookmark = new PageInfo();
					bookmark.setLabel(currentBook.getQuery());
					bookmark.setTotal(currentPage.getRevision().getVersion());
					// The stored limit is the depth doubled; for example, depth 12 is stored as
					// 24.
					bookmark.setLimit(currentPage.getRevision().getDepth() << 1);
					bookmark.setSuffix(currentPage.getRevision().getNote());
					bookmark.setFormat(currentPage.getLine(0).toString());
					bookmark.setPattern(AppUtils.getCurrentTime());
					List bookmarks = new ArrayList();
					bookmarks.add(bookmark);
					BookmarkDao.saveAll(bookmarks);

					currentPage.setBookmarked(true);
				}

			} else { // del bookmarks
				ChapterLayout currentPage = stateStore.getCurrentPage();
				if (currentPage.isBookmarked()) {
					// Deletes, by rank, each bookmark returned for this chapter and the range from
					// depth to depth plus getOffset().
					int start = currentPage.getRevision().getDepth();
					int end = start + currentPage.getOffset();
					BookmarkDao tempDBHelper2 = new BookmarkDao();
					List temp = BookmarkDao.getByChapterAndOffsetRange(currentBook.getQuery(),
							"" + currentPage.getRevision().getVersion(), start, end);
					for (int i = 0; i < temp.size(); i++) {
						int temp1 = ((PageInfo) (temp.get(i))).getRank();
						BookmarkDao.deleteById(temp1);
					}
					currentPage.setBookmarked(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void reloadPages() {
		// setPosition throws when the shown page is not cached; then no load starts and the error
		// is only printed.
		try {
			ChapterLayout layout = stateStore.getCurrentPage();
			cache.setPosition(layout.getRevision());
			cache.startLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * moveNext turns the composer with turnPrev and movePrev with turnNext. getNextState and
	 * getPrevState use the same crossed mapping, so change them together.
	 */
	public final void moveNext() {
		stateStore.turnPrev();
		reloadPages();
	}

	public final void movePrev() {
		stateStore.turnNext();
		reloadPages();
	}

	public final void resetCurrent() throws BaseException {
		stateStore.layoutPages(false);
		reloadPages();
	}

	public final ChapterLayout getCurrentState() {
		return stateStore.getCurrentPage();
	}

	public final ChapterLayout getNextState() {
		return stateStore.getPrevPage();
	}

	public final ChapterLayout getPrevState() {
		return stateStore.getNextPage();
	}

	public final Revision getProgress() {
		return stateStore.getCursor();
	}

}
