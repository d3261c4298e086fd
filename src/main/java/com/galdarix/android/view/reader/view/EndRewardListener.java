package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.Prompt;

/**
 * The reward button of the chapter-end page: closes the page and opens the reward link.
 */
final class EndRewardListener implements View.OnClickListener {
	private ReadMenuController outer;
	private Prompt prompt;

	EndRewardListener(ReadMenuController controller, Prompt prompt) {
		this.outer = controller;
		this.prompt = prompt;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-END-REWARD]", false);
		outer.chapterEndDialog.cancel();
		// The log line and the cancel both run before prompt is read and the link is opened.
		outer.activity.openLink(prompt.getHint());
	}
}
