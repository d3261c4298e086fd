package com.galdarix.android.common.task;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.Screen;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.reader.BookActivity;

/**
 * Jumps to a percentage of the book (jump_tdz): the server picks the chapter and offset, the
 * chapter is stored as on a normal fetch and the reader opens it there.
 */
final class JumpToPercentTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private SearchParams book;
	private float percent;
	private BookActivity hostActivity;

	JumpToPercentTask(TaskLauncher taskOwner, BookActivity activity, ApiClient api, String taskTag, boolean taskCancallable,
			SearchParams book, float percent, BookActivity parentActivity) {
		super(activity, api, taskTag, true, true, taskCancallable);
		this.taskOwner = taskOwner;
		this.book = book;
		this.percent = percent;
		this.hostActivity = parentActivity;
	}

	@Override
	public final Object loadData() throws ResultException, CodedException {
		// percent is sent as given. No range is checked here.
		Screen screen = taskOwner.api.jumpToPercent(book.getQuery(), percent);
		if (screen.getMeta().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			screen = taskOwner.api.jumpToPercent(book.getQuery(), percent);
		}
		// Only a 100 reply is stored. checkScreen still passes the other reader codes through, but
		// unstored.
		if (screen.getMeta().getCode() == 100) {
			ReaddOptionsTask.cacheChapter(screen);
		}
		return ReaddOptionsTask.checkScreen(screen);
	}

	@Override
	public final void onLoaded(Object data) {
		// Always opened with loading shown and not turned right, whatever the caller wanted.
		ReaddOptionsTask.showScreen(hostActivity, (Screen) data, true, false);
	}
}
