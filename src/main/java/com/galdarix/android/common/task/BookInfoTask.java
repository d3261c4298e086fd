package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Request;
import com.galdarix.android.view.reader.BookActivity;

/**
 * Subscribes to the zone of bookId, shows the server's tag as a toast and, when asked, reloads the
 * open reader.
 */
final class BookInfoTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private String bookId;
	private boolean refreshBook;
	private Activity hostActivity;

	BookInfoTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api,
			String taskTag, boolean taskCancallable, String bookId,
			boolean refreshBook, Activity parentActivity) {
		super(hostActivity, api, taskTag, true, true, taskCancallable);
		this.taskOwner = taskOwner;
		this.bookId = bookId;
		this.refreshBook = refreshBook;
		// The activity used for the reload is parentActivity, not the one handed to super.
		this.hostActivity = parentActivity;
	}

	@Override
	public final Object loadData() throws ResultException {
		Request data = taskOwner.api.zoneSubscribe(bookId);
		// Code 152 triggers one registration and exactly one retry; the retried response is then
		// checked like any other.
		if (data.getStatus().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			data = taskOwner.api.zoneSubscribe(bookId);
		}
		// Any code other than 100 after the retry becomes a ResultException, so onLoaded only ever
		// sees success.
		if (data.getStatus().getCode() != 100) {
			throw new ResultException(data.getStatus(), data.getSource());
		}
		return data;
	}

	@Override
	public final void onLoaded(Object data) {
		Request query = (Request) data;
		AppUtils.showToast(query.getTag(), false);
		// The reload happens only when refreshBook is set and the parent is a BookActivity.
		if (refreshBook && hostActivity instanceof BookActivity) {
			BookActivity bookActivity = ((BookActivity) hostActivity);
			// The chapter is fetched again, now bought.
			taskOwner.readdBookWithOptions(bookActivity, bookActivity.getReaderModel().getCurrentBook(), bookActivity.getReaderModel().getProgress(), bookActivity.getBookController().autoFlip, true, false);
		}
	}
}
