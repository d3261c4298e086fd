/*
 * Handles a tap on the continue-reading popup by reopening the last book in
 * TDGroupActivity.lastBook, then dismissing that popup whichever way the book was opened.
 */
package com.galdarix.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.view.readbook.MyBookActivity;

final class ContinueReadingClickListener implements View.OnClickListener{
	private TDGroupActivity activity;
		
	ContinueReadingClickListener(TDGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[RE-READ]", false);
		String bookpath = activity.lastBook.getCategory();
		// An empty or null category sends the book through ActivityLauncher.openBook with the
		// record's query and profile fields; otherwise it opens directly in MyBookActivity.
		if(bookpath==null||"".equals(bookpath)){
			ActivityLauncher.openBook(activity, activity.lastBook.getQuery(), 
					activity.lastBook.getProfile().getVersion(), 
					activity.lastBook.getProfile().getLabel(), activity.lastBook.getFilter(),
					activity.lastBook.getProfile().getDepth(), activity.lastBook.getMaxResults(),
					false);
		}else{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("bookpath", bookpath);
		// The stored timestamp serves as the reading position and is cast to int.
		bundle.putInt("position", (int)activity.lastBook.getTimestamp());
		bundle.putString("bookauthor", "");

		intent.putExtra(MyBookActivity.class.getName(), bundle);
		intent.setClass(activity, MyBookActivity.class);
		activity.startActivity(intent);
		}
		activity.historyPopup.dismiss();
	}

}
