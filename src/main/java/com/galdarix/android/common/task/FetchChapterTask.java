/*
 * Fetches a book's cover page URL from the server. It writes the URL into both the history and
 * favorites tables for that book id, then passes it to the callback.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.SearchParams;

final class FetchChapterTask extends DataLoadTask {
	private TaskLauncher manager;
	private String bookId;
	private ResultCallback callback;

	FetchChapterTask(TaskLauncher manager, Activity activity8, ApiClient api, String message, String bookId, ResultCallback callback) {
		super(activity8, api, message, true, true, false);
		this.manager = manager;
		this.bookId = bookId;
		this.callback = callback;
	}

	@Override
	public final Object loadData() throws ResultException {
		SearchParams info = this.manager.api.getBookCover(this.bookId);
		// A 152 code triggers registerUser and one retry.
		if (info.getStatus().getCode() == 152) {
			this.manager.registerUser();
			info = this.manager.api.getBookCover(this.bookId);
		}

		String coverPageUrl = null;
		// Any code other than 100 leaves the URL null. Null is still written to both tables and
		// handed to the callback.
		if (info.getStatus().getCode() == 100) {
			coverPageUrl = info.getKeyword();
		}
		HistoryDao.updateCoverPageUrl(this.bookId, coverPageUrl);

		FavoriteDao.updateCoverPageUrl(this.bookId, coverPageUrl);

		return coverPageUrl;
	}

	@Override
	public final void onLoaded(Object data) {
		callback.onLoaded((String)data);
	}
}
