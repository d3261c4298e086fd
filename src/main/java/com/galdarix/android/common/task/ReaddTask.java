package com.galdarix.android.common.task;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Screen;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.reader.BookActivity;

/**
 * Prefetches the next chapter (get_chapterCache_tdz) without a dialog; on success the callback gets
 * the server's book info and goes on with the next missing chapter. A failure ends the prefetch
 * silently.
 */
final class ReaddTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private SearchParams book;
	private Revision revision;
	private Transformer callback;

	ReaddTask(TaskLauncher taskOwner, BookActivity activity, ApiClient api, String taskTag, SearchParams book,
			Revision revision, Transformer callback) {
		// No loading dialog and not cancellable, so the prefetch stays invisible to the user.
		super(activity, api, taskTag, false, true, false);
		this.taskOwner = taskOwner;
		this.book = book;
		this.revision = revision;
		this.callback = callback;
	}

	private Screen fetchChapter() {
		return taskOwner.api.getChapterCache(book.getQuery(), revision.getVersion(), revision.getLabel(), 0, 0, "",
				book.getScope(), book.getCursor(), 0, "");
	}

	@Override
	public final Object loadData() throws ResultException, CodedException {
		Screen screen = fetchChapter();
		if (screen.getMeta().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			screen = fetchChapter();
		}
		// Stricter than checkScreen: any code but 100 ends the prefetch, and the reader never sees
		// the reply.
		if (screen.getMeta().getCode() != 100) {
			throw new ResultException(screen.getMeta());
		}
		ReaddOptionsTask.cacheChapter(screen);
		// The callback gets the reply's params, the book info, not the screen itself.
		return screen.getParams();
	}

	@Override
	public final void handleError(Exception error) {
		// Errors are only printed, with no toast. The callback is not called, so the chain of
		// prefetches stops here.
		error.printStackTrace();
	}

	@Override
	public final void onLoaded(Object data) {
		callback.transform(data);
	}
}
