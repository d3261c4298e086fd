package com.galdarix.android.common.task;

import com.galdarix.android.model.Status;

/**
 * Sends a feedback text in the background, with no dialog and no answer to the user.
 */
final class SubmitThread extends Thread {
	private TaskLauncher taskOwner;
	private String contact;
	private String text;

	SubmitThread(TaskLauncher taskOwner, String contact, String text) {
		this.taskOwner = taskOwner;
		this.contact = contact;
		this.text = text;
	}

	@Override
	public final void run() {
		try {
			// Runs on its own thread with no dialog. The reply's label is ignored.
			Status status = taskOwner.api.sendFeedback(contact, text);
			if (status.getCode() == 152) {
				// Register a new user and retry.
				taskOwner.registerUser();
				// The retry's result is dropped. Every exception, including one from registerUser,
				// is only printed.
				taskOwner.api.sendFeedback(contact, text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
