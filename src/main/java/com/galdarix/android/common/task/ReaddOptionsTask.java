package com.galdarix.android.common.task;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.DisplayOptions;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Screen;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a chapter that is not stored yet (get_chapter_tdz), stores its .TDZ file and directory
 * row, then hands the reply to the reader, which opens it or answers the other codes.
 */
final class ReaddOptionsTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private SearchParams book;
	private Revision revision;
	private boolean isTurnRight;
	private boolean showLoading;
	private BookActivity hostActivity;

	ReaddOptionsTask(TaskLauncher taskOwner, BookActivity activity, ApiClient api, String taskTag, boolean taskCancallable,
			SearchParams book, Revision revision, boolean isTurnRight, boolean showLoading, boolean finishOnError,
			BookActivity parentActivity) {
		// finishOnError is folded into the cancellable flag given to DataLoadTask. With
		// showLoading false, no dialog is shown.
		super(activity, api, taskTag, showLoading, true, taskCancallable || finishOnError);
		this.taskOwner = taskOwner;
		this.book = book;
		this.revision = revision;
		this.isTurnRight = isTurnRight;
		this.showLoading = showLoading;
		this.hostActivity = parentActivity;
	}

	private Screen fetchChapter() {
		// Unlike ReaddTask's prefetch, the requested depth is sent. The fixed false, 0 and ""
		// arguments are the same on every call.
		return taskOwner.api.getChapter(book.getQuery(), revision.getVersion(), revision.getLabel(), revision.getDepth(),
				false, 0, "", book.getScope(), book.getCursor(), 0, "");
	}

	@Override
	public final Object loadData() throws ResultException, CodedException {
		Screen screen = fetchChapter();
		if (screen.getMeta().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			screen = fetchChapter();
		}
		// Only a 100 reply is stored. The other codes checkScreen accepts go to the reader without
		// a file or row.
		if (screen.getMeta().getCode() == 100) {
			// The reader opens the chapter at the offset asked for.
			screen.getOptions().setDepth(revision.getDepth());
			cacheChapter(screen);
		}
		return checkScreen(screen);
	}

	@Override
	public final void onLoaded(Object data) {
		showScreen(hostActivity, (Screen) data, showLoading, isTurnRight);
	}

	/**
	 * Codes the reader answers itself pass through; any other code is an error for handleError
	 * (141 carries no recharge address in this reply).
	 */
	static Screen checkScreen(Screen screen) throws ResultException {
		int code = screen.getMeta().getCode();
		// Every code let through here reaches onReaderEvent, so a code added here must also be
		// answered there.
		if (code != 100 && code != 104 && code != 120 && code != 121 && code != 140 && code != 149) {
			throw new ResultException(screen.getMeta(), screen.getTitle());
		}
		return screen;
	}

	/**
	 * The page state carries the open flags to onReaderEvent: showTitle = show loading, fullScreen =
	 * turn right.
	 */
	static void showScreen(BookActivity activity, Screen screen, boolean showLoading, boolean isTurnRight) {
		// A fresh state each time, so flags from an earlier open don't carry over.
		DisplayOptions state = new DisplayOptions();
		state.setShowTitle(showLoading);
		state.setFullScreen(isTurnRight);
		// Set before onReaderEvent, which reads the flags from it.
		activity.setPageState(state);
		activity.onReaderEvent(screen);
	}

	/**
	 * Downloads the chapter's .TDZ to books/<bookId>/<bookId>_<n>.TDZ and stores its directory row,
	 * which is what ApiClient.isChapterCached looks for.
	 */
	static void cacheChapter(Screen screen) throws CodedException {
		Revision chapter = screen.getOptions();
		String bookId = screen.getParams().getQuery();
		// The chapter's name is overwritten with the book id taken from the reply's params.
		chapter.setName(bookId);
		// Without a mounted SD card the file goes to a fixed path instead. Both paths end in
		// <bookId>/.
		String dir = AppUtils.isSdCardMounted() ? AppPaths.booksDir + bookId + "/" : "/haier/books/" + bookId + "/";
		// The file name joins book id and chapter version: book 42, version 7 gives 42_7.TDZ.
		ApiClient.downloadFile(chapter.getSuffix(), dir, bookId + "_" + chapter.getVersion() + ".TDZ");
		List chapters = new ArrayList();
		chapters.add(chapter);
		// Saved only after downloadFile returns, so a download that throws leaves no row behind.
		ChapterCache.saveChapters(chapters, true);
	}
}
