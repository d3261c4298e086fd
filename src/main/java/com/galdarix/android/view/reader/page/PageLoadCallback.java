/*
 * Receives the load result from PageCache and finishes opening a book. On success it hands the
 * cache, view, book and requested position to the composer, lays out pages, records the book and
 * forwards null. An error during that step is forwarded instead.
 */
package com.galdarix.android.view.reader.page;

import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.reader.text.TextRange;

/**
 * load events callback;
 */
final class PageLoadCallback implements Transformer {
	private Transformer callback;
	private SearchParams book;
	private Revision page;
	private boolean reload;
	private PageLoader loader;

	PageLoadCallback(PageLoader loader, SearchParams book, Revision page, boolean reload, Transformer callback) {
		this.loader = loader;
		this.book = book;
		this.page = page;
		this.reload = reload;
		this.callback = callback;
	}

	@Override
	public final Object transform(Object event) {
		if (event == null) {
			try {
				loader.stateStore.setChapterSource(loader.cache);
				loader.stateStore.setView(loader.activity.getPageLayout());
				loader.stateStore.setBook(book.getQuery(), book.getRegion());
				loader.stateStore.resetCursor();
				loader.stateStore.setCursor(page.getLabel(), page.getVersion(), page.getDepth(), page.getType());
				loader.stateStore.layoutPages(reload);

				loader.currentBook = book;
				if (callback != null)
					callback.transform(null);
			} catch (Exception err) {
				if (callback != null)
					callback.transform(err);
			}
		} else {
			if ((event instanceof TextRange)) {
				TextRange err = (TextRange) event;
				// When the error's end value is 0, a bundled .TDZ asset for the chapter given by
				// its start value is copied into the book's folder, and the error is still
				// forwarded.
				if (err.getEnd() == 0)
					FileUtils.copyAssetToFile("build_in/books/" + book.getQuery() + "/" + book.getQuery() + "_" + err.getStart() + ".TDZ",
							AppUtils.getExternalStoragePath() + AppPaths.booksDir + book.getQuery());
			}
			if (callback != null)
				callback.transform(event);
		}
		return null;
	}
}
