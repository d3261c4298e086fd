/*
 * Buys a chapter in a background load. loadData calls chapterSubscribe; on code 152 it registers a
 * user and retries once, and any code other than 100 is thrown as a ResultException for the base
 * task to report. onLoaded shows the reply's tag as a toast. When refreshBook is set and the host
 * is a BookActivity, it then re-adds the current book at its current progress and auto-flip
 * setting.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Request;
import com.galdarix.android.view.reader.BookActivity;

/**
 * Buys one chapter (chapter_subscribe); the tip is shown and, from the reader, the chapter is
 * fetched again.
 */
final class FetchDataTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private String bookId;
	private String chapterId;
	private boolean isNotip;
	private boolean refreshBook;
	private Activity hostActivity;

	FetchDataTask(TaskLauncher taskOwner, Activity activity, ApiClient api, String taskTag, boolean taskCancallable,
			String bookId, String chapterId, boolean isNotip, boolean refreshBook, Activity parentActivity) {
		super(activity, api, taskTag, true, true, taskCancallable);
		this.taskOwner = taskOwner;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.isNotip = isNotip;
		this.refreshBook = refreshBook;
		this.hostActivity = parentActivity;
	}

	@Override
	public final Object loadData() throws ResultException {
		Request data = taskOwner.api.chapterSubscribe(bookId, chapterId, isNotip);
		if (data.getStatus().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			data = taskOwner.api.chapterSubscribe(bookId, chapterId, isNotip);
		}
		// Checked after the retry, so a second 152 also ends up here as an error.
		if (data.getStatus().getCode() != 100) {
			throw new ResultException(data.getStatus(), data.getSource());
		}
		return data;
	}

	@Override
	public final void onLoaded(Object data) {
		AppUtils.showToast(((Request) data).getTag(), false);
		// instanceof is false for a null host too, so a purchase made outside the reader only
		// shows the toast.
		if (refreshBook && hostActivity instanceof BookActivity) {
			BookActivity bookActivity = (BookActivity) hostActivity;
			taskOwner.readdBookWithOptions(bookActivity, bookActivity.getReaderModel().getCurrentBook(), bookActivity.getReaderModel().getProgress(), bookActivity.getBookController().autoFlip, true, false);
		}
	}
}
