/*
 * Dialog button handler that opens a book revision. If the chapter is already cached it opens at
 * once, otherwise it starts a download task, and in every case it closes the dialog afterwards.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.dialog.TextDialog;

final class BookOpenClickListener implements View.OnClickListener {
	private boolean flag;
	private SearchParams params;
	private Revision revision;
	private ReadMenuController menu;
	private TextDialog dialog;

	BookOpenClickListener(ReadMenuController readMenuController,
			SearchParams searchParams, Revision revision, boolean flag,
			TextDialog textDialog) {
		this.menu = readMenuController;
		this.params = searchParams;
		this.revision = revision;
		this.flag = flag;
		this.dialog = textDialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			// The cache check is keyed by the query and the revision version; a hit skips the task
			// launcher.
			if (ApiClient.isChapterCached(params.getQuery(), revision.getVersion())) {
				menu.activity.openBook(flag, params, revision);
			} else {
				TaskLauncher taskLauncher = new TaskLauncher();
				taskLauncher.readdBookWithOptions(menu.activity,
						params,
						revision,
						menu.autoFlip,
						true, flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception from the check, the open or the task start ends up here, and the
			// read-failure dialog is shown with the same arguments.
			menu.showReadFailDialog(flag, params, revision);
		}
		// This runs after both paths and after the catch, so the dialog closes even when opening
		// fails.
		dialog.cancel();
	}
}
